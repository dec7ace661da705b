/*
 * Entry screen of the education and training module, with two image buttons. One always opens the
 * personal disclosure list; the other opens one of two disclosure screens, chosen by the stored
 * user level.
 */
package com.mellania.ejianli.ui.jlhl.jypx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.AqjsjdLWMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.AqjsjdMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.PersonJSJDListActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

public class JypxMainActivity extends BaseActivity {

    private int user_level;
    private ImageView iv_sjjy;
    private ImageView iv_jsjd;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_jypx_main);
        setBaseTitle("教育培训");
        // Read once in onCreate, so a level saved while this screen is open only takes effect
        // after the screen is recreated.
        user_level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        bindViews();
        setListener();
    }

    private void setListener() {
        iv_sjjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//三级教育
                startActivity(new Intent(context, PersonJSJDListActivity.class));
            }
        });

        iv_jsjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 5 gets the three-tab screen whose pages are all of type "2"; every other
                // value of user_level gets the full initiate/handle screen.
                if (user_level==5) {
                    startActivity(new Intent(context, AqjsjdLWMainActivity.class));
                }else {
                    startActivity(new Intent(context, AqjsjdMainActivity.class));
				}
            }
        });

    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        iv_sjjy = (ImageView) findViewById(R.id.iv_sjjy);
        iv_jsjd = (ImageView) findViewById(R.id.iv_jsjd);
    }


}
