/*
 * Shows a paged list of pending questions for the signed-in user and opens the submission screen
 * for a tapped row. initView binds the views, wires pull-to-refresh and load-more, and sets up the
 * list. Every resume reloads page 1. getData sends a GET with the stored token and page
 * parameters, then parses the reply. Page 1 replaces the list and installs a new InformAdapter,
 * while later pages append to it. The pageIndex, questions and getQuestions fields are shared by
 * the request callback, both scroll listeners and the adapter, so all of them read the latest page
 * state.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetQuestions;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.SubmissionActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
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

/**
 * 答疑整合类
 *
 */
public class CommissionAnsweringFragment extends BaseFragment {
    private TextView tv_external_release;
    private SuperRecyclerView srv_answering_question;
    private View view;
    private TextView tv_apply;
    private GetQuestions getQuestions;
    /**
     * Backs InformAdapter. A successful first page replaces this reference with the parsed list,
     * so the adapter must always read the field rather than keep its own copy.
     */
    private List<GetQuestions.Question> questions = new ArrayList<>();
    /**
     * One-based page number. Refresh and pull-down set it to 1, load-more raises it before the
     * request, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private InformAdapter informAdapter;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_answering_question, 0, R.id.ll_content);
        fetchIntent();
        // bindViews must run before bindListener and initDatas, because both of those dereference
        // the view fields it assigns.
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment returns to the foreground, so rows changed
        // elsewhere show up.
        refresh();
    }


    public void refresh() {
        pageIndex = 1;
        getData();
    }

    private void fetchIntent() {

    }


    private void getData() {
        String url = ConstantUtils.getQuestionBacklogs;
        // The stored token is sent unchanged as the Authorization header, and an empty string is
        // used when none is saved.
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Paging goes in the query string. For example, the second load-more after a refresh sends
        // pageIndex=3 and pageSize=20.
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                // The spinners are stopped before parsing, so a JSONException below still leaves
                // the list idle.
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws if either key is absent. That exception is caught below and
                    // only printed, so the screen keeps its previous content.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as text. Any value other than "200" shows the no-network
                    // state, whatever page was requested.
                    if ("200".equals(str)) {
                        getQuestions = JsonUtils.ToGson(msg, GetQuestions.class);

                        // A null or empty result means "no rows" on page 1. On a later page it
                        // only triggers a toast and keeps the rows already shown.
                        if (getQuestions != null && getQuestions.questions.size() > 0) {
                            if (pageIndex == 1) {
                                questions = getQuestions.questions;
                                // A new adapter is needed here because the list reference was just
                                // replaced.
                                informAdapter = new InformAdapter();
                                srv_answering_question.setAdapter(informAdapter);
                            } else {
                                // Later pages extend the same list the current adapter reads, so a
                                // notify call is enough.
                                questions.addAll(getQuestions.questions);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }

                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    // Rolling back the page lets the next load-more retry the same page. For
                    // example, if page 3 fails, pageIndex drops to 2, and the next scroll raises
                    // it to 3 again.
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    private void initDatas() {
        // Vertical list with a blue refresh spinner and a divider between rows.
        srv_answering_question.setLayoutManager(new LinearLayoutManager(context));
        srv_answering_question.getSwipeToRefresh().setColorSchemeResources(
                R.color.bg_blue, R.color.bg_blue, R.color.bg_blue,
                R.color.bg_blue);
        srv_answering_question.addItemDecoration(new DividerItemDecoration(
                context, 1));


    }

    private void bindListener() {
        tv_external_release.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        //下拉刷新的监听
        srv_answering_question.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }
        });
        //滑动到底部要加载更多的监听事件
        srv_answering_question.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Uses the curPage and totalPage from the last reply. With curPage 2 and totalPage
                // 3, page 3 is requested; at 3 of 3, the progress view is just hidden.
                if (getQuestions.curPage < getQuestions.totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        srv_answering_question = (SuperRecyclerView) view.findViewById(R.id.srv_answering_question);
        tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);

    }

    /**
     * 结果列表的适配器
     */
    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_answering_qusetion, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final LocalViewHolder holder, final int position) {
            // position is captured when the row is bound, and both click handlers below use that
            // value.
            holder.tv_question_title.setText(questions.get(position).title);
            holder.tv_question_content.setText(questions.get(position).content);
            holder.iv_selected.setVisibility(View.GONE);
            if (questions.get(position).is_selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            //选定事件
            holder.iv_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's stored flag and rebinds every row, so the icon's selected
                    // state follows the model.
                    questions.get(position).is_selected = !questions.get(position).is_selected;
                    informAdapter.notifyDataSetChanged();
                }
            });
            //进入详情事件
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubmissionActivity.class);
                    // The detail screen gets the question id, empty time extras, type "1" and
                    // daiban set to true.
                    intent.putExtra("tendering_question_id",questions.get(position).tendering_question_id);
                    intent.putExtra("dytjjz_time", "");
                    intent.putExtra("dyjz_time", "");
                    intent.putExtra("type","1");
                    intent.putExtra("daiban", true);
                    startActivity(intent);

                }
            });

        }

        @Override
        public int getItemCount() {
            // Tracks the current questions list, which grows as pages are appended.
            return questions.size();
        }


    }

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated findViewById
     * lookups.
     */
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


}
