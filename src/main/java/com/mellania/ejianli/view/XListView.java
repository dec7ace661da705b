/*
 * Extends ListView with a pull-down header and a pull-up footer whose sizes follow the finger in
 * onTouchEvent. The header's inner content grows in height as the user drags at the top, and the
 * footer grows by bottom padding when dragging at the last row. On release, passing a dp threshold
 * calls startRefresh or startLoadMore, which set a busy flag, update the hint and notify
 * IXListViewListener. The list registers itself as its own scroll listener to learn the total row
 * count, and it forwards scroll events to any listener the caller sets.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新头和上拉加载更多尾的 ListView.
 * <p>
 * 列表头总是占第 0 行 (关掉下拉刷新也一样, 只是高度为 0), 所以调用方点击的 position 要减 1 才是数据下标.
 * 下拉超过头部高度后松手 -> onRefresh; 上拉超过阈值松手或点 "查看更多" -> onLoadMore.
 * 刷新 / 加载期间不会重复回调, 直到调用方 stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 刷新和加载更多的回调.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger movement is divided by this before it is applied, so a 90 px drag changes the header
     * or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过这么多 dp 松手才算加载更多 */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;
    /** 头部展开后超过这么多 dp 才算刷新 */
    private static final int HEADER_TRIGGER_DP = 60;

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    // 头部
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * mHeaderTrigger and mFooterDelta are the dp thresholds converted to pixels once at
     * construction; at density 2 they are 120 and 100 px.
     */
    private int mHeaderTrigger;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh or until pull refresh is disabled; while it is set,
     * touch moves no longer resize the header.
     */
    private boolean mPullRefreshing = false;

    // 尾部
    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private int mFooterDelta;
    /**
     * mEnablePullLoad starts false, so the footer content stays hidden until
     * setPullLoadEnable(true). In updateFooter, mLoadFinished takes priority over mPullLoading.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mLoadFinished;
    private boolean mIsFooterReady = false;

    /**
     * -1 means no known last touch Y; onTouchEvent then takes the current event's Y, so the first
     * delta is 0.
     */
    private float mLastY = -1;
    /**
     * Total row count from the last onScroll, including the header and footer rows; used to tell
     * when the footer row is visible.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Calls super because the override below only stores into mScrollListener. Going through
        // the override would never register with AbsListView and would make onScroll forward to
        // itself.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderTrigger = (int) (HEADER_TRIGGER_DP * density);
        mFooterDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density);

        // 头部: 外层 mHeaderView 常驻, 用内容的高度表示拉开了多少
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderHint = newHint(context);
        mHeaderHint.setText("下拉刷新");
        texts.addView(mHeaderHint);
        mHeaderTime = newHint(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderTime);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.leftMargin = (int) (8 * density);
        mHeaderContent.addView(texts, tlp);
        // The content starts at height 0, so the header row takes no space until it is pulled or a
        // refresh starts.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        // 尾部: 外层常驻 (列表行藏不掉), 关掉加载更多时藏起里面的内容, 外层高度就是 0; 点 "查看更多" 也能加载
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        mFooterContent.setPadding(pad, pad, pad, pad);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = newHint(context);
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping the footer goes through startLoadMore, so it obeys the same enabled, finished
        // and busy checks as a pull.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Because pull load is off by default, this hides the footer content right away.
        updateFooter();
    }

    private TextView newHint(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次, 且在第一次 setAdapter 之前加, 保证它排在所有数据行之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开关下拉刷新. 关掉时头部收起 (仍占第 0 行).
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /**
     * 开关上拉加载更多. 打开时也清掉 "已全部加载" 的状态.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling clears the finished state so loading can resume. Disabling drops any
            // busy state directly.
            mLoadFinished = false;
        } else {
            mPullLoading = false;
        }
        updateFooter();
    }

    /**
     * 数据已全部加载: 尾部显示 "已全部加载", 不再响应点击和上拉.
     */
    public void setPullLoadFinish() {
        mLoadFinished = true;
        mPullLoading = false;
        updateFooter();
    }

    /**
     * 刷新结束: 头部收起, 之后可以再次下拉刷新.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText("下拉刷新");
        }
        // Runs even when no refresh is active, which also snaps back a header left partly open.
        setHeaderHeight(0);
    }

    /**
     * 加载更多结束: 尾部回到 "查看更多".
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        updateFooter();
    }

    /**
     * 头部显示的上次刷新时间.
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        // Null or empty text hides the time line so it takes no space.
        mHeaderTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 由代码发起一次下拉刷新 (和用户下拉松手的效果相同). 下拉刷新关着或正在刷新时不做事.
     */
    public void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        // Opens the header to exactly the trigger height so the spinner shows. The flag is set
        // before the listener runs, so a stopRefresh called inside onRefresh takes effect.
        setHeaderHeight(mHeaderTrigger);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * 发起一次加载更多 (点尾部或上拉松手). 加载更多关着, 已全部加载或正在加载时不做事.
     */
    public void startLoadMore() {
        if (!mEnablePullLoad || mLoadFinished || mPullLoading) {
            return;
        }
        mPullLoading = true;
        // The footer switches to the spinner and loading text before the listener runs.
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    public boolean isRefreshing() {
        return mPullRefreshing;
    }

    public boolean isLoadingMore() {
        return mPullLoading;
    }

    private void updateFooter() {
        // When loading has finished, the final text still shows even with pull load disabled,
        // because mLoadFinished keeps this branch from hiding it.
        if (!mEnablePullLoad && !mLoadFinished) {
            // 关掉加载更多时整个尾部不占地方
            mFooterProgress.setVisibility(View.GONE);
            mFooterContent.setVisibility(View.GONE);
            return;
        }
        // Resetting the padding to 12 dp also shrinks a footer stretched by a pull back to its
        // normal size.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterContent.setPadding(pad, pad, pad, pad);
        mFooterContent.setVisibility(View.VISIBLE);
        if (mLoadFinished) {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("已全部加载");
        } else if (mPullLoading) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载...");
        } else {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights would be read as MATCH_PARENT or WRAP_CONTENT constants in layout
        // params, so values are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, to avoid a layout request on every
        // move event.
        if (lp.height != height) {
            lp.height = height;
            mHeaderContent.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is screen-based, so the delta is not disturbed by the list or header
                // moving under the finger.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizing continues while the header is already open even when the finger moves
                // up (delta < 0), letting the user push it closed. When the header height is 0,
                // only a downward move opens it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 在顶部往下拉: 拉开头部
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // At density 2 the trigger is 120 px, so a 240 px finger drag from closed
                    // (about 133 px of header) shows the release hint.
                    mHeaderHint.setText(getHeaderHeight() > mHeaderTrigger ? "松开刷新数据" : "下拉刷新");
                    // Pins the list to its first row so the header stays in view while it grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mLoadFinished && !mPullLoading
                        && getLastVisiblePosition() == mTotalItemCount - 1 && deltaY < 0) {
                    // 在底部往上拉: 用尾部的下边距表示拉开了多少
                    int bottom = (int) (mFooterContent.getPaddingBottom() - deltaY / OFFSET_RADIO);
                    mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
                            mFooterContent.getPaddingRight(), bottom);
                    mFooterHint.setText(bottom > mFooterDelta ? "松开载入更多" : "查看更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手
                mLastY = -1;
                // A released header below the trigger snaps shut; above it the refresh starts and
                // the header settles at the trigger height.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderTrigger) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        mHeaderHint.setText("下拉刷新");
                    }
                }
                if (mEnablePullLoad && !mLoadFinished && !mPullLoading) {
                    // Read before updateFooter, which restores the padding and would erase the
                    // pull distance.
                    boolean pulled = mFooterContent.getPaddingBottom() > mFooterDelta;
                    updateFooter();
                    if (pulled) {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        // Always passes the event on, so normal list scrolling and item clicks still happen
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of replacing the list's own registration; events
        // reach it through the two forwarding methods below.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the last-row check in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
