/*
 * Detects taps and long presses on RecyclerView rows by passing intercepted events to a
 * GestureDetector. Taps are handled inline in onInterceptTouchEvent when the detector reports a
 * single tap up. Long presses come through the detector callback, which finds the row again
 * through the RecyclerView stored on the last intercepted event. Both paths turn the touched child
 * into its adapter position and skip rows that have none.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的行点击: 轻点一行回调 onItemClick, 长按回调 onLongClick, position 是该行的适配器位置.
 * 不拦截触摸, 行内按钮自己的点击照常生效.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View itemView, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * Set on each intercepted event, and the long-press callback depends on it, so it is null
     * until the first touch.
     */
    private RecyclerView mRecyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the up event of a tap as handled, and
                // that is the only signal the tap branch acts on.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses fire from the detector's own timer, outside the intercept call, so
                // the view and listener are checked again here.
                if (mRecyclerView == null || mListener == null) {
                    return;
                }
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = mRecyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mRecyclerView = view;
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only when a child is under the finger and a listener exists; a down
        // over empty space never reaches it.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
            }
        }
        // Always returns false, so the rows keep their own touch handling and onTouchEvent below
        // is never called for these gestures.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
