package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.zbar.lib.CaptureActivity;

/**
 * @Description: 类描述:   施工方物料管理 - 扫一扫. 打开扫码页面, 显示扫到的内容; 没扫到 (取消) 时关闭.
 */
public class MaterialShigongfangCaptureActivity extends BaseActivity {

    private static final int TO_SCAN = 1;

    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.sched_activity_material_capture);
        setBaseTitle("扫一扫");
        tv_result = (TextView) findViewById(R.id.sched_tv_scan_result);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(context, CaptureActivity.class), TO_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TO_SCAN) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getStringExtra(CaptureActivity.EXTRA_RESULT) != null) {
            tv_result.setText(data.getStringExtra(CaptureActivity.EXTRA_RESULT));
        } else {
            finish();
        }
    }
}
