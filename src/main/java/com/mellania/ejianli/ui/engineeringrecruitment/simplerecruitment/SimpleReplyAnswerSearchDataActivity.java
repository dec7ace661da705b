/*
 * Shows a paged list of inquiry questions fetched from the question search endpoint, filtered by
 * the inquiry, unit, keyword and type passed in the launching intent. onCreate reads the extras
 * and wires the list before requesting the first page; getDatas is the single request path used by
 * the first load, reload, pull-to-refresh and load-more, with pageIndex and isFirst as the shared
 * state. A successful first page replaces the list and installs a new adapter, and later pages are
 * appended. Tapping a row opens SimpleSubmissionActivity for that question, carrying the inquiry
 * context along.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiryQuestions;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleReplyAnswerSearchDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private SuperRecyclerView super_recycler_view;
    private ImageView iv_back;
    /**
     * Number of the last page requested. getDatas increments it before sending, so 0 means the
     * next request asks for page 1, and a failed request steps it back so the same page is
     * retried.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Makes loadStart run only on the first request; onReloadClick sets it again so a reload shows
     * the loading state once more.
     */
    private boolean isFirst = true;
    /**
     * Most recent parsed response; its totalRecorder decides whether load-more fetches another
     * page.
     */
    private GetInquiryQuestions getInquiryQuestions;
    /**
     * Backing list for QuestionAdapter and for item clicks. Page 1 replaces it with the response
     * list; later pages append to it.
     */
    private List<GetInquiryQuestions.Question> questions = new ArrayList<>();
    private QuestionAdapter questionAdapter;
    /**
     * Unit used as a search filter, sent as the "unit_id" query parameter, while unit_id is only
     * passed on to the submission screen.
     */
    private String search_unit_id;
    private String content;
    private String tendering_inquiry_id;
    private String dytjjz_time;
    private String dyjz_time;
    private String type;
    private String unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_simple_reply_answer_search_data, R.id.rl_top, R.id.super_recycler_view);
        // Extras must be read before getDatas builds the query, and views bound before initDatas
        // configures them.
        fetchIntent();
        bindViews();
        initDatas();
        setListener();
        getDatas();

    }


    private void fetchIntent() {
        Intent intent = getIntent();
        search_unit_id = intent.getStringExtra("search_unit_id");
        unit_id = intent.getStringExtra("unit_id");
        content = intent.getStringExtra("content");
        tendering_inquiry_id = intent.getStringExtra("tendering_inquiry_id");
        dytjjz_time = getIntent().getStringExtra("dytjjz_time");
        dyjz_time = getIntent().getStringExtra("dyjz_time");
        type = getIntent().getStringExtra("type");
    }


    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);


    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red,
                R.color.bg_red, R.color.bg_red,
                R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));

        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        // The position indexes questions directly, so it matches the adapter rows as long as both
        // use the same list.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, SimpleSubmissionActivity.class);
                intent.putExtra("tendering_inquiry_id", tendering_inquiry_id);
                intent.putExtra("tendering_inquiry_question_id", questions.get(position).tendering_inquiry_question_id);
                intent.putExtra("unit_id", unit_id);
                intent.putExtra("dytjjz_time", dytjjz_time);
                intent.putExtra("dyjz_time", dyjz_time);
                intent.putExtra("type", type);
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing the list and setting isFirst makes the reload behave like the first load;
        // pageIndex is not reset here.
        questions.clear();
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Set to 0 because getDatas increments first, so the refresh requests page 1, and the
        // page-1 branch of onSuccess then replaces the whole list.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The progress view is hidden here rather than after the response. With pageSize 20 and
        // totalRecorder 45, loads happen at 20 and 40 loaded items, and stop at 45.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (questions.size() < getInquiryQuestions.totalRecorder) {
            getDatas();

        }
    }

    private void getDatas() {
        // Incremented before the request so the callbacks can compare against 1 to tell the first
        // page from later ones.
        pageIndex++;
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        // Keyword and search unit are sent only when non-empty, so an empty search lists every
        // question of the inquiry.
        if (!TextUtils.isEmpty(content)) {
            params.addQueryStringParameter("content", content + "");
        }
        if (!TextUtils.isEmpty(search_unit_id)) {
            params.addQueryStringParameter("unit_id", search_unit_id + "");
        }

        // These parameters are always added, whether or not the extras were present.
        params.addQueryStringParameter("tendering_inquiry_id", tendering_inquiry_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("type", type + "");
        UtilLog.e("tag", "type:" + type);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchInquiryQuestions, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                // A failure on page 1 leaves nothing to show, so the no-network state is used; on
                // later pages the loaded rows stay and only a toast appears.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", message.toString());
                    ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Undoes the increment from getDatas so the next refresh or load-more requests the
                // same page again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode arrives as a string and is parsed; 200 means success, and msg then
                    // holds the JSON body parsed into GetInquiryQuestions.
                    if (Integer.parseInt(errcode) == 200) {

                        getInquiryQuestions = JsonUtils.ToGson(msg, GetInquiryQuestions.class);
                        // A totalRecorder of 0 shows the no-data state and leaves the current list
                        // and adapter unchanged.
                        if (getInquiryQuestions.totalRecorder > 0) {
                            loadSuccess();
                            // For page 1 the list field is pointed at the response list and a
                            // fresh adapter is set, which also covers refresh after earlier pages
                            // had been appended.
                            if (pageIndex == 1) {
                                questions.clear();
                                questions = getInquiryQuestions.questions;
                                questionAdapter = new QuestionAdapter();
                                super_recycler_view.setAdapter(questionAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages append to the same list the adapter reads, so
                                // notifyDataSetChanged is enough to show them.
                                questions.addAll(getInquiryQuestions.questions);
                                questionAdapter.notifyDataSetChanged();

                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 code is handled like a failure: no-network state on page 1, a
                        // toast with the server message otherwise, and pageIndex rolled back.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_selected;
        public TextView tv_question_title;
        public TextView tv_question_content;
        public LinearLayout ll_content;

        public LocalViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
            tv_question_content = (TextView) itemView.findViewById(R.id.tv_question_content);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Reads the enclosing activity's questions field on every call, so it always reflects
     * whichever list that field currently holds.
     */
    class QuestionAdapter extends RecyclerView.Adapter<LocalViewHolder> {


        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_answering_qusetion, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            holder.tv_question_title.setText(questions.get(position).title);
            holder.tv_question_content.setText(questions.get(position).content);
            // The selection icon is always hidden in this list, yet its selected state is still
            // set from is_selected for each row.
            holder.iv_selected.setVisibility(View.GONE);
            if (questions.get(position).is_selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }
}
