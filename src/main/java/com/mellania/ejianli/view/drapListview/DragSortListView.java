/*
 * Lets the user reorder rows by a long-press drag. A GestureDetector spots the long press, and
 * startDrag snapshots the row into a bitmap and sets isdraging. dragTo then moves the snapshot and
 * reports each newly hovered position, and stopDrag clears all drag state on release. While
 * isdraging is set, interception and touch handling keep all events away from children and the
 * parent, and dispatchDraw paints the snapshot over the rows at alpha 180 of 255.
 */
package com.mellania.ejianli.view.drapListview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的列表: 长按一行把它 "拿起来" (画一个半透明的浮动副本跟着手指), 拖到哪一行上就回调
 * DragListener.drag(起始行, 当前所在行). 拖动期间 isdraging 为 true; 放手后置回 false 并重新布局,
 * 页面在 OnLayoutChangeListener 里据此提交排序. 列表本身不改适配器的数据.
 */
public class DragSortListView extends ListView {

    public interface DragListener {
        void drag(int position_from, int position_to);
    }

    /** 正在拖动 (拿起一行到放手之间) */
    public boolean isdraging = false;

    private DragListener dragListener;
    private boolean dragEnabled = false;
    private final GestureDetector gestureDetector;

    private int fromPosition = INVALID_POSITION;
    private int currentPosition = INVALID_POSITION;
    /**
     * floatTop is the snapshot's top edge in list coordinates. touchOffsetY is where inside the
     * row the finger landed, so the snapshot keeps that spot under the finger.
     */
    private Bitmap floatBitmap;
    private float floatTop;
    private float touchOffsetY;
    private final Paint floatPaint = new Paint();

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatPaint.setAlpha(180);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled && isdraging) {
            // Disabling mid-drag ends the drag at once, freeing the bitmap and releasing the
            // parent's touch lock.
            stopDrag();
        }
    }

    private void startDrag(int x, int y) {
        if (!dragEnabled) {
            return;
        }
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        // Converts the adapter position to a child index. A row with zero size cannot be drawn
        // into a bitmap, so the drag does not start.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        touchOffsetY = y - row.getTop();
        floatTop = row.getTop();
        fromPosition = position;
        currentPosition = position;
        isdraging = true;
        if (getParent() != null) {
            // Stops parents such as a scroll view from taking the gesture while the row is held.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragListener != null) {
            // Reports from == to right away, so the listener sees the drag begin before any move.
            dragListener.drag(fromPosition, currentPosition);
        }
        invalidate();
    }

    private void dragTo(int y) {
        floatTop = y - touchOffsetY;
        // Uses the horizontal center so the hovered row depends on y only. Points that map to no
        // row give INVALID_POSITION and keep the last row.
        int position = pointToPosition(getWidth() / 2, y);
        if (position != INVALID_POSITION && position != currentPosition) {
            currentPosition = position;
            if (dragListener != null) {
                dragListener.drag(fromPosition, currentPosition);
            }
        }
        // 拖到上下边缘时顺带滚动列表
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge / 2, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 0);
        }
        invalidate();
    }

    private void stopDrag() {
        isdraging = false;
        fromPosition = INVALID_POSITION;
        currentPosition = INVALID_POSITION;
        if (floatBitmap != null) {
            // The field is nulled after recycle so dispatchDraw cannot draw a recycled bitmap.
            floatBitmap.recycle();
            floatBitmap = null;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
        // 放手后重新布局, 页面的 OnLayoutChangeListener 看到 isdraging == false 再提交
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            // Also fed here so a long press is detected even when a child row consumes the touch.
            gestureDetector.onTouchEvent(ev);
        }
        if (isdraging) {
            // Once dragging, every later event is intercepted and delivered to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEnabled && !isdraging) {
            gestureDetector.onTouchEvent(ev);
        }
        if (isdraging) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo((int) ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isdraging && floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
