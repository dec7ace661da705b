/*
 * Draws a ring gauge: a full background circle, a coloured arc starting at 12 o'clock whose sweep
 * is progress/100 of a turn, and the percentage as text in the middle. progress and progressColor
 * are the only changing state. Each setter stores a value and then asks for a redraw, either
 * directly or by posting it. onDraw reads both fields fresh every time.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度: 灰色底环上按 progress (0-100) 画一段彩色弧, 圆心写百分比.
 * 弧的颜色按进度状态: "1" 提前 (绿), "2" 正常 (蓝), "3" 滞后 (红), 其他 未开始 (灰).
 * 带 NotInUiThread 的两个方法用 postInvalidate, 可以在任意线程调用.
 */
public class CircleProgressView extends View {

    /**
     * Always within 0..100, because each setter passes the value through clamp.
     */
    private int progress;
    /**
     * Starts as the same colour the unknown-status branch below assigns.
     */
    private int progressColor = Color.parseColor("#9E9E9E");
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(3 * density);
        mBackPaint.setColor(Color.parseColor("#E0E0E0"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#333333"));
        // The text size uses scaledDensity, so it follows the user's font scale; the stroke widths
        // use plain density.
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 进度, 超出 0-100 的按边界算. 只能在主线程调用.
     */
    public void setProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = clamp(progress);
        // postInvalidate queues the redraw on the UI thread, which is why this setter may be
        // called from a worker thread.
        postInvalidate();
    }

    /**
     * 按 ahead_or_lag 设置弧的颜色: "1" 提前, "2" 正常, "3" 滞后, 其他 (含 null) 未开始.
     */
    public void setColorNotInUiThread(String aheadOrLag) {
        // Putting the constant first makes a null status fall through to the last branch instead
        // of throwing.
        if ("1".equals(aheadOrLag)) {
            progressColor = Color.parseColor("#4CAF50");
        } else if ("2".equals(aheadOrLag)) {
            progressColor = Color.parseColor("#2196F3");
        } else if ("3".equals(aheadOrLag)) {
            progressColor = Color.parseColor("#E53935");
        } else {
            progressColor = Color.parseColor("#9E9E9E");
        }
        postInvalidate();
    }

    private int clamp(int value) {
        // For example, -5 becomes 0 and 150 becomes 100.
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 40dp when the parent leaves the size open.
        int def = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mBackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by one stroke width on each side of the centred square so the stroke
        // is not clipped. For a 120x120 view with a 6px stroke, the oval spans 6 to 114 on both
        // axes.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        mOval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(mOval, 0, 360, false, mBackPaint);
        mArcPaint.setColor(progressColor);
        // The arc starts at -90 degrees (the top) and sweeps clockwise; progress 25 gives a
        // 90-degree sweep ending at 3 o'clock.
        canvas.drawArc(mOval, -90, 360f * progress / 100f, false, mArcPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by half of (ascent + descent) centres the glyphs vertically.
        // Ascent is negative, so the baseline ends up below the middle.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
