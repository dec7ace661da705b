/*
 * Opens and closes the floating button's menu by fading its registered buttons in or out, and uses
 * the main button's draftable flag as the open/closed state. slideButtons opens the menu when it
 * is draftable (closed) and otherwise calls closeButtons. Dragging is turned off when the menu
 * opens and back on when it closes.
 */
package com.mellania.ejianli.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.mellania.ejianli.view.FloatingDraftButton;

import java.util.List;

/**
 * 悬浮按钮菜单的展开 / 收起动画.
 * <p>
 * 用到 FloatingDraftButton 的 isDraftable() (菜单收起、可以拖动时为 true)、getButtons()
 * (registerButton 登记的按钮) 和 setDraftable(boolean).
 */
public class AnimationUtil {

    private static final long DURATION = 200;

    /**
     * 菜单收起时展开 (登记的按钮淡入显示), 展开时收起.
     */
    public static void slideButtons(Context context, FloatingDraftButton button) {
        if (button.isDraftable()) {
            List<? extends View> buttons = button.getButtons();
            if (buttons != null) {
                for (View child : buttons) {
                    // Stops any fade still running on this view before its start values are reset.
                    child.animate().cancel();
                    child.setAlpha(0f);
                    child.setVisibility(View.VISIBLE);
                    // The view's animator keeps its listener between animations, so clearing it
                    // stops a hide-on-end listener left by closeButtons from hiding the button
                    // after it fades in.
                    child.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
                }
            }
            // 展开时不能拖动
            button.setDraftable(false);
        } else {
            closeButtons(context, button);
        }
    }

    /**
     * 收起菜单: 登记的按钮淡出后隐藏, 主按钮恢复可拖动.
     */
    public static void closeButtons(Context context, FloatingDraftButton button) {
        List<? extends View> buttons = button.getButtons();
        if (buttons != null) {
            for (final View child : buttons) {
                child.animate().cancel();
                // Buttons that are not showing are set to GONE at once, with no fade.
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.GONE);
                    continue;
                }
                // Full alpha is restored after hiding, so the view is not left transparent.
                child.animate().alpha(0f).setDuration(DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                child.setVisibility(View.GONE);
                                child.setAlpha(1f);
                            }
                        }).start();
            }
        }
        // Dragging is turned back on at once, before the fades finish.
        button.setDraftable(true);
    }
}
