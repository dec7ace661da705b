/*
 * Shows a paged list of inquiry questions loaded from the server, lets the user tick questions,
 * and sends batch status changes for the ticked ones. initView reads the arguments, binds views
 * and listeners, sets up the list and loads page 1. Pull-to-refresh resets to page 1, and
 * load-more advances pageIndex; getData either replaces or appends to the shared questions list
 * that the adapter reads. The publish button sends the ticked questions with status 6, while the
 * apply button opens an auditor picker whose result sends them with status 4 and the chosen user.
 * A successful batch call, or an OK result from a detail screen, makes the hosting
 * SimpleReplyToAnswerActivity refresh.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.mellania.ejianli.bean.GetInquiryQuestions;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * 答疑
 */
public class SimpleAnsweringQuestionFragment extends BaseFragment {
    private View view;
    private SuperRecyclerView srv_answering_question;
    private TextView tv_external_release;
    private TextView tv_apply;
    /**
     * Shared by getData and InformAdapter: page 1 replaces the whole list and later pages append
     * to it. Each element carries its own is_selected flag, so ticks are lost whenever page 1
     * reloads.
     */
    private List<GetInquiryQuestions.Question> questions = new ArrayList();
    /**
     * One-based page number sent to the server; failed loads of later pages step it back so the
     * same page is requested again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Inquiry stage from the arguments. 3 and 4 decide which buttons and tick icons appear; it is
     * separate from the status sent by questionBatchOperations.
     */
    private int status;
    private String tendering_inquiry_id;
    private String dytjjz_time;
    private String dyjz_time;
    private String type;
    private String insert_user;
    private String unit_id;
    /**
     * Request codes that onActivityResult uses to tell a returning detail screen (TO_DETAIL) from
     * the auditor picker (TO_USER).
     */
    private final int TO_DETAIL = 0x01;
    private final int TO_USER = 0x02;
    /**
     * Last response parsed with errcode 200; load-more compares its curPage and totalPage to
     * decide whether another page exists.
     */
    private GetInquiryQuestions getInquiryQuestions;
    private InformAdapter informAdapter;
    /**
     * In stage 4, each successful load adds one for each question in the whole list whose
     * auditor_user is the local user. It is reset on page 1 and only tested for being above zero,
     * which picks INVISIBLE over GONE for the tick icons.
     */
    private int mynum = 0;
    private String auditor_user;

