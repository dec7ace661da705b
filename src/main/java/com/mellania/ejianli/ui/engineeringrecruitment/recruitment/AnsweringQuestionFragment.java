/*
 * Shows a paged list of tender questions and lets eligible users tick some of them and post a
 * batch operation for the ticked ones. initView reads the fragment arguments, binds views and
 * listeners, sets up the list, then loads page 1. Pull-to-refresh goes back to page 1, and
 * scrolling to the end asks for the next page while the last response reports more pages. The
 * adapter reads the shared questions list and its is_selected flags, and both batch paths collect
 * ids from them. After a successful batch or an OK result from a question screen, the host
 * ReplyToAnswerActivity is asked to refresh.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Activity;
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

public class AnsweringQuestionFragment extends BaseFragment {

    private View view;
    private SuperRecyclerView srv_answering_question;
    private TextView tv_external_release;
    private TextView tv_apply;
    /**
     * List status sent to the server; it also picks the controls: 3 with the local user as
     * insert_user shows both buttons and every checkbox, while 4 shows checkboxes only on
     * questions the local user audits.
     */
    private int status;
    private String tendering_id;
    private String dytjjz_time;
    /**
     * Last parsed page response; its curPage and totalPage decide whether load-more sends another
     * request.
     */
    private GetQuestions getQuestions;
    /**
     * Backing list for the adapter; page 1 replaces it with the response list and later pages
     * append to it.
     */
    private List<GetQuestions.Question> questions = new ArrayList<>();
    /**
     * One-based page number: load-more raises it, refresh resets it, and a failed later page steps
     * it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private final int TO_DETAIL = 1;
    private final int TO_USER = 2;
    private InformAdapter informAdapter;
    private String auditor_user;
    private String dyjz_time;
    private String type;
    private String insert_user;
    private String unit_id;
    /**
     * Number of loaded questions audited by the local user when status is 4; while above zero,
     * rows the user does not audit keep an invisible checkbox so the text stays aligned.
     */
    private int mynum = 0;


    @Override
    public View initView() {
        // Order matters: initDatas reads status and insert_user, so fetchIntent must run first,
        // and listeners need the views bound by bindViews.
        view = createViewLoad(R.layout.fragment_answering_question, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getData();

        return view;
    }


    //判断当前用户是不是招标人
    private boolean isTender() {
        // True only when the local user id equals the insert_user argument, so this is valid only
        // after fetchIntent.
        return Util.getLocalUserId(context).equals(insert_user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from a question screen reloads through the host activity; the cast assumes
        // the host is ReplyToAnswerActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {
            ((ReplyToAnswerActivity) getActivity()).refresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_USER) {
            // Only the first returned user becomes the auditor; the ticked question ids are then
            // posted with status 4, and an empty selection ends in a toast without a request.
            List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();
            users = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
            if (users != null && users.size() > 0) {
                auditor_user = users.get(0).user_id;
                List<String> apply_ids = new ArrayList<>();
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).is_selected) {
                        apply_ids.add(questions.get(i).tendering_question_id);
                    }
                }
                questionBatchOperations(4, auditor_user, apply_ids);
            }
        }

    }

    /**
     * Restarts loading from page 1, which also rebuilds the adapter once data arrives.
     */
    public void refresh() {
        pageIndex = 1;
        getData();
    }

    private void fetchIntent() {
        // Every value comes from the arguments bundle, so the fragment must be created with one.
        status = getArguments().getInt("status");
        tendering_id = getArguments().getString("tendering_id");
        dytjjz_time = getArguments().getString("dytjjz_time");
        dyjz_time = getArguments().getString("dyjz_time");
        type = getArguments().getString("type");
        insert_user = getArguments().getString("insert_user");
        unit_id = getArguments().getString("unit_id");
    }


    private void getData() {
        // Page 1 replaces the whole list, so the auditor count starts again from zero.
        if (pageIndex == 1) {
            mynum = 0;
        }
        String url = ConstantUtils.getQuestions;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token saved under the key token is sent as the Authorization header; if none is
        // saved, the default empty string is sent.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("tendering_id", "" + tendering_id);
        params.addQueryStringParameter("type", "" + type);
        UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + status + "--" + tendering_id + type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Every successful response stops the refresh and load-more indicators, whatever
                // its errcode, so the list never stays in a loading state.
                loadSuccess();
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The errcode is compared as the string "200", and msg holds the JSON payload
                    // that is parsed into GetQuestions; any other code shows the no-network state.
                    if ("200".equals(errcode)) {

                        getQuestions = JsonUtils.ToGson(msg, GetQuestions.class);

                        if (getQuestions != null && getQuestions.questions.size() > 0) {
                            // Page 1 installs a new adapter so stale rows vanish; later pages
                            // append, so with pageSize 20 a second page takes the list from 20 to
                            // 40 rows.
                            if (pageIndex == 1) {
                                questions = getQuestions.questions;
                                informAdapter = new InformAdapter();
                                srv_answering_question.setAdapter(informAdapter);
                            } else {
                                questions.addAll(getQuestions.questions);
                                informAdapter.notifyDataSetChanged();
                            }
                            // In status 4, the whole list is scanned, and the release button
                            // appears once any question names the local user as auditor.
                            if (status == 4) {
                                for (int i = 0; i < questions.size(); i++) {
                                    if (Util.getLocalUserId(context).equals(questions.get(i).auditor_user)) {
                                        tv_external_release.setVisibility(View.VISIBLE);
                                        mynum++;
                                    }
                                }
                            }
                        } else {
                            // An empty page shows the empty state on page 1, but on later pages it
                            // only shows a no-more-data toast.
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
                    // A parse error is only printed; the indicators were already cleared above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                // A failed later page rolls pageIndex back so the next scroll retries it: if page
                // 3 fails, pageIndex returns to 2 and the next load-more asks for 3 again.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    private void initDatas() {
        srv_answering_question.setLayoutManager(new LinearLayoutManager(context));
        srv_answering_question.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
        srv_answering_question.addItemDecoration(new DividerItemDecoration(context, 1));
        // Both buttons start visible only in status 3 for the tender creator; in status 4 the
        // release button is shown later from the loaded data.
        if (status == 3 && isTender()) {
            tv_external_release.setVisibility(View.VISIBLE);
            tv_apply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_external_release://对外发布
                // Ids of ticked questions are collected in list order and posted with status 6 and
                // no auditor.
                List<String> tendering_question_ids = new ArrayList<>();
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).is_selected) {
                        tendering_question_ids.add(questions.get(i).tendering_question_id);
                    }
                }
                questionBatchOperations(6, null, tendering_question_ids);
                break;
            case R.id.tv_apply://申请答疑
                UtilLog.e("tag", "unit_id:" + unit_id);
                // The auditor is picked in AuditorActivity within this unit, and the chosen user
                // comes back in onActivityResult under TO_USER.
                Intent intent = new Intent(context, AuditorActivity.class);
                intent.putExtra("unit_id", unit_id);
                startActivityForResult(intent, TO_USER);
                break;

        }

    }

    /**
     * @Description: 问题批量操作
     */
    private void questionBatchOperations(int status, String auditor_user, List<String> tendering_question_ids) {
        // The status parameter shadows the field of the same name, so the batch code is sent, not
        // the list status; an empty id list stops with a select-at-least-one toast before any
        // request.
        String url = ConstantUtils.questionBatchOperation;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);//	String	招标ID
        if (tendering_question_ids.size() == 0) {
            ToastUtils.shortgmsg(context, "至少选择一个");
        } else {
            // The whole id list is sent as one JSON string in a single form field.
            params.addBodyParameter("tendering_question_ids", "" + JsonUtils.toJSonStr(tendering_question_ids));//要操作的Id的集合
            params.addBodyParameter("status", "" + status);
            // The auditor is added only on the apply path; the release path passes null.
            if (auditor_user != null) {
                params.addBodyParameter("auditor_user", "" + auditor_user);
            }
            UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + status + "--" + tendering_id);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    UtilLog.e("tag", responseInfo.result.toString());
                    loadSuccess();
                    srv_answering_question.setRefreshing(false);
                    srv_answering_question.setLoadingMore(false);
                    srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // On success, the reload is left to the host activity's refresh, and the
                        // ticked flags go with the old list.
                        if ("200".equals(errcode)) {
                            ToastUtils.shortgmsg(context, "成功");
                            ((ReplyToAnswerActivity) getActivity()).refresh();
                        } else {
                            // A non-200 reply shows the server's msg text as it stands.
                            ToastUtils.shortgmsg(context, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failure only shows a toast; the ticked flags stay, so the user can retry.
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            });
        }

    }

    private void bindListener() {
        tv_external_release.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        srv_answering_question.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which resets the auditor count and rebuilds
                // the adapter.
                pageIndex = 1;
                getData();
            }
        });
        srv_answering_question.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                // More is asked for only while curPage is below totalPage; with curPage 2 and
                // totalPage 2, only the progress view is hidden.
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
     * Reads the fragment's questions field directly, so a replaced list needs the new adapter that
     * page 1 installs.
     */
    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_answering_qusetion, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, final int position) {

            holder.tv_question_title.setText(questions.get(position).title);
            holder.tv_question_content.setText(questions.get(position).content);
            // Checkbox rules: status 3 with the tender creator shows it on every row; in status 4
            // with mynum 2, a row audited by someone else is INVISIBLE, but with mynum 0 it is
            // GONE.
            if (status == 3 && isTender()) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else if (status == 4) {
                if (Util.getLocalUserId(context) != null && Util.getLocalUserId(context).equals(questions.get(position).auditor_user)) {
                    holder.iv_selected.setVisibility(View.VISIBLE);
                } else if (mynum > 0) {
                    holder.iv_selected.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_selected.setVisibility(View.GONE);
                }
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
            // Rows are recycled, so the selected state is set again from is_selected on every
            // bind.
            if (questions.get(position).is_selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            holder.iv_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap toggles the flag in the shared list, which the batch paths read
                    // later, and redraws the rows; position is the one captured at bind time.
                    questions.get(position).is_selected = !questions.get(position).is_selected;
                    informAdapter.notifyDataSetChanged();
                }
            });
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The question id and the tender arguments go to SubmissionActivity, and an OK
                    // result returns under TO_DETAIL.
                    Intent intent = new Intent(context, SubmissionActivity.class);
                    intent.putExtra("tendering_question_id", questions.get(position).tendering_question_id);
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

    /**
     * Holds the views of one item layout, looked up once when the holder is created.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_question_title;
        public TextView tv_question_content;
        public LinearLayout ll_content;
        public ImageView iv_selected;

        public LocalViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
            tv_question_content = (TextView) itemView.findViewById(R.id.tv_question_content);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }
}
