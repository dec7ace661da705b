/*
 * Draws a circular selection mark with two paints: a ring that is grey when off and red when on,
 * plus a red filled dot when on. setStateOn updates the state field and the ring colour and then
 * requests a redraw; onDraw reads both to paint.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选中标记: 一个圆圈, 选中 (setStateOn(true)) 时圆里画一个红色实心点.
 * 状态只由代码设置, 点击由所在的行处理.
 */
public class RadioBox extends View {

    /**
     * Starts false, which matches the grey ring colour set in init.
     */
    private boolean stateOn;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadioBox(Context context) {
        super(context);
        init();
    }

    public RadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with density, and onDraw subtracts it from the radius to keep
        // the ring inside the view.
        mRingPaint.setStrokeWidth(1.5f * density);
        mRingPaint.setColor(Color.parseColor("#999999"));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#C00C0D"));
    }

    public void setStateOn(boolean on) {
        // Repeating the current state skips the recolour and the invalidate.
        if (stateOn != on) {
            stateOn = on;
            mRingPaint.setColor(on ? Color.parseColor("#C00C0D") : Color.parseColor("#999999"));
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to a 20dp square; resolveSize caps it under AT_MOST, uses an EXACTLY size as
        // given, and keeps 20dp when the spec is unspecified.
        int def = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Fits the smaller side: a 60×60 px view with a 4.5 px stroke gives a radius of 30 - 4.5 =
        // 25.5 and a dot radius of about 14.
        float r = Math.min(getWidth(), getHeight()) / 2f - mRingPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, mRingPaint);
        if (stateOn) {
            canvas.drawCircle(cx, cy, r * 0.55f, mDotPaint);
        }
    }
}
