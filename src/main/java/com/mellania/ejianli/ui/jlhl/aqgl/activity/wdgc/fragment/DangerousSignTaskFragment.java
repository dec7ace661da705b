/*
 * Lists the dangerous-project tasks of the stored project group, filtered by a status string, and
 * opens DangerousTaskDetailActivity for a tapped row. The status is stored in the fragment
 * arguments, so it survives the framework recreating the fragment through the empty constructor;
 * onCreateView reads it back. Loading happens in onResume rather than onCreateView, so every
 * return to the screen fetches again. The request goes straight through HttpUtils with the token
 * header, and errcode must be "200" before msg is parsed. TaskAdapter formats each row with
 * DangerousProjectActivity.taskSub.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousTaskListBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousProjectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousTaskDetailActivity;
import com.mellania.ejianli.ui.safemanager.SafeRowAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办里的危大工程签字任务: 按 status 列出当前项目组的危大工程任务 ("0" 待签字), 点一行看任务详情.
 * 每次回到前台重新加载.
 */
@SuppressLint("ValidFragment")
public class DangerousSignTaskFragment extends Fragment {

    private String status;
    private ListView lv_task;
    private TextView tv_empty;
    private List<DangerousTaskListBean.Task> tasks = new ArrayList<DangerousTaskListBean.Task>();

    /**
     * Used by the framework when it recreates the fragment; the status then comes only from the
     * saved arguments.
     */
    public DangerousSignTaskFragment() {
    }

    /**
     * Keeps the status in both the field and the arguments; onCreateView later overwrites the
     * field from the arguments.
     */
    public DangerousSignTaskFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments, not the field, so a recreated instance gets the status it was
        // first built with.
        status = getArguments().getString("status");
        View view = inflater.inflate(R.layout.safe_detail, container, false);
        tv_empty = (TextView) view.findViewById(R.id.safe_tv_detail);
        lv_task = (ListView) view.findViewById(R.id.safe_lv);
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DangerousTaskDetailActivity.class);
                // tasks is the same list the current TaskAdapter was built on, so the position
                // lines up with the row.
                intent.putExtra("dangerous_task_id", tasks.get(position).dangerous_task_id);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment returns to the
        // foreground, including after the detail page closes.
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(getActivity()).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(getActivity()).getString("project_group_id", ""));
        params.addQueryStringParameter("status", status);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTasks, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Drops the response if the fragment has left its activity or has no view.
                        if (getActivity() == null || lv_task == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws when errcode or msg is missing; the catch only
                            // logs, so the previous list stays on screen.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Any errcode other than "200" counts as no data, not as an error. For
                            // example, errcode "500" gives a null bean, then an empty list, then
                            // the empty text.
                            DangerousTaskListBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, DangerousTaskListBean.class) : null;
                            tasks = bean != null && bean.tasks != null ? bean.tasks : new ArrayList<DangerousTaskListBean.Task>();
                            tv_empty.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
                            tv_empty.setText(tasks.isEmpty() ? "暂无数据" : "");
                            // The new adapter captures the tasks list just assigned.
                            lv_task.setAdapter(new TaskAdapter());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", s);
                        // The check keeps the failure handler from touching the view if it has not
                        // been created.
                        if (tv_empty != null) {
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("加载失败，请检查网络");
                        }
                    }
                });
    }

    /**
     * An inner class, so it can use getActivity() and the current tasks when it passes them to
     * SafeRowAdapter.
     */
    private class TaskAdapter extends SafeRowAdapter<DangerousTaskListBean.Task> {

        TaskAdapter() {
            super(getActivity(), tasks);
        }

        @Override
        protected String titleOf(DangerousTaskListBean.Task task) {
            return task.name;
        }

        @Override
        protected String subOf(DangerousTaskListBean.Task task) {
            return DangerousProjectActivity.taskSub(task);
        }
    }
}
