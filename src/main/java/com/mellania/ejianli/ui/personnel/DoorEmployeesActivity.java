/*
 * Shows the attendance records for one name and time span and lets the user open a record to edit
 * it. onCreate reads the intent extras, sets up the header and the list, then queries. Each query
 * refills the shared details list, which the click handler later indexes. A return from the edit
 * screen and a reload tap both run the same query again. List rows are plain strings built from
 * each record's comment and photo count.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AttendanceDetails;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤查询结果 (DoorPersonFragment 搜索): 按姓名 search、起止时间 start / end (秒) 查出的考勤记录,
 * 点一条进入 CheckOnWorkChangeActivity 修改说明和照片, 改完回来重新查询.
 */
public class DoorEmployeesActivity extends BaseActivity {

    /**
     * Request code that onActivityResult uses to recognise the return from
     * CheckOnWorkChangeActivity.
     */
    private static final int CHANGE = 10001;

    private ListView lv;
    private String project_group_id;
    private String search;
    private String start;
    private String end;
    /**
     * Refilled by each successful query and read by the click handler, so its order must match the
     * rows handed to the adapter.
     */
    private List<AttendanceDetails.MsgBean.DetailsBean> details = new ArrayList<AttendanceDetails.MsgBean.DetailsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_list);
        setBaseTitle("考勤记录");
        fetchIntent();
        bindViews();
        getAttendanceDetails();
    }

    /**
     * All four extras are read as Strings, and a missing extra stays null. start and end are used
     * unchanged, both for the header dates and as query parameters.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        search = intent.getStringExtra("search");
        start = intent.getStringExtra("start");
        end = intent.getStringExtra("end");
    }

    private void bindViews() {
        TextView tv_head = (TextView) findViewById(R.id.labour_tv_head);
        // Shows the name and both dates. A null search prints as the text "null", because Java
        // string concatenation turns null into that word.
        tv_head.setText(search + "  " + TimeTools.parseTimeYmd(start) + " 至 " + TimeTools.parseTimeYmd(end));
        tv_head.setVisibility(View.VISIBLE);
        lv = (ListView) findViewById(R.id.labour_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position lines up with details because this list has no header row and the rows
                // were built from details in the same order.
                AttendanceDetails.MsgBean.DetailsBean detail = details.get(position);
                Intent intent = new Intent(context, CheckOnWorkChangeActivity.class);
                intent.putExtra("attendance_detail_id", detail.getAttendance_detail_id());
                intent.putExtra("comment", detail.getComment());
                List<AttendanceDetails.MsgBean.DetailsBean.ImgsBean> imgs = detail.getImgs();
                // The cast is needed because putExtra takes a Serializable here. A null photo list
                // is swapped for an empty ArrayList, so the extra is always a list.
                intent.putExtra("imgs", (Serializable) (imgs != null ? imgs
                        : new ArrayList<AttendanceDetails.MsgBean.DetailsBean.ImgsBean>()));
                startActivityForResult(intent, CHANGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so every return with this request code queries again, whether
        // the edit was saved or cancelled.
        if (requestCode == CHANGE) {
            getAttendanceDetails();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getAttendanceDetails();
    }

    /**
     * 查询考勤记录
     */
    private void getAttendanceDetails() {
        // Each branch below ends the loading state with loadSuccess, loadNoData or loadNonet.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("search", search);
        params.addQueryStringParameter("start", start);
        params.addQueryStringParameter("end", end);
        HttpHandler httpHandler = utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAttendanceDetails, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString turns a numeric 200 in the JSON into "200", so either form
                    // matches. A missing errcode throws JSONException, which leads to the
                    // no-network state.
                    String errcode = json.getString("errcode");
                    if ("200".equals(errcode)) {
                        AttendanceDetails bean = JsonUtils.ToGson(responseInfo.result, AttendanceDetails.class);
                        // Clearing first makes a repeated query replace the old records instead of
                        // appending to them. A body with no details leaves the list empty, and the
                        // no-data state shows.
                        details.clear();
                        if (bean != null && bean.getMsg() != null && bean.getMsg().getDetails() != null) {
                            details.addAll(bean.getMsg().getDetails());
                        }
                        if (details.isEmpty()) {
                            loadNoData();
                            return;
                        }
                        List<String> rows = new ArrayList<String>();
                        for (AttendanceDetails.MsgBean.DetailsBean detail : details) {
                            int count = detail.getImgs() == null ? 0 : detail.getImgs().size();
                            String comment = TextUtils.isEmpty(detail.getComment()) ? "无说明" : detail.getComment();
                            // For example, an empty comment with 2 photos becomes 无说明（照片2张）.
                            rows.add(comment + "（照片" + count + "张）");
                        }
                        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.labour_item_text, R.id.labour_tv_item, rows));
                        loadSuccess();
                    } else {
                        loadNonet();
                        // A non-200 code shows the server's msg. If msg is absent, getString
                        // throws, the catch below runs, and loadNonet is called again.
                        ToastUtils.shortgmsg(context, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
        addXUtilThread(httpHandler);
    }
}
