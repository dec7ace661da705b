/*
 * Builds a PopupWindow whose content is a vertical list of rows made in code, one per name, each
 * with an optional icon, a text and a hidden red dot. Type 2 gets a white box, centered rows and
 * divider lines; any other type gets the dark box and white text. A row's click closes the window
 * before running its listener, so whatever the listener opens starts after this window is gone.
 * Callers show it with showPopupWindow below an anchor or with showPWinParentCenter.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项弹窗: names / iconList / listenerList 按下标一一对应, 点第 i 项先关掉弹窗再执行 listenerList.get(i).
 * <p>
 * type 1: 标题栏右上角的小菜单 (图标 + 文字), 宽度随内容;<br>
 * type 2: 屏幕中间的选项框 (只有文字, 如 "相册" / "拍照"), 宽高用传入的 width / height;<br>
 * type 3: 标题栏右上角的菜单 (图标 + 文字), 宽度随内容.<br>
 * width / height 为 0 时随内容.
 */
public class BasePopWindow extends PopupWindow {

    private final Context context;
    private final LinearLayout ll_content;
    private final List<TextView> textViews = new ArrayList<TextView>();
    private final List<View> redPoints = new ArrayList<View>();

    public BasePopWindow(Context context, List<String> names, List<Integer> iconList,
                         List<View.OnClickListener> listenerList, int type, int width, int height) {
        super(context);
        this.context = context;
        ll_content = new LinearLayout(context);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(type == 2 ? Color.WHITE : Color.parseColor("#E6333333"));
        bg.setCornerRadius(dp(4));
        ll_content.setBackgroundDrawable(bg);
        int pad = dp(4);
        ll_content.setPadding(pad, pad, pad, pad);

        // Row count follows names alone; icon or listener lists that are null or shorter just
        // leave those rows without an icon or an action.
        int count = names == null ? 0 : names.size();
        for (int i = 0; i < count; i++) {
            final View.OnClickListener listener = listenerList != null && i < listenerList.size()
                    ? listenerList.get(i) : null;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(type == 2 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            row.setPadding(dp(14), dp(12), dp(14), dp(12));
            if (iconList != null && i < iconList.size() && iconList.get(i) != null) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconList.get(i));
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(20), dp(20));
                ilp.rightMargin = dp(10);
                row.addView(icon, ilp);
            }
            TextView tv = new TextView(context);
            tv.setText(names.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(type == 2 ? Color.parseColor("#333333") : Color.WHITE);
            row.addView(tv);
            // textViews and redPoints get one entry per row in row order, which setTextColor and
            // setComfrom rely on.
            textViews.add(tv);
            // 红点: setComfrom(1) 时标在最后一项上
            View point = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#E53935"));
            point.setBackgroundDrawable(dot);
            point.setVisibility(View.GONE);
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(8), dp(8));
            plp.leftMargin = dp(6);
            row.addView(point, plp);
            redPoints.add(point);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // A divider goes before every row but the first, and only in type 2: three rows get
            // two 1 px lines.
            if (i > 0 && type == 2) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                ll_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            ll_content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(ll_content);
        setWidth(width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the window or a back
        // press close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时点外面才能关掉
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 换掉选项框的背景.
     */
    public void setBackgroudResouce(int resId) {
        ll_content.setBackgroundResource(resId);
    }

    /**
     * 所有选项文字的颜色.
     */
    public void setTextColor(int color) {
        for (TextView tv : textViews) {
            tv.setTextColor(color);
        }
    }

    /**
     * 1 表示有还没配置好的部门, 在最后一项 ("部门配置") 上标红点; 其他值不标.
     */
    public void setComfrom(int comfrom) {
        for (int i = 0; i < redPoints.size(); i++) {
            // Only the last index becomes visible, and only when comfrom is 1; with no rows
            // nothing changes.
            redPoints.get(i).setVisibility(comfrom == 1 && i == redPoints.size() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 在 anchor 下方弹出, 右边与 anchor 对齐.
     */
    public void showPopupWindow(View anchor) {
        // Works as a toggle: a call while the window is showing only closes it.
        if (isShowing()) {
            dismiss();
            return;
        }
        // Measured unconstrained to learn the content width before showing; xoff is anchor width
        // minus that width, so a 120 px anchor and a 300 px menu give -180, shifting the window
        // left until both right edges line up.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xoff = anchor.getWidth() - getContentView().getMeasuredWidth();
        showAsDropDown(anchor, xoff, 0);
    }

    /**
     * 在 parent 所在窗口的正中弹出.
     */
    public void showPWinParentCenter(View parent) {
        // A call while showing does nothing, unlike showPopupWindow, which closes the window.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
