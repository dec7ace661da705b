/*
 * Menu screen for reference material with three image buttons. onCreate binds the images, attaches
 * clicks that open the regulations screen, the custom-material screen or the standard-data screen,
 * then resizes the images and scrolls to the top. The "system" extra from the launching intent is
 * passed on only to StandardDataActivity.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ReferenceCustomActivity;
import com.mellania.ejianli.base.project.ReferenceDataActivity;
import com.mellania.ejianli.utils.Util;

//参考/资料
public class ReferenceMaterialActivity extends BaseActivity {
    private ImageView iv_guicheng, iv_zidingyi, iv_ziliaobiaozhun;
    private Handler handler = new Handler();
    private ScrollView sv;
    private String system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_reference_material);
        fetchIntent();
        bindViews();
        bindListeners();
        initData();
    }

    private void initData() {
        setBaseTitle("参考资料");
        // Each image's height is set from its drawable through Util.resizeImageHeight, which is
        // called once per image.
        Util.resizeImageHeight(this, iv_guicheng, R.drawable.ckzl_gggf);
        Util.resizeImageHeight(this, iv_zidingyi, R.drawable.ckzl_custom);
        Util.resizeImageHeight(this, iv_ziliaobiaozhun, R.drawable.ckzl_zlbz);
        // Posting defers the scroll to the top until after onCreate has returned, so it acts on
        // content that is already in the ScrollView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void bindViews() {
        sv = (ScrollView) findViewById(R.id.sv);
        iv_guicheng = (ImageView) findViewById(R.id.iv_guicheng);
        iv_zidingyi = (ImageView) findViewById(R.id.iv_zidingyi);
        iv_ziliaobiaozhun = (ImageView) findViewById(R.id.iv_ziliaobiaozhun);
    }

    private void bindListeners() {
        iv_guicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reference_data = new Intent(context, ReferenceDataActivity.class);
                startActivity(reference_data);
            }
        });
        iv_zidingyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reference_data = new Intent(context, ReferenceCustomActivity.class);
                startActivity(reference_data);
            }
        });
        iv_ziliaobiaozhun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent standard_data = new Intent(context, StandardDataActivity.class);
                // Forwards the system value received in fetchIntent; it is null if the launching
                // intent had no "system" extra.
                standard_data.putExtra("system", system);
                startActivity(standard_data);
            }
        });

    }

    private void fetchIntent() {
        system = getIntent().getStringExtra("system");
    }
}
