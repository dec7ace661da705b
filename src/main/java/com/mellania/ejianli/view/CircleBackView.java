/*
 * Draws a filled, anti-aliased dot in the centre of the view. Every constructor runs init, which
 * sets up the paint once. When the parent leaves the size open, the view defaults to 8dp square.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红色实心圆点 (未读 / 待处理标记), 圆的直径取控件宽高中较小的一个.
 */
public class CircleBackView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBackView(Context context) {
        super(context);
        init();
    }

    public CircleBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.parseColor("#E53935"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 8dp default under UNSPECIFIED, caps it under AT_MOST and takes the
        // parent's size under EXACTLY; at density 2 the default is 16px.
        int def = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side, so a 20x10 view gets a centred dot 10px across
        // with empty space left and right.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
    }
}
