// Working replacement for the PullToRefresh widget library (not available here): a real ListView
// inside PullToRefreshBase. Like the original widget it puts a header row at list position 0 (so
// item positions are one ahead of adapter indices) and shows the refresh state in it; a footer
// row "点击加载更多" starts a pull-up refresh when the mode allows one, as does scrolling to the end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderText;
    private TextView mFooterText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);

        FrameLayout header = new FrameLayout(context);
        mHeaderText = makeStateText(context, "正在刷新...");
        header.addView(mHeaderText);
        listView.addHeaderView(header, null, false);

        FrameLayout footer = new FrameLayout(context);
        mFooterText = makeStateText(context, "点击加载更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh(true);
            }
        });
        footer.addView(mFooterText);
        listView.addFooterView(footer, null, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes the header and footer rows, so it is never below 2 and the
                // first test always holds. With 3 items it is 5, and a load starts when a scroll
                // stops with position 4 (the footer) in view. The library widget, unlike this one,
                // starts a refresh only from a pull gesture.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    startRefresh(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    private static TextView makeStateText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        tv.setVisibility(View.GONE);
        return tv;
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing, boolean fromEnd) {
        if (mHeaderText == null || mFooterText == null) {
            return;
        }
        mHeaderText.setVisibility(refreshing && !fromEnd ? View.VISIBLE : View.GONE);
        if (refreshing && fromEnd) {
            mFooterText.setText("正在加载...");
            mFooterText.setClickable(false);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setText("点击加载更多");
            mFooterText.setClickable(true);
            mFooterText.setVisibility(getMode().permitsPullFromEnd() ? View.VISIBLE : View.GONE);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