    /**
     * The order matters: fetchIntent must run before initDatas, because status and insert_user
     * decide button visibility. bindViews must run before bindListener and getData, which use the
     * views it finds.
     */
    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_simple_answering_question, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        //请求数据
        getData();
        return view;
    }

    /**
     * True when the local user id matches insert_user from the arguments; with stage 3 this
     * unlocks the buttons and the tick icons on every row.
     */
    private boolean isTender() {
        return Util.getLocalUserId(context).equals(insert_user);
    }

    /**
     * A detail screen returning OK asks the host activity to refresh. An OK result from the
     * auditor picker takes the first user in the "users" extra and sends all ticked questions to
     * that auditor with status 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {
            ((SimpleReplyToAnswerActivity) getActivity()).refresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_USER) {
            List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();
            users = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
            // A missing or empty user list sends nothing, so cancelling without picking leaves the
            // ticks as they were.
            if (users != null && users.size() > 0) {
                auditor_user = users.get(0).user_id;
                List<String> apply_ids = new ArrayList<>();
                //收集选中的问题id
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).is_selected) {
                        apply_ids.add(questions.get(i).tendering_inquiry_question_id);
                    }
                }
                questionBatchOperations(4, auditor_user, apply_ids);
            }

        }
    }


    /**
     * Resetting to page 1 makes getData replace the list and build a new adapter instead of
     * appending.
     */
    public void refresh() {
        pageIndex = 1;
        getData();
    }

    /**
     * The fragment must be created with an arguments Bundle, because getArguments returns null
     * otherwise and the first read would throw.
     */
    private void fetchIntent() {
        Bundle bundle = getArguments();
        status = bundle.getInt("status");
        tendering_inquiry_id = bundle.getString("tendering_inquiry_id");
        dytjjz_time = bundle.getString("dytjjz_time");
        dyjz_time = bundle.getString("dyjz_time");
        type = bundle.getString("type");
        insert_user = getArguments().getString("insert_user");
        unit_id = bundle.getString("unit_id");
    }

    /**
     * 获取问题列表
     */
    private void getData() {
        // Page 1 will replace the list, so the count of questions assigned to the user starts
        // again from zero.
        if (pageIndex == 1) {
            mynum = 0;
        }
        String url = ConstantUtils.getInquiryQuestions;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("tendering_inquiry_id", tendering_inquiry_id + "");
        params.addQueryStringParameter("type", type + "");
        UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + status + "--" + tendering_inquiry_id + type);
        // Both callbacks first stop the refresh and load-more spinners, whatever the outcome.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                //刷新成功
                loadSuccess();
                //隐藏下拉刷新和上拉加载控件
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as text with "200". On success, msg holds the JSON that
                    // is mapped to GetInquiryQuestions.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    //解析json数据
                    if ("200".equals(errcode)) {
                        getInquiryQuestions = JsonUtils.ToGson(msg, GetInquiryQuestions.class);
                        // An empty page 1 shows the no-data view. An empty later page only shows a
                        // toast, and the existing rows stay.
                        if (getInquiryQuestions != null && getInquiryQuestions.questions.size() > 0) {
                            //加载数据适配器
                            if (pageIndex == 1) {
                                questions = getInquiryQuestions.questions;
                                informAdapter = new InformAdapter();
                                srv_answering_question.setAdapter(informAdapter);
                            } else {
                                questions.addAll(getInquiryQuestions.questions);
                                informAdapter.notifyDataSetChanged();
                            }
                            // In stage 4 the publish button appears as soon as any question in the
                            // list is assigned to the local user for review.
                            if (status == 4) {
                                for (int i = 0; i < questions.size(); i++) {
                                    if (Util.getLocalUserId(context).equals(questions.get(i).auditor_user)) {
                                        tv_external_release.setVisibility(View.VISIBLE);
                                        mynum++;
                                    }
                                }
                            }
                        } else {
                            //没有数据的时候
                            if (pageIndex == 1) {
                                //加载空数据
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }
                    } else {
                        //显示加载失败的页面
                        loadNonet();
                        // A non-200 reply shows the failure page and rolls back a later page, so
                        // the next load-more retries it.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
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
                // A network failure on page 1 shows the no-network page. On a later page it steps
                // pageIndex back and shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    /**
     * Stage 3 with the local user as the inquiry's creator shows both buttons from the start. In
     * stage 4 the publish button can appear later, after getData finds assigned questions.
     */
    private void initDatas() {
        srv_answering_question.setLayoutManager(new LinearLayoutManager(context));
        srv_answering_question.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue,
                R.color.bg_blue);
        srv_answering_question.addItemDecoration(new DividerItemDecoration(context, 1));
        //判断用户权限
        // 如果是答疑阶段，就显示
        if (status == 3 && isTender()) {
            tv_external_release.setVisibility(View.VISIBLE);
            tv_apply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Apply opens the auditor picker for this unit, and its result comes back to
        // onActivityResult under TO_USER. Publish collects the ticked question ids and sends them
        // with status 6 and no auditor.
        switch (v.getId()) {
            case R.id.tv_apply:
                Intent intent = new Intent(context, SimpleAuditorActivity.class);
                intent.putExtra("unit_id", unit_id);
                startActivityForResult(intent, TO_USER);
                break;
            case R.id.tv_external_release:
                //对外发布
                List<String> tendering_inquiry_question_ids = new ArrayList<>();
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).is_selected) {
                        tendering_inquiry_question_ids.add(questions.get(i).tendering_inquiry_question_id);
                    }
                }
                questionBatchOperations(6, null, tendering_inquiry_question_ids);
                break;
        }
    }

    /**
     * 批量操作问题
     */
    private void questionBatchOperations(int status, String auditor_user, List<String> tendering_inquiry_question_ids) {
        String url = ConstantUtils.inquiryQuestionBatchOperation;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", tendering_inquiry_id);
        if (tendering_inquiry_question_ids.size() == 0) {
            ToastUtils.shortgmsg(context, "至少选择一个");
        } else {
            // The ids go in the POST body as one JSON array string, not as repeated parameters.
            params.addBodyParameter("tendering_inquiry_question_ids", "" + JsonUtils.toJSonStr(tendering_inquiry_question_ids));
            params.addBodyParameter("status", status + "");
            // Only the auditor path passes a user; publishing passes null, so no auditor_user
            // field is sent.
            if (auditor_user != null) {
                params.addBodyParameter("auditor_user", "" + auditor_user);
            }
            UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + status + "--" + tendering_inquiry_id);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    UtilLog.e("tag", responseInfo.result.toString());
                    //刷新成功
                    loadSuccess();
                    //隐藏下拉刷新和上拉加载控件
                    srv_answering_question.setRefreshing(false);
                    srv_answering_question.setLoadingMore(false);
                    srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        //解析json数据
                        if ("200".equals(errcode)) {
                            ToastUtils.shortgmsg(context, "成功");
                            ((SimpleReplyToAnswerActivity) getActivity()).refresh();
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            });
        }

    }

    private void bindListener() {
        tv_external_release.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        //设置下拉刷新监听器
        srv_answering_question.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }
        });
        //设置上拉加载更多
        srv_answering_question.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (getInquiryQuestions.curPage < getInquiryQuestions.totalPage) {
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
     * Holds the title, content, clickable body and tick icon of one question row.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_question_title;
        public TextView tv_question_content;
        public LinearLayout ll_content;
        //是否选择
        public ImageView iv_selected;

        public LocalViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
            tv_question_content = (TextView) itemView.findViewById(R.id.tv_question_content);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * 问题列表适配器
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
            GetInquiryQuestions.Question question = questions.get(position);
            holder.tv_question_title.setText(question.title);
            holder.tv_question_content.setText(question.content);
            // Tick icon rules: stage 3 for the creator shows it on every row. Stage 4 shows it
            // only on rows assigned to the local user; other rows use INVISIBLE, which keeps the
            // icon's space, if any row is assigned, and GONE otherwise. All other cases hide it.
            if (status == 3 && isTender()) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else if (status == 4) {
                if (Util.getLocalUserId(context) != null && Util.getLocalUserId(context).equals(question.auditor_user)) {
                    holder.iv_selected.setVisibility(View.VISIBLE);
                } else {
                    if (mynum > 0) {
                        holder.iv_selected.setVisibility(View.INVISIBLE);
                    } else {
                        holder.iv_selected.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }

            // The icon's selected state is set from the question's flag every time, so a recycled
            // row never keeps another question's tick.
            if (questions.get(position).is_selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            //切换选中状态
            holder.iv_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questions.get(position).is_selected = !questions.get(position).is_selected;
                    informAdapter.notifyDataSetChanged();
                }
            });
            //跳转界面
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SimpleSubmissionActivity.class);
                    intent.putExtra("tendering_inquiry_question_id", questions.get(position).tendering_inquiry_question_id);
                    intent.putExtra("unit_id", unit_id);
                    intent.putExtra("dytjjz_time", dytjjz_time);
                    intent.putExtra("dyjz_time", dyjz_time);
                    intent.putExtra("type", type);
                    intent.putExtra("insert_user", insert_user);
                    startActivityForResult(intent, TO_DETAIL);
                }
            });
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }
}
