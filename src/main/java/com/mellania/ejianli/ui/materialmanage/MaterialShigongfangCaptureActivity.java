/*
 * Launches the zbar scanner and shows the scanned text, then tries to turn that text into a
 * material page. The part after "/show/" is decrypted with each entry of KEYS in turn and split on
 * "=". The first pair named "transfer_id", "distribution_id" or "apply_id" opens its screen and
 * closes this one. A cancelled scan closes this screen at once.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.util.DesUtils;
import com.zbar.lib.CaptureActivity;

/**
 * @Description: 类描述:   施工方物料管理 - 扫一扫. 打开扫码页面, 显示扫到的内容; 没扫到 (取消) 时关闭.
 * 本应用的物料二维码是链接, "/show/" 之后是 DesUtils 加密的 "名=id" (各生成页用自己的密钥): 解开后打开
 * 带这个参数的页面 (transfer_id 调拨单, distribution_id 配送单, apply_id 申请单), 否则提示不是本应用的二维码.
 */
public class MaterialShigongfangCaptureActivity extends BaseActivity {

    private static final int TO_SCAN = 1;
    /** 生成二维码的页面用的密钥 (退货/调拨、配送、申请) */
    private static final String[] KEYS = {"changeme", "CHANGEME", "DES_KEY_PLACEHOLDER"};

    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.sched_activity_material_capture);
        setBaseTitle("扫一扫");
        tv_result = (TextView) findViewById(R.id.sched_tv_scan_result);
        // Skipped when state is being restored, so a recreated screen does not launch a second
        // scanner.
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
            String text = data.getStringExtra(CaptureActivity.EXTRA_RESULT);
            tv_result.setText(text);
            // at + 6 skips the six characters of "/show/". With no marker, every key yields an
            // empty pair and the toast is shown.
            int at = text.indexOf("/show/");
            for (String key : KEYS) {
                // A decrypted value such as "apply_id=12" splits into {"apply_id", "12"}. A value
                // with a second "=" gives three parts and is rejected, so the next key is tried.
                String[] pair = at < 0 ? new String[0] : String.valueOf(DesUtils.decryptDES(text.substring(at + 6), key)).split("=");
                Class<?> screen = pair.length != 2 ? null : "transfer_id".equals(pair[0]) ? MyMaterialOrderActivity.class
                        : "distribution_id".equals(pair[0]) ? MaterialOrderDetailsActivity.class
                        : "apply_id".equals(pair[0]) ? MaterialApplyDetaisActivity.class : null;
                if (screen != null) {
                    startActivity(new Intent(context, screen).putExtra(pair[0], pair[1]).putExtra("status", "2").putExtra("pageType", 4));
                    finish();
                    return;
                }
            }
            // Reached only when no key produced a known pair; the screen stays open with the raw
            // text shown.
            ToastUtils.shortgmsg(context, "不是本应用的二维码");
        } else {
            finish();
        }
    }
}
