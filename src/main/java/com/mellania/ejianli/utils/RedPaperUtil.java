/*
 * Answers whether a red packet can be attached to a finished item, and the answer is always no.
 * The answer is posted to the main thread and handed to OnRedPaperListener. It is followed by the
 * same OnRedPaperDataChangeListener call that a closed window makes. showRedPaperPW builds a
 * notice popup in code and reports through that listener once the popup is dismissed or cannot be
 * shown. Both entry points overwrite the shared context field when given a non-null one, and
 * popupWindow is non-null only while a popup is open.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 红包 (悬赏) 助手: 通知、巡查等办完后, 问能否给这件事发红包, 能的话弹出发红包的窗口.
 * <p>
 * 发红包要付钱 (钱包 / 支付), 这里没有支付服务可用: isCreateRewordOrder 总是回答不能创建
 * ("0", 没有可用余额), 调用方因此不弹窗口; 回答不是 "1" 时随即像关掉窗口一样通知
 * OnRedPaperDataChangeListener ("0", 没有发出红包), 调用方接着办完. 若仍调用 showRedPaperPW,
 * 窗口只说明红包不可用, 关掉时同样通知.
 */
public class RedPaperUtil {

    /** 不能创建红包 */
    public static final String CAN_NOT_CREATE = "0";

    /** 弹窗所用的上下文 (调用方在弹窗前设置) */
    public Context context;
    /** 弹窗所在页面的布局 (可选) */
    public ViewGroup viewGroup;

    /**
     * Read when the posted answer runs, not when isCreateRewordOrder is called, so a listener set
     * right after the call still receives the answer.
     */
    private OnRedPaperListener onRedPaperListener;
    private OnRedPaperDataChangeListener onRedPaperDataChangeListener;
    /**
     * Bound to the main looper, so the posted answer runs on the UI thread even when
     * isCreateRewordOrder is called from a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The open popup, or null; it blocks a second popup and is cleared in onDismiss.
     */
    private PopupWindow popupWindow;

    public RedPaperUtil(Context context) {
        this.context = context;
    }

    public void setOnRedPaperListener(OnRedPaperListener onRedPaperListener) {
        this.onRedPaperListener = onRedPaperListener;
    }

    public void setOnRedPaperDataChangeListener(OnRedPaperDataChangeListener onRedPaperDataChangeListener) {
        this.onRedPaperDataChangeListener = onRedPaperDataChangeListener;
    }

    /**
     * 能否给这件事 (red_type 类事务 id) 创建红包, 结果在主线程交给 OnRedPaperListener:
     * 标志 "1" 能创建, 其它不能; 第二个参数为可用金额. 没有支付服务, 总是回答 "0" 和 "0".
     * 不是 "1" 时不弹窗口, 随即通知 OnRedPaperDataChangeListener, 如同关掉了窗口.
     */
    public void isCreateRewordOrder(Context context, String project_group_id, String red_type, String id) {
        // A null argument keeps the context from the constructor or an earlier call.
        if (context != null) {
            this.context = context;
        }
        UtilLog.i("RedPaperUtil", "isCreateRewordOrder project_group_id=" + project_group_id
                + " red_type=" + red_type + " id=" + id + ": 没有支付服务, 不能创建红包");
        // The answer is posted instead of delivered inline, so even a main-thread caller gets both
        // callbacks only after this method has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onRedPaperListener != null) {
                    onRedPaperListener.onIsCreateRewordOrder(CAN_NOT_CREATE, "0");
                }
                // 回答不是 "1", 不会弹窗口: 如同关掉窗口一样通知, 调用方接着办完
                notifyDataChange();
            }
        });
    }

    /**
     * 在 anchor 所在页面底部弹出红包窗口. 没有支付服务, 窗口只说明红包不可用; 关掉时通知
     * OnRedPaperDataChangeListener ("0").
     */
    public void showRedPaperPW(Context context, View anchor) {
        if (context != null) {
            this.context = context;
        }
        Context ctx = this.context;
        // Without a context or anchor nothing is shown, and the finish notice goes out at once and
        // synchronously, so the caller still completes its flow.
        if (ctx == null || anchor == null) {
            notifyDataChange();
            return;
        }
        // A finishing Activity gets no window, and this is reported the same way as a closed one.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            notifyDataChange();
            return;
        }
        // A second request while a popup is open is ignored and not reported; the open popup
        // reports when it closes.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        float density = ctx.getResources().getDisplayMetrics().density;
        // 16dp in pixels, e.g. 48 at density 3.0; it pads the card and spaces the message.
        int pad = (int) (16 * density);

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        TextView title = new TextView(ctx);
        title.setText("发红包");
        title.setTextColor(Color.parseColor("#C00C0D"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(title);

        TextView desc = new TextView(ctx);
        desc.setText("暂无可用的支付方式, 不能发红包");
        desc.setTextColor(Color.parseColor("#333333"));
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desc.setPadding(0, pad, 0, pad);
        layout.addView(desc);

        Button close = new Button(ctx);
        close.setText("知道了");
        layout.addView(close);

        // Full width and as tall as its content; the last argument makes the popup focusable, so
        // the back key closes it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touches enabled, a tap outside also closes the popup;
        // every way of closing ends in onDismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared before notifying, so a listener that calls showRedPaperPW again is not
                // stopped by the isShowing guard.
                popupWindow = null;
                notifyDataChange();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs onDismiss, which does the notifying; the button sends no notice
                // of its own.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The anchor only supplies the window to attach to; the popup sits on the bottom edge with
        // no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every path reports CAN_NOT_CREATE, meaning no red packet was sent; with no listener set,
     * nothing happens.
     */
    private void notifyDataChange() {
        if (onRedPaperDataChangeListener != null) {
            onRedPaperDataChangeListener.OnRedPaperDataChange(CAN_NOT_CREATE);
        }
    }

    /**
     * 能否创建红包的回答.
     */
    public interface OnRedPaperListener {
        /**
         * @param flag  "1" 能创建, 其它不能
         * @param money 可用金额
         */
        void onIsCreateRewordOrder(String flag, String money);
    }

    /**
     * 红包窗口办完 (发出或放弃) 时.
     */
    public interface OnRedPaperDataChangeListener {
        /**
         * @param flag "1" 发出了红包, "0" 没有
         */
        void OnRedPaperDataChange(String flag);
    }
}
