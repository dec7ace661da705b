/*
 * Makes an activity's status bar transparent so that its content, such as a top image, is drawn
 * beneath the bar.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏.
 */
public class StatusBarUtil {

    /**
     * 状态栏透明, 页面 (顶部图片) 延伸到状态栏下面. Android 5.0 以下不处理.
     */
    public static void setImgTransparent(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices and a null activity are left
        // unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared because a window with it set ignores setStatusBarColor;
        // the system-bar flag lets the window paint the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lays content out under the status bar, and LAYOUT_STABLE keeps the
        // insets steady.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
