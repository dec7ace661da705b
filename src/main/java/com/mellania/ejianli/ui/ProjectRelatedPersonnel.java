/*
 * Lists the users of one unit in the current project group and lets the signed-in user rate them
 * in one batch. onCreate reads unit_id, binds views, starts the GET for the users and attaches the
 * submit click to relayout. On success, mData holds the users and comment gets one Comments per
 * user in the same order, and both go to ProjectRelatedPerAdapter. onActivityResult writes
 * returned text into comment by position. Submitting pairs comment[i] with mData[i], drops
 * zero-star entries and POSTs them as JSON, and a 200 reply closes the screen.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.ProjectRelatedPerAdapter;
import com.mellania.ejianli.bean.Comments;
import com.mellania.ejianli.bean.ProjectRelatedPersonInfo;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目相关人员
 */
public class ProjectRelatedPersonnel extends BaseActivity {
    private ListView listView;
    private List<HashMap<String, Object>> data;
    private RelativeLayout layout1;
    private JsonArray appraiseList;
    private ProgressDialog progressDialog;
    /**
     * Users of the selected unit, set from the GET reply; index i here must match index i in
     * comment.
     */
    private List<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers> mData;
    private RelativeLayout relayout;
    private Activity activity = this;
    private ProjectRelatedPerAdapter adapter;
    /**
     * One Comments per user, index-aligned with mData; it stays null until a successful GET
     * returns users, and the submit click does nothing while it is null.
     */
    private List<Comments> comment;
    private String text;
    private int pos;
    /**
     * Unit whose users are listed, taken from the launching intent and used in both the URL path
     * and the query string.
     */
    private String unit_id;
    private Context context = this;
    private String current_time, Total_System_time, System_time;
    /**
     * Gate for the submit click: while false, submission is refused with the once-a-week message.
     */
    private boolean num_value = true;
    private int start_num, continued_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the layout and the list as the content whose loading, no-data and no-network
        // states loadStart, loadSuccess, loadNoData and loadNonet switch between.
        setViewLoad(R.layout.project_related_personnel, 0, R.id.project_related_listView1);
        // Reads unit_id before getData builds its URL from it.
        fetchIntent();
        // Views are bound before UploadComments and bindListeners attach click handlers to
        // relayout and layout1.
        bindViews();
        getData();
        String userlevel = SpUtils.getInstance(activity).get("userlevel", null);
        int user_level = Integer.parseInt(userlevel);
        // Only attaches the submit click handler; nothing is uploaded here.
        UploadComments();
        bindListeners();
    }

    private void fetchIntent() {
        // Comes from the "unit_id" extra, which Relatedparty sets as a string.
        unit_id = getIntent().getStringExtra("unit_id");

    }

    private void bindListeners() {
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void bindViews() {
        relayout = (RelativeLayout) findViewById(R.id.project_related_layout1);
        layout1 = (RelativeLayout) findViewById(R.id.project_related_layout2);
        listView = (ListView) findViewById(R.id.project_related_listView1);
        listView.setDividerHeight(0);

    }

    /**
     * Fetches the unit's users asynchronously, then fills mData and comment and sets the adapter,
     * or switches to the no-data or no-network state.
     */
    private void getData() {
        //开启对话框加载动画
        loadStart();
        String token_value = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        HttpUtils httpUtils = new HttpUtils();
        // The project group id and unit id form the path and are also sent as query parameters;
        // for group "7" and unit "12" the path ends in "/7/12".
        String url = ConstantUtils.getusersOfProjectGroupUnit + "/" + project_group_id + "/" + unit_id;
        RequestParams params = new RequestParams();
        //设置头信息
        params.addHeader("Authorization", token_value);
        //设置请求的参数
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                //显示无网络状态
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //加载成功
                loadSuccess();
                final String Personal = responseInfo.result;
                Log.i("Personal_msg", Personal);
                JSONObject json = null;
                String code = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    // errcode is read as a string and parsed to int, so a reply of "200" takes the
                    // success branch.
                    code = json.getString("errcode");

                    //状态码
                    int Score_state = Integer.parseInt(code);
                    if (Score_state == 200) {
                        Gson gson = new Gson();
                        ProjectRelatedPersonInfo info = null;
                        Log.i("PRO_personal", Personal);
                        // Gson maps the whole reply; msg.users becomes the list shown.
                        info = gson.fromJson(Personal, ProjectRelatedPersonInfo.class);
                        mData = info.getMsg().getUsers();
                        if (mData != null && mData.size() > 0) {
                            //设置数据适配
                            comment = new ArrayList<Comments>();
                            int beizhu = mData.size();
                            Log.i("RRRaaaa", "" + beizhu);
                            // Builds one empty Comments per user so that comment and mData have
                            // the same length, e.g. 3 users give 3 entries.
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).getCan_appraise_time();
                                Comments cc = new Comments();
                                comment.add(cc);
                            }
                            int bb = comment.size();
                            Log.i("RRRss", "" + bb);
                            // The adapter gets the same comment list instance that
                            // onActivityResult and the submit handler read, so edits made through
                            // it are visible to both.
                            adapter = new ProjectRelatedPerAdapter(mData, activity, comment);
                            listView.setAdapter(adapter);
                        } else {
                            //显示无数据
                            loadNoData();
                        }

                    } else {
                        //否则显示错误
                        Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                        loadNonet();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * On each tap: refuses while num_value is false or when the stored userlevel is 10, returns if
     * no users were loaded, otherwise builds the appraisal list and POSTs it.
     */
    private void UploadComments() {
        relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (num_value == false) {
                    Toast.makeText(getApplicationContext(), "一周之内不能多次评论", Toast.LENGTH_SHORT).show();
                } else {
                    String userlevel = SpUtils.getInstance(activity).get("userlevel", null);
                    int user_level = Integer.parseInt(userlevel);
                    // Level 10 is the only level refused here, with the message that company users
                    // may not comment.
                    if (user_level == 10) {
                        Toast.makeText(activity, "公司用户不能评论", Toast.LENGTH_SHORT).show();
                    } else {
                        if (comment == null) {
                            return;
                        }
                        String project_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                        Log.i("Project_idtt", project_id + "");
                        appraiseList = new JsonArray();
                        //创建一个头对象
                        JSONObject jsonObject1 = new JSONObject();
                        //创建一个字段对象
                        JSONArray jsonarray = new JSONArray();
                        // param is what gets serialized and sent: project_group_id plus the
                        // filtered appraiseList.
                        Map<String, Object> param = new HashMap<String, Object>();

                        param.put("project_group_id", project_id);
                        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

                        // Walks comment by index and reads mData at the same index for user_id,
                        // relying on both lists having been built together in getData.
                        for (int i = 0; i < comment.size(); i++) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("appraise_star", comment.get(i).getEvaluation_value());
                                object.put("appraise_content", comment.get(i).getText());
                                object.put("user_id", mData.get(i).getUser_id());
                                jsonarray.put(object);

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("appraise_star", comment.get(i).getEvaluation_value());
                                map.put("appraise_content", comment.get(i).getText());
                                map.put("user_id", mData.get(i).getUser_id());
                                result.add(map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            jsonObject1.put("project_group_id", project_id);
                            jsonObject1.put("appraiseList", jsonarray);
                            Log.i("jsonresult1", jsonObject1.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("jsonresult2", jsonObject1.toString());
                        // Drops entries whose appraise_star equals the Integer 0; i-- re-checks
                        // the slot the next entry shifted into, so with stars [0, 0, 3] both zeros
                        // are removed and only the 3 is sent.
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).get("appraise_star").equals(0)) {
                                result.remove(i);
                                i--;

                            }
                        }
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String url = ConstantUtils.getappraiseBatch;
                        params.addHeader("Authorization", token);
                        try {
                            // The posted body comes from param and result through Jackson, not
                            // from jsonObject1, so only rated users (non-zero star) are submitted.
                            param.put("appraiseList", result);
                            ObjectMapper mapper = new ObjectMapper();
                            String json = mapper.writeValueAsString(param);
                            params.setBodyEntity(new StringEntity(json, "UTF-8"));
                            params.setHeader("Accept", "application/json");
                            params.setHeader("Content-Type", "application/json");
                            Log.i("jsonresult3", jsonObject1.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Log.i("Pro_post", "连接成功" + responseInfo.result.toString());
                                JSONObject json = null;
                                String code = null;
                                try {
                                    json = new JSONObject(responseInfo.result);
                                    code = json.getString("errcode");
                                    //保存状态码
                                    String resultcode = code;
                                    String resultmsg = json.getString("msg");
                                    //判断是否上传成功
                                    if (resultcode.equals("200")) {
                                        Toast.makeText(getApplicationContext(), "评价完成!", Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), resultmsg.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                //上传未成功
                                Log.i("Pro_post_yy", "上传未成功" + msg.toString());
                                Toast.makeText(getApplicationContext(), "网络连接不畅", Toast.LENGTH_SHORT).show();

                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Takes text returned for request code 1 and stores it in the Comments at the returned
     * "position", then refreshes the list so the text shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            text = data.getStringExtra("text");
            int position1 = data.getIntExtra("position", -1);
            comment.get(position1).setText(text);
            Log.i("Psoooo", position1 + "");
            adapter.notifyDataSetChanged();
            Log.i("Text_pro", text);
        }
    }
}
