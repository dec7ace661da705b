package com.mellania.ejianli.ui.newhostory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.ArchiveListActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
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
 * 建委归档 - 选择工程: 列出当前项目组 (保存的 project_group_id) 的楼.
 * <ul>
 * <li>模板目录 (NewConstructionCommitteeArchivedActivity) 对必须选工程的模板 (project_must 1) 传入
 * "template"、"template_add_api"、"project_must": 选中的楼记为 archive_project_id, 再打开该模板的
 * 归档资料列表 (ArchiveListActivity).</li>
 * <li>资料搜索 (SearchArchiveActivity) 不带参数、等结果: 第一行是整个项目 (保存的 proname);
 * 选中后以 RESULT_OK 返回 "id" (文字)、"name"、"isProject".</li>
 * </ul>
 */
public class BjArchiveProjectsActivity extends BaseActivity {

    private ListView lv;
    private List<GetProjectsGroupBy.Building> list = new ArrayList<GetProjectsGroupBy.Building>();
    private MyAdapter adapter;
    private DigTemplateListsEntity.MsgBean.TemplateListsBean template;
    private String template_add_api;
    private int project_must;
    /** 没有模板时 (从搜索来) 第一行是整个项目 */
    private boolean withProjectRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.rep_list);
        setBaseTitle("选择工程");
        template = (DigTemplateListsEntity.MsgBean.TemplateListsBean) getIntent().getSerializableExtra("template");
        template_add_api = getIntent().getStringExtra("template_add_api");
        project_must = getIntent().getIntExtra("project_must", 0);
        withProjectRow = template == null;
        lv = (ListView) findViewById(R.id.rep_lv_list);
        if (withProjectRow) {
            TextView header = (TextView) View.inflate(context, R.layout.rep_item_text, null);
            header.setText(SpUtils.getInstance(context).getString("proname", ""));
            lv.addHeaderView(header);
        }
        adapter = new MyAdapter(context, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (withProjectRow && position == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("name", SpUtils.getInstance(context).getString("proname", ""));
                    intent.putExtra("isProject", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                GetProjectsGroupBy.Building building = list.get(withProjectRow ? position - 1 : position);
                if (template == null) {
                    Intent intent = new Intent();
                    intent.putExtra("id", "" + building.project_id);
                    intent.putExtra("name", building.name);
                    intent.putExtra("isProject", false);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // 归档资料按这个工程列出和添加
                    SpUtils.getInstance(context).save("archive_project_id", "" + building.project_id);
                    Intent intent = new Intent(context, ArchiveListActivity.class);
                    intent.putExtra("template", template);
                    intent.putExtra("template_add_api", template_add_api);
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        HttpHandler<String> httpHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET,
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
                convertView = inflater.inflate(R.layout.rep_item_text, null);
            }
            ((TextView) convertView).setText(list.get(position).name);
            return convertView;
        }
    }
}
