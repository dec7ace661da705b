/*
 * Draws a horizontal bar chart with one row per HistogramData and reports taps by row index.
 * upData copies the items into the view's own list and requests layout. onMeasure sizes the view
 * to an optional header row plus one rowHeight per item. onDraw writes the header, measures the
 * widest label and value text, then scales every bar against the largest value. hasHeader decides
 * both the measured height and the tap offset, which keeps drawing, measuring and hit-testing
 * aligned; subclasses change only the header label, through percentLabel.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向柱状图: 每个 HistogramData 一行, 柱长按 value 与最大值之比, 柱尾写 text_value;
 * isShow 的行在柱子左边写 yValue (如不合格项名称).
 * 类型 (setType): 0 工程统计, 1 不合格统计, 2 单位工程统计; 0 和 2 在图上方写一行 "合格率 xx%"
 * (取第一项的 percentage). 点某一行回调 OnItemClickListener.onItem(行下标).
 */
public class HistogramView extends View {

    public interface OnItemClickListener {
        void onItem(int position);
    }

    private final List<HistogramData> datas = new ArrayList<HistogramData>();
    private int type = 0;
    private int rectColor = Color.parseColor("#E53935");
    private OnItemClickListener onItemClickListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row pitch, bar thickness and text gap in pixels, fixed at construction from density as 30dp,
     * 16dp and 6dp. At density 2 they are 60, 32 and 12 px.
     */
    private final float rowHeight;
    private final float barHeight;
    private final float gap;

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 30 * density;
        barHeight = 16 * density;
        gap = 6 * density;
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setType(int type) {
        this.type = type;
        // The type decides whether the header row exists, which changes the measured height; that
        // is why requestLayout is called as well as invalidate.
        requestLayout();
        invalidate();
    }

    public void setRectColor(int color) {
        this.rectColor = color;
        // Only the paint colour changes, so no new layout is needed.
        invalidate();
    }

    /**
     * 换成新的数据 (空列表即清空).
     */
    public void upData(List<HistogramData> items) {
        // The view keeps its own list, so adding or removing items in the caller's list has no
        // effect until upData is called again. Passing null clears the chart.
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
        requestLayout();
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 图上方比率一行的名字 */
    protected String percentLabel() {
        return "合格率";
    }

    private boolean hasHeader() {
        // The header is drawn only for types other than 1, and only when the first item has a
        // non-empty percentage string.
        return type != 1 && !datas.isEmpty() && datas.get(0).percentage != null
                && datas.get(0).percentage.length() > 0;
    }

    private float headerHeight() {
        return hasHeader() ? rowHeight : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, the screen width is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Example at density 2 with a header and 5 items: 60 + 5 × 60 = 360 px plus top and bottom
        // padding, then resolved against the parent's height spec.
        int height = (int) (headerHeight() + datas.size() * rowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (datas.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // drawText places text by its baseline, so this shifts the baseline until the text's
        // vertical middle sits on the row centre.
        float textOffset = -(fm.ascent + fm.descent) / 2f;
        float top = getPaddingTop();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        if (hasHeader()) {
            canvas.drawText(percentLabel() + " " + datas.get(0).percentage + "%", left,
                    top + rowHeight / 2f + textOffset, textPaint);
            top += rowHeight;
        }
        float labelWidth = 0;
        float max = 0;
        // The label column is as wide as the widest shown yValue plus gap. max starts at 0, so
        // negative values never raise it.
        for (HistogramData d : datas) {
            if (d.isShow && d.yValue != null) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(d.yValue) + gap);
            }
            max = Math.max(max, d.value);
        }
        float valueWidth = 0;
        for (HistogramData d : datas) {
            if (d.text_value != null) {
                valueWidth = Math.max(valueWidth, textPaint.measureText(d.text_value) + gap);
            }
        }
        float barStart = left + labelWidth;
        // The bar area is the space left between the label column and the widest value text, and
        // is never negative.
        float barSpace = Math.max(0, right - barStart - valueWidth);
        barPaint.setColor(rectColor);
        for (int i = 0; i < datas.size(); i++) {
            HistogramData d = datas.get(i);
            float centerY = top + i * rowHeight + rowHeight / 2f;
            if (d.isShow && d.yValue != null) {
                canvas.drawText(d.yValue, left, centerY + textOffset, textPaint);
            }
            // Bars scale linearly: with barSpace 300, max 50 and value 20, the bar is 120 px.
            // Negative values give no bar, and a max of 0 draws every bar at zero length.
            float length = max > 0 ? barSpace * Math.max(0, d.value) / max : 0;
            canvas.drawRect(barStart, centerY - barHeight / 2f, barStart + length, centerY + barHeight / 2f, barPaint);
            if (d.text_value != null) {
                // The value text is placed half a gap after the bar's end.
                canvas.drawText(d.text_value, barStart + length + gap / 2f, centerY + textOffset, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onItemClickListener == null || datas.isEmpty()) {
            // Without a listener or data, the view falls back to default handling and does not
            // consume taps.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY() - getPaddingTop() - headerHeight();
            // Top padding and the header row are subtracted first, so y is measured from the first
            // data row.
            int index = (int) (y / rowHeight);
            // The y >= 0 test is needed because the int cast truncates toward zero: a tap just
            // above the first row, y = -10 with rowHeight 60, would otherwise give index 0.
            if (y >= 0 && index >= 0 && index < datas.size()) {
                onItemClickListener.onItem(index);
            }
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }
}
