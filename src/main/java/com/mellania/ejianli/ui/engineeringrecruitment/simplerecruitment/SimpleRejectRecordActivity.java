/*
 * Shows a read-only list of rejection records passed in by the caller. onCreate reads the list
 * from the Intent extra "questionReject", binds the SuperRecyclerView, wires the listeners, sets
 * the layout manager and dividers, then attaches InformAdapter. The adapter binds each record's
 * user name, opinion and formatted time. Nothing is fetched here, so the refresh and load-more
 * callbacks only clear their progress indicators.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiryQuestion;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SimpleRejectRecordActivity extends BaseActivity {

    private SuperRecyclerView srv_reject_record;
    /**
     * Starts as an empty list, but fetchIntent replaces it with the extra's value. Callers must
     * pass that extra: a missing one leaves this field null, and getItemCount reads its size.
     */
    private List<GetInquiryQuestion.Reject> questionReject = new ArrayList<>();
    private InformAdapter informAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.activity_simple_reject_record);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void getData() {
        // loadSuccess is called before the adapter is attached. Both spinners are then turned off
        // and the load-more view hidden, because the whole list is already in memory.
        loadSuccess();
        informAdapter = new InformAdapter();
        srv_reject_record.setAdapter(informAdapter);
        srv_reject_record.setRefreshing(false);
        srv_reject_record.setLoadingMore(false);
        srv_reject_record.getMoreProgressView().setVisibility(View.GONE);
    }

    private void initData() {
        setBaseTitle("驳回记录");
        srv_reject_record.setLayoutManager(new LinearLayoutManager(context));
        // Repeating one colour in all four slots gives a single-colour refresh spinner.
        srv_reject_record.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
        srv_reject_record.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    private void bindListener() {
        // Taps and long presses on rows are registered but do nothing.
        srv_reject_record.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        srv_reject_record.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No data is reloaded on a pull, so this only stops the spinner and hides the
                // progress indicators.
                srv_reject_record.setRefreshing(false);
                srv_reject_record.setLoadingMore(false);
                srv_reject_record.getMoreProgressView().setVisibility(View.GONE);
            }
        });
        srv_reject_record.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // There is never a further page to load, so the load-more request is closed at
                // once.
                srv_reject_record.setRefreshing(false);
                srv_reject_record.setLoadingMore(false);
                srv_reject_record.getMoreProgressView().setVisibility(View.GONE);
            }
        });
    }

    private void bindViews() {
        srv_reject_record = (SuperRecyclerView) findViewById(R.id.srv_reject_record);
    }

    private void fetchIntent() {
        // The extra must be a serializable List of Reject. Its element type is not checked here,
        // so a list of another type fails only when a row is bound.
        questionReject = (List<GetInquiryQuestion.Reject>) getIntent().getSerializableExtra("questionReject");
    }

    /**
     * Binds rows straight from questionReject by position. The item count follows that list's
     * size.
     */
    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_reject_record, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, final int position) {
            holder.tv_reject_user_name.setText(questionReject.get(position).reject_user_name);
            holder.tv_reject_reason.setText(questionReject.get(position).reject_opinion);
            // A null time writes an empty string rather than leaving the view alone, which also
            // clears text left over when a row view is recycled. Otherwise the time is formatted
            // with the BAR_YMD pattern from TimeTools.
            if (null != questionReject.get(position).reject_time) {
                holder.tv_reject_time.setText(TimeTools.parseTime(questionReject.get(position).reject_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_reject_time.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return questionReject.size();
        }
    }

    /**
     * Looks up the three TextViews once per inflated row, so onBindViewHolder only sets their
     * text.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_reject_time;
        public TextView tv_reject_reason;
        public TextView tv_reject_user_name;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_reject_time = (TextView) itemView.findViewById(R.id.tv_reject_time);
            tv_reject_user_name = (TextView) itemView.findViewById(R.id.tv_reject_user_name);
            tv_reject_reason = (TextView) itemView.findViewById(R.id.tv_reject_reason);
        }
    }

}
