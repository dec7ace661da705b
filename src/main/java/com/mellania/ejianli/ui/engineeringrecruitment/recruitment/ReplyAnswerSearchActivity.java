/*
 * Searches the Q&A questions of one tendering by keyword and opens the detail page of the chosen
 * question. onCreate reads the tendering, unit and deadline extras once, and each result click
 * forwards them unchanged, together with the caller's insert_user and type. Tapping search trims
 * and checks the keyword, search sends one GET for up to 50 matches, and the callback swaps in the
 * new list with a new QuestionAdapter. The adapter and the click listener share the questions
 * field, so both index the latest result.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.TenderItemAdapter;
import com.mellania.ejianli.bean.GetQuestions;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑搜索: 按关键字搜一个招标 ("tendering_id") 的答疑问题, 点结果打开问题详情 (SubmissionActivity).
 */
public class ReplyAnswerSearchActivity extends BaseActivity {

    private EditText et_keyword;
    private TextView tv_search;
    private TextView tv_empty;
    private ListView lv_questions;
    private String tendering_id;
    private String unit_id;
    /**
     * This field and dyjz_time are only forwarded to SubmissionActivity; this screen does not
     * otherwise read them.
     */
    private String dytjjz_time;
    private String dyjz_time;
    /**
     * Each successful search replaces this list rather than clearing it in place, which is why a
     * new adapter is created each time.
     */
    private List<GetQuestions.Question> questions = new ArrayList<GetQuestions.Question>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the list screens, this one never calls the load-state methods; request errors
        // appear as toasts.
        setViewTitle(R.layout.tender_search_list);
        setBaseTitle("搜索");
        fetchIntent();
        bindViews();
        bindListener();
    }

    private void fetchIntent() {
        tendering_id = getIntent().getStringExtra("tendering_id");
        unit_id = getIntent().getStringExtra("unit_id");
        dytjjz_time = getIntent().getStringExtra("dytjjz_time");
        dyjz_time = getIntent().getStringExtra("dyjz_time");
    }

    private void bindViews() {
        et_keyword = (EditText) findViewById(R.id.tender_et_keyword);
        tv_search = (TextView) findViewById(R.id.tender_tv_search);
        tv_empty = (TextView) findViewById(R.id.tender_tv_empty);
        lv_questions = (ListView) findViewById(R.id.tender_lv);
        et_keyword.setHint("问题标题或内容");
    }

    private void bindListener() {
        tv_search.setOnClickListener(this);
        lv_questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SubmissionActivity.class);
                // The position indexes questions directly, which matches the rows because the
                // adapter draws that same current list.
                intent.putExtra("tendering_question_id", questions.get(position).tendering_question_id);
                intent.putExtra("tendering_id", tendering_id);
                intent.putExtra("unit_id", unit_id);
                intent.putExtra("dytjjz_time", dytjjz_time);
                intent.putExtra("dyjz_time", dyjz_time);
                // insert_user and type are read from this activity's own intent at click time and
                // passed on without being stored.
                intent.putExtra("insert_user", getIntent().getStringExtra("insert_user"));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tender_tv_search) {
            // Input made only of whitespace trims to empty and is rejected with a toast, so no
            // request is sent.
            String keyword = et_keyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.shortgmsg(context, "请输入关键字");
            } else {
                search(keyword);
            }
        }
    }

    private void search(String keyword) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", ""));
        params.addQueryStringParameter("tendering_id", tendering_id);
        params.addQueryStringParameter("content", keyword);
        // Only the first page of up to 50 results is requested; this screen has no paging.
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "50");
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchQuestions, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("searchQuestions", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        GetQuestions getQuestions = JsonUtils.ToGson(msg, GetQuestions.class);
                        // A null payload or a null list becomes an empty list, so neither the
                        // adapter nor the empty label ever sees null.
                        questions = getQuestions != null && getQuestions.questions != null
                                ? getQuestions.questions : new ArrayList<GetQuestions.Question>();
                        lv_questions.setAdapter(new QuestionAdapter());
                        tv_empty.setText("没有找到相关问题");
                        // The empty label shows only when the search returned nothing. A non-200
                        // code shows the server msg as a toast and keeps the previous results.
                        tv_empty.setVisibility(questions.size() > 0 ? View.GONE : View.VISIBLE);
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
        addXUtilThread(httpHandler);
    }

    class QuestionAdapter extends TenderItemAdapter<GetQuestions.Question> {

        QuestionAdapter() {
            super(ReplyAnswerSearchActivity.this, questions);
        }

        @Override
        protected Object labelOf(GetQuestions.Question question) {
            return question.title;
        }

        @Override
        protected void bindRow(GetQuestions.Question question, TextView tv_title, TextView tv_desc, TextView tv_time) {
            tv_title.setText(question.title);
            tv_desc.setText(question.content);
            // Search rows carry no time, so the time view is hidden.
            tv_time.setVisibility(View.GONE);
        }
    }
}
