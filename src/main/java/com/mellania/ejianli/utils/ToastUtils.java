/*
 * Shows toasts. Three of them are plain and differ only in duration or centred position. imgmsg
 * builds a rounded dark card, with a check or cross mark above the message, entirely in code and
 * shows it as a custom toast view. Each method does nothing when the context is null.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示 (Toast).
 */
public class ToastUtils {

    /** 短提示 */
    public static void shortgmsg(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 长提示 */
    public static void longmsg(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** 屏幕中间的短提示 */
    public static void centermsg(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Both offsets are 0, so the toast sits at the exact screen centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 屏幕中间带图标的提示: 成功显示 "✔", 失败显示 "✘".
     */
    public static void imgmsg(Context context, String msg, boolean isSuccess) {
        if (context == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp in pixels for padding; the corner radius below is 8dp, e.g. 24px at density 3.0.
        int pad = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Translucent black, so the page shows faintly behind the card.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        TextView icon = new TextView(context);
        // A check mark (U+2714) on success and a cross (U+2718) otherwise, drawn as text rather
        // than an image.
        icon.setText(isSuccess ? "\u2714" : "\u2718");
        icon.setTextColor(isSuccess ? Color.parseColor("#4CAF50") : Color.parseColor("#F44336"));
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        icon.setGravity(Gravity.CENTER);
        layout.addView(icon);

        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);

        // A custom layout needs new Toast plus setView; makeText only builds its own text view.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
