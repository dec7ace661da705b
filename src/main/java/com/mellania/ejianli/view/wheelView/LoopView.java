/*
 * Draws a looping picker wheel with five rows showing, where the middle row is the selected one.
 * The wheel follows the finger and snaps to the nearest row on release. The scroll position is an
 * unwrapped selectedIndex plus a pixel offset kept within half a row. Touch moves shift both, and
 * onDraw maps each row index into the list through normalize. settleStep runs on the main-thread
 * handler and eases offset back to zero. The listener gets the wrapped index only from a finished
 * settle, so setItems and setInitPosition, which cancel any pending settle, never trigger it.
 */
package com.mellania.ejianli.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚轮: 竖着显示几项, 中间一行是选中项, 上下拖动滚动, 滚过头从另一端接上.
 * 松手后自动对齐到最近的一项, 停稳时回调 OnItemSelectedListener.onItemSelected(下标).
 */
public class LoopView extends View {

    /** 可见的行数 (奇数, 中间一行为选中项) */
    private static final int VISIBLE_COUNT = 5;
    /** 对齐动画每一步的间隔 (ms) */
    private static final int SETTLE_STEP_MS = 10;

    private final List<String> items = new ArrayList<String>();
    private OnItemSelectedListener listener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper so settleStep runs on the UI thread, where invalidate and the
     * listener are called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Extra pixels around each row's text, converted from dp in setViewPadding; onMeasure adds the
     * View's own padding on top of these.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Height of one row in pixels, recomputed before measuring, drawing and touch handling; it is
     * at least 1, so the while loops in onTouchEvent always make progress.
     */
    private float itemHeight;

    /** 选中项 (未取模) 的下标, 加上 offset 就是当前滚动位置 */
    private int selectedIndex;
    /** 相对选中项的像素偏移, 正数表示内容往上滚了 */
    private float offset;
    private float lastY;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; notifySelected skips the listener
     * while it is set.
     */
    private boolean dragging;

    /**
     * Runs every SETTLE_STEP_MS, halving offset each time. Example: offset 20 becomes 10, 5, 2.5,
     * 1.25 and 0.625 over five runs. The sixth run sees less than 1, snaps to 0, redraws and
     * reports the selection.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // 每步走剩余距离的一半, 最后一步直接对齐
            float step = offset / 2f;
            // The snap is what ends the chain, since halving alone never reaches exactly zero.
            if (Math.abs(offset) < 1f) {
                offset = 0;
                invalidate();
                notifySelected();
                return;
            }
            offset -= step;
            invalidate();
            handler.postDelayed(this, SETTLE_STEP_MS);
        }
    };

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.parseColor("#AFAFAF"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.parseColor("#313131"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#D5D5D5"));
        setTextSize(16);
    }

    /**
     * Cancels any settle, replaces the items and returns to the first item without calling the
     * listener; a null list leaves the wheel empty. Layout is requested because the measured width
     * depends on the widest item.
     */
    public void setItems(List<String> list) {
        handler.removeCallbacks(settleStep);
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedIndex = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 字号, 单位 sp.
     */
    public void setTextSize(float sp) {
        // scaledDensity makes the size follow the user's font scale. Both paints get the same
        // size, so the center row differs only in colour.
        float px = sp * getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(px);
        mCenterPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /**
     * 初始选中项, 不触发回调.
     */
    public void setInitPosition(int position) {
        // Cancelling first keeps a pending settle from later reporting a selection. The index is
        // stored unwrapped, so -1 on a five-item list shows item 4.
        handler.removeCallbacks(settleStep);
        selectedIndex = position;
        offset = 0;
        invalidate();
    }

    /**
     * 每一行文字四周的留白, 单位 dp.
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        paddingLeft = (int) (left * density);
        paddingTop = (int) (top * density);
        paddingRight = (int) (right * density);
        paddingBottom = (int) (bottom * density);
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 当前选中项的下标 (0 到 items.size()-1).
     */
    public int getSelectedItem() {
        // selectedIndex grows without bound while scrolling. Example: after 7 rows forward on 5
        // items it is 7, and this returns 2.
        return normalize(selectedIndex);
    }

    private int normalize(int index) {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        // Java's % keeps the dividend's sign, so a negative remainder is shifted up: -1 % 5 is -1,
        // which is returned as 4.
        int r = index % size;
        return r < 0 ? r + size : r;
    }

    private void computeItemHeight() {
        Paint.FontMetrics fm = mCenterPaint.getFontMetrics();
        // 取不到字体高度时按字号算, 行高总大于 0
        float textHeight = Math.max(fm.descent - fm.ascent, mCenterPaint.getTextSize());
        itemHeight = Math.max(1f, textHeight + paddingTop + paddingBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // itemHeight must be current before the height below is derived from it.
        computeItemHeight();
        float widest = 0;
        for (String s : items) {
            widest = Math.max(widest, mCenterPaint.measureText(s));
        }
        // Fits the widest item plus row padding and View padding on both sides; resolveSize lets
        // an exact or at-most spec from the parent override it.
        int w = (int) (widest + paddingLeft + paddingRight + getPaddingLeft() + getPaddingRight());
        int h = (int) (itemHeight * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        // Recomputed here so a text size or padding set since the last measure takes effect at
        // once.
        computeItemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // 中间一行上下的两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        // half is 3, so seven rows from -3 to 3 are drawn. That is the five visible rows plus one
        // past each edge, which slides into view while offset is non-zero.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = items.get(normalize(selectedIndex + i));
            // A positive offset moves every row up. With itemHeight 40 and offset 10, row +1 sits
            // 30 px below center.
            float rowCenter = centerY + i * itemHeight - offset;
            Paint.FontMetrics fm = mCenterPaint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline enough to center the glyphs on rowCenter.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            // Because offset stays within half a row, this picks the selected row; at exactly half
            // a row, neither neighbour qualifies.
            boolean inCenter = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            canvas.drawText(text, cx, baseline, inCenter ? mCenterPaint : mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        computeItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle so the wheel halts where the finger caught
                // it.
                handler.removeCallbacks(settleStep);
                lastY = event.getY();
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // 手指往上 (dy<0) 内容往上, 选中项往后
                offset -= dy;
                // Each whole row scrolled past moves selectedIndex by one and removes a row from
                // offset. Example: itemHeight 40 and offset 15, then a 30 px move up gives 45.
                // That is over 20, so offset becomes 5 and selectedIndex goes up by 1.
                while (offset > itemHeight / 2f) {
                    offset -= itemHeight;
                    selectedIndex++;
                }
                while (offset < -itemHeight / 2f) {
                    offset += itemHeight;
                    selectedIndex--;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the settle is posted, so the settle's final step can reach the
                // listener.
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                handler.removeCallbacks(settleStep);
                handler.post(settleStep);
                return true;
            default:
                return true;
        }
    }

    private void notifySelected() {
        // A drag that starts before the settle ends cancels it at ACTION_DOWN, so only a completed
        // settle is reported.
        if (!dragging && listener != null) {
            listener.onItemSelected(getSelectedItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the settle chain so it neither keeps posting nor calls the listener after
        // detachment.
        handler.removeCallbacks(settleStep);
    }
}
