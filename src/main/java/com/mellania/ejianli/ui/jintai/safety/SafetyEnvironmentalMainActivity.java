package com.mellania.ejianli.ui.jintai.safety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * 安全日常检查列表 (当前项目组), 点一行进检查详情.
 */
public class SafetyEnvironmentalMainActivity extends BaseActivity {

    private ListView lv_inspection;
    private List<InspectionBean> inspections = new ArrayList<InspectionBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        setBaseTitle("日常检查");
        lv_inspection = (ListView) findViewById(R.id.safe_lv);
        lv_inspection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SafetyEnvironmentalDetailActivity.class);
                intent.putExtra("safety_environment_inspection_id", inspections.get(position).safety_environment_inspection_id);
                startActivity(intent);
            }
        });
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getSafetyEnvironmentInspections, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            InspectionListBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, InspectionListBean.class) : null;
                            if (bean != null && bean.inspections != null && bean.inspections.size() > 0) {
                                inspections = bean.inspections;
                                lv_inspection.setAdapter(new InspectionAdapter());
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNoData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", s);
                        loadNonet();
                    }
                }));
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    /** 接口 msg 部分 */
    static class InspectionListBean {
        List<InspectionBean> inspections;
    }

    static class InspectionBean {
        String safety_environment_inspection_id;
        String name; // 检查名称
        String insert_user_name; // 检查人
        String insert_time; // 检查时间 (秒)
    }

    private class InspectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return inspections.size();
        }

        @Override
        public Object getItem(int position) {
            return inspections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.safe_item_two_line, null);
            }
            InspectionBean bean = inspections.get(position);
            ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(bean.name);
            ((TextView) convertView.findViewById(R.id.safe_tv_sub)).setText(bean.insert_user_name + "  "
                    + TimeTools.parseTime(bean.insert_time, TimeTools.ZI_YMD));
            return convertView;
        }
    }
}
