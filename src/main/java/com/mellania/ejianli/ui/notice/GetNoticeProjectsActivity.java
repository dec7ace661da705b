package com.mellania.ejianli.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择工程 (通知按工程筛选时): 列出当前项目组 (保存的 project_group_id) 的楼; "isExistProject" 为 true 时
 * 第一行是整个项目 (保存的 proname). 选中后以 RESULT_OK 返回 "id" (文字)、"name"、"isProject".
 */
public class GetNoticeProjectsActivity extends BaseActivity {

    private ListView lv;
    private List<GetProjectsGroupBy.Building> list = new ArrayList<GetProjectsGroupBy.Building>();
    private MyAdapter adapter;
    private boolean isExistProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        isExistProject = getIntent().getBooleanExtra("isExistProject", false);
        lv = (ListView) findViewById(R.id.lv_base_listview);
        findViewById(R.id.pb_base_listview).setVisibility(View.GONE);
        setBaseTitle("选择工程");
        if (isExistProject) {
            // 整个项目作为列表的头部
            View header = LayoutInflater.from(context).inflate(R.layout.base_item_iv_and_tv, null);
            ((TextView) header.findViewById(R.id.tv_base_iv_and_tv))
                    .setText(SpUtils.getInstance(context).getString("proname", ""));
            header.findViewById(R.id.iv_base_iv_and_tv).setBackgroundResource(R.drawable.lou_xm);
            lv.addHeaderView(header);
        }
        adapter = new MyAdapter(context, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (isExistProject && position == 0) {
                    intent.putExtra("id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("name", SpUtils.getInstance(context).getString("proname", ""));
                    intent.putExtra("isProject", true);
                } else {
                    GetProjectsGroupBy.Building building = list.get(isExistProject ? position - 1 : position);
                    intent.putExtra("id", "" + building.project_id);
                    intent.putExtra("name", building.name);
                    intent.putExtra("isProject", false);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getData();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getProjectsGroupBy + "/" + project_group_id, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        loadSuccess();
                        GetProjectsGroupBy result = JsonUtils.ToGson(msg, GetProjectsGroupBy.class);
                        list.clear();
                        if (result != null) {
                            addAll(result.houseBuildings);
                            addAll(result.skirtBuildings);
                            addAll(result.carParks);
                            addAll(result.municipalGardens);
                            addAll(result.hallways);
                            addAll(result.roadProjects);
                            addAll(result.municipalProjects);
                            addAll(result.rqProjects);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    private void addAll(List<GetProjectsGroupBy.Building> buildings) {
        if (Util.isListNotNull(buildings)) {
            list.addAll(buildings);
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class MyAdapter extends BaseListAdapter<GetProjectsGroupBy.Building> {

        public MyAdapter(Context context, List<GetProjectsGroupBy.Building> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
            iv.setBackgroundResource(R.drawable.lt2);
            tv.setText(list.get(position).name);
            return convertView;
        }
    }
}
