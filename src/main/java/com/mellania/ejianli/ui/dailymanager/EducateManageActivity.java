/*
 * Shows the education management menu. onCreate loads the layout through setViewLoad, binds the
 * back button and three education tiles, and registers this activity as their click listener.
 * onClick then finishes on back or opens the chosen education screen.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy.SafetyEducationActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.AqjsjdLWMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.BeThirdEducationActivity;
import com.mellania.ejianli.utils.SpUtils;

/*
 * 教育管理
 */
public class EducateManageActivity extends BaseActivity {
    private ImageView iv_back;
    private ImageView iv_sanjijiaoyu;
    private ImageView iv_jishujiaodi;
    private ImageView iv_qitajiaoyu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be loaded before bindViews looks up views, and
        // bindViews must run before setListener, or listeners would be set on null fields.
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_educate_manage, R.id.rl_top, R.id.sv);
        fetchIntent();
        bindViews();
        setListener();
    }

    private void fetchIntent() {

    }

    /**
     * 控件的实例化
     */
    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_sanjijiaoyu = (ImageView) findViewById(R.id.iv_sanjijiaoyu);
        iv_jishujiaodi = (ImageView) findViewById(R.id.iv_jishujiaodi);
        iv_qitajiaoyu = (ImageView) findViewById(R.id.iv_qitajiaoyu);
    }

    /**
     * 监听的方法
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_sanjijiaoyu.setOnClickListener(this);
        iv_jishujiaodi.setOnClickListener(this);
        iv_qitajiaoyu.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first, then the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sanjijiaoyu:
                //三级教育
                Intent intent = new Intent(context, BeThirdEducationActivity.class);
                // Only the three-level education screen gets the project id, which is read from
                // the SpUtils store rather than from this activity's intent.
                String project_group_id = SpUtils.getInstance(context).getString("project_group_id","");
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.iv_jishujiaodi:
                //技术交底
                startActivity(new Intent(context, AqjsjdLWMainActivity.class));
                break;
            case R.id.iv_qitajiaoyu:
                //其他教育
                startActivity(new Intent(context, SafetyEducationActivity.class));
                break;
        }
    }
}
