/*
 * Arranges menu items on a circle. setMenuItemIconsAndTexts rebuilds one vertical icon-plus-label
 * child per item and wires its click to the listener with that item's index. onMeasure picks a
 * square size and gives every child a quarter of it as width. onLayout spaces the child centres
 * evenly on a ring at 68% of the disc radius. The listener field is read only when a click
 * happens, so it can be set before or after the items are built.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 圆盘菜单: 菜单项均匀排在一个圆上, 第 0 项在正上方, 顺时针排列.
 * 每一项是一个竖排的 LinearLayout: 子控件 0 是图标 (ImageView), 子控件 1 是名字 (TextView),
 * 第 i 个子控件就是第 i 项 (NewOtherPager 按这个结构给某一项的名字加红点).
 */
public class CircleMenuLayout extends ViewGroup {

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        /** 圆盘中心被点击 */
        void itemCenterClick(View view);
    }

    /** 菜单项宽度占整个圆盘直径的比例 */
    private static final float ITEM_RATIO = 0.25f;
    /** 菜单项中心所在圆的半径占圆盘半径的比例 */
    private static final float RADIUS_RATIO = 0.68f;

    /**
     * May stay null; item clicks are then ignored.
     */
    private OnMenuItemClickListener onMenuItemClickListener;

    public CircleMenuLayout(Context context) {
        super(context);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重建菜单: 第 i 项用 imgs[i] 作图标, texts[i] 作名字. 两个数组长度不同时按较短的来.
     */
    public void setMenuItemIconsAndTexts(int[] imgs, String[] texts) {
        // Old items are removed first, so calling this again replaces the menu rather than adding
        // to it.
        removeAllViews();
        // A null array counts as empty; with 5 icons and 3 texts, only 3 items are made.
        int count = Math.min(imgs == null ? 0 : imgs.length, texts == null ? 0 : texts.length);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            // Final copy of the index for the anonymous click listener, since the loop variable
            // changes and cannot be captured.
            final int pos = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(imgs[i]);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon is a fixed 44dp square, for example 88px at density 2.
            item.addView(icon, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
            TextView text = new TextView(getContext());
            text.setText(texts[i]);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            item.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.itemClick(v, pos);
                    }
                }
            });
            addView(item);
        }
        requestLayout();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // Size picks one side. Under an unspecified width, the height is used, or the screen width
        // if the height is 0. Under an unspecified or zero height, the width is used. Otherwise
        // the shorter of the two is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height > 0 ? height : getResources().getDisplayMetrics().widthPixels;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            size = width;
        } else {
            size = Math.min(width, height);
        }
        boolean exact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // 宽高都定死时占满给定的区域, 圆盘居中; 否则是个正方形
        setMeasuredDimension(exact ? width : size, exact ? height : size);
        // Each child gets exactly a quarter of the size as width (100px for a 400px disc) and may
        // be at most the whole size tall.
        int itemSize = (int) (size * ITEM_RATIO);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // The disc uses the shorter side and is centred in the full bounds. With exact bounds of
        // 600x400, the ring radius is 400 / 2 * 0.68 = 136px around the point (300, 200).
        int size = Math.min(r - l, b - t);
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        float radius = size / 2f * RADIUS_RATIO;
        // The full turn is split by the item count; the count cannot be zero here because of the
        // early return.
        double step = 2 * Math.PI / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 第 0 项在正上方 (-90°), 顺时针
            double angle = -Math.PI / 2 + i * step;
            // With 4 items the angles are -90°, 0°, 90° and 180°, giving top, right, bottom and
            // left. The order is clockwise because screen y grows downward.
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each child is centred on its ring point by subtracting half its measured size and
            // rounding.
            int left = Math.round(x - w / 2f);
            int top = Math.round(y - h / 2f);
            child.layout(left, top, left + w, top + h);
        }
    }
}
