// Working replacement for the PullToRefresh widget library (not available here): a vertical
// LinearLayout holding one refreshable view. It has no drag gesture: setRefreshing() (or the
// subclass's own trigger, e.g. reaching the end of a list) calls the OnRefreshListener2 for the
// direction the Mode allows, and onRefreshComplete() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which refresh directions are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when the user asks to refresh from the start (down) or to load more at the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mRefreshingFromEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Makes the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Shows or hides the subclass's refresh indicators. */
    protected void onRefreshStateChanged(boolean refreshing, boolean fromEnd) {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
        onRefreshStateChanged(mRefreshing, mRefreshingFromEnd);
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as if the user had pulled: from the start when the mode allows it,
     * otherwise from the end. Does nothing when the mode is DISABLED or a refresh is running.
     */
    public final void setRefreshing() {
        if (mMode.permitsPullFromStart()) {
            startRefresh(false);
        } else if (mMode.permitsPullFromEnd()) {
            startRefresh(true);
        }
    }

    /** Ends the running refresh; the next pull can start. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        onRefreshStateChanged(false, mRefreshingFromEnd);
    }

    /** Starts a refresh at the start (false) or end (true) of the content, if the mode allows it. */
    protected final void startRefresh(boolean fromEnd) {
        if (mRefreshing) {
            return;
        }
        if (fromEnd ? !mMode.permitsPullFromEnd() : !mMode.permitsPullFromStart()) {
            return;
        }
        mRefreshing = true;
        mRefreshingFromEnd = fromEnd;
        onRefreshStateChanged(true, fromEnd);
        OnRefreshListener2<T> listener = mOnRefreshListener2;
        if (listener != null) {
            if (fromEnd) {
                listener.onPullUpToRefresh(this);
            } else {
                listener.onPullDownToRefresh(this);
            }
        }
    }
}
