/*
 * Places the right view just past the right edge of the content and reveals it by scrolling this
 * view's own content horizontally, so getScrollX, from 0 to the right view's width, is how far the
 * row is open. onInterceptTouchEvent decides when a gesture becomes a horizontal drag or a tap
 * that closes the row. onTouchEvent then moves the scroll position and, on release, animates to
 * fully open or fully closed through a Scroller driven by computeScroll. Vertical movement is
 * never claimed.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可左滑的行: 内容 (setContentView) 铺满整行, 右边藏着操作区 (setRightView, 如 "删除").
 * 可滑动 (setCanSide(true)) 时, 手指向左横划拉出右边的操作区, 松手过半就停在打开, 否则收回;
 * 打开时点内容区先收回. 竖向滑动交给外层列表.
 */
public class SwipeLayout extends ViewGroup {

    protected View contentView;
    protected View rightView;
    /**
     * Defaults to true; only setCanSide closes an open row when swiping is turned off.
     */
    protected boolean canSide = true;
    protected Interpolator openInterpolator;
    protected Interpolator closeInterpolator;

    /**
     * Replaced on each smoothScrollTo so the chosen interpolator takes effect; the instance from
     * the constructor only covers the time before the first animation.
     */
    private Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * True when the current gesture started on the content of an open row; on release it closes
     * the row unless the finger dragged.
     */
    private boolean closingOnTap;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setContentView(View view) {
        if (contentView != null) {
            // Removing the old view first keeps a single content child, and index 0 keeps it first
            // among the children.
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        if (view != null) {
            // Its height is forced to the row height in onMeasure whatever these params say.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 是否可以左滑; 关掉时立刻收回.
     */
    public void setCanSide(boolean canSide) {
        this.canSide = canSide;
        if (!canSide) {
            quickClose();
        }
    }

    public boolean isOpen() {
        // Any partial reveal counts as open, including during a drag or an animation.
        return getScrollX() > 0;
    }

    /** 动画收回 */
    public void close() {
        smoothScrollTo(0, closeInterpolator);
    }

    /** 动画打开 */
    public void open() {
        smoothScrollTo(rightWidth(), openInterpolator);
    }

    /** 立刻收回 */
    public void quickClose() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The Scroller is stopped first so that computeScroll does not move the row back to the
        // animation's position.
        scrollTo(0, 0);
    }

    private int rightWidth() {
        // A GONE right view counts as zero width, which blocks dragging in onInterceptTouchEvent
        // and makes open() scroll to 0; before the first measure the width is also 0.
        return rightView == null || rightView.getVisibility() == GONE ? 0 : rightView.getMeasuredWidth();
    }

    private void smoothScrollTo(int x, Interpolator interpolator) {
        // A fresh Scroller is how the interpolator is applied; every move takes 250 ms whatever
        // the distance, so closing from scroll 120 gives dx -120.
        scroller = new Scroller(getContext(), interpolator);
        int dx = x - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // postInvalidate keeps computeScroll running each frame until the scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            // The content is forced to the full width and gets the parent's height spec; its
            // measured height becomes the row height.
            measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = contentView.getMeasuredHeight();
        }
        // An exact parent height overrides the content's height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (rightView != null) {
            // An UNSPECIFIED width lets the right view choose its own width, and the exact height
            // makes it match the row.
            rightView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            // With a 1080 px row and a 240 px right view, the view sits at 1080 to 1320, and
            // scrollX 240 shows content from x 240 plus the whole right view.
            contentView.layout(0, 0, width, height);
        }
        if (rightView != null) {
            rightView.layout(width, 0, width + rightView.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closingOnTap = false;
                // A new touch stops any running open or close animation where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // 打开时按在内容区: 这一下只用来收回
                if (isOpen() && ev.getX() < getWidth() - getScrollX()) {
                    // Visible content ends at getWidth() - getScrollX(): with width 1080 and
                    // scroll 240, a touch left of 840 is on the content, and intercepting keeps it
                    // from the content's own click handlers.
                    closingOnTap = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canSide && rightWidth() > 0) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // A move counts as a swipe only past the touch slop and only if it is more
                    // horizontal than vertical; otherwise the event goes on to the children and
                    // the outer list can scroll.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = ev.getX();
                        if (getParent() != null) {
                            // Once the move is horizontal, the outer list is kept from taking over
                            // the drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Also reached for a down that onInterceptTouchEvent claimed in order to close an
                // open row; returning canSide decides whether this view keeps the rest of the
                // gesture.
                return canSide;
            case MotionEvent.ACTION_MOVE:
                if (!canSide) {
                    return false;
                }
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (dragging) {
                    // Moving the finger left raises scrollX: at scroll 100 with the finger 30 px
                    // further left, target = 100 - (-30) = 130, which is then clamped to 0 through
                    // rightWidth().
                    int target = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(0, Math.min(rightWidth(), target)), 0);
                }
                // lastX is updated on every move, even before dragging starts, so the first drag
                // step uses only the latest movement.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    // Gives the outer list back its interception for later gestures.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // On release, a tap on an open row's content closes it; otherwise the row opens if
                // more than half is revealed, so with a 240 px view, 121 opens and 120 closes.
                if (closingOnTap && !dragging) {
                    close();
                } else if (getScrollX() > rightWidth() / 2) {
                    open();
                } else {
                    close();
                }
                // These are reset here so that the next gesture starts clean even if its down
                // arrives in onTouchEvent only.
                dragging = false;
                closingOnTap = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without any effect.
                return true;
        }
    }
}
