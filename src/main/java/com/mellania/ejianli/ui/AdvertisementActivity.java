/*
 * Shows the unit's advertisement image, then hands over to MainActivity either when a three-second
 * timer fires or when skip is tapped. Both paths go through toMain, which a started flag lets run
 * only once; it copies every extra of the incoming intent onward and then finishes this page.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.BitmapUtils;

/**
 * 广告页: 用户单位设置了广告 (unit_ad) 时, 登录后先显示它, 3 秒后 (或点 "跳过") 进入主界面,
 * 把登录传来的全部参数 (chatUserName / chatPassword, 开放端的 rj_user_id、dhyt_*、yt_*) 交给 MainActivity.
 */
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds before moving on without a tap.
     */
    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler();
    private boolean started;

    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            toMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_advertisement);
        ImageView iv_ad = (ImageView) findViewById(R.id.start_iv_ad);
        Button btn_skip = (Button) findViewById(R.id.start_btn_skip);
        btn_skip.setOnClickListener(this);
        String unit_ad = SpUtils.getInstance(context).getString("unit_ad", "");
        // With no saved image the page still waits the full delay before moving on.
        if (unit_ad.length() > 0) {
            new BitmapUtils(context).display(iv_ad, unit_ad);
        }
        handler.postDelayed(toMain, SHOW_MILLIS);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_btn_skip) {
            toMain();
        }
    }

    private void toMain() {
        if (started) {
            return;
        }
        started = true;
        // Removing the pending timer here stops it from firing after a skip tap.
        handler.removeCallbacks(toMain);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the timer when the page closes some other way, such as the back key, so
        // MainActivity is not opened afterwards.
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
