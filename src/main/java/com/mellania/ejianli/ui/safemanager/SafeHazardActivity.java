package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SafeHazardListBean;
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
 * 安全危险源清单 (本单位), 点一行看危险源识别详情.
 */
public class SafeHazardActivity extends BaseActivity {

    private ListView lv_hazard;
    private List<SafeHazardListBean.ManagerBean> manageList = new ArrayList<SafeHazardListBean.ManagerBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        setBaseTitle("安全危险源管理");
        lv_hazard = (ListView) findViewById(R.id.safe_lv);
        lv_hazard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SafeHazardDetailActivity.class);
                intent.putExtra("hazards_manage_id", manageList.get(position).hazards_manage_id);
                startActivity(intent);
            }
        });
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("be_view_unit_id", SpUtils.getInstance(context).getString("unit_id", ""));
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "100");
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getHazardsManageLists, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            SafeHazardListBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, SafeHazardListBean.class) : null;
                            if (bean != null && bean.manageLists != null && bean.manageLists.size() > 0) {
                                manageList = bean.manageLists;
                                lv_hazard.setAdapter(new HazardAdapter());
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

    private class HazardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return manageList.size();
        }

        @Override
        public Object getItem(int position) {
            return manageList.get(position);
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
            SafeHazardListBean.ManagerBean bean = manageList.get(position);
            ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(bean.insert_unit_name);
            ((TextView) convertView.findViewById(R.id.safe_tv_sub)).setText(bean.insert_user_name + "  "
                    + TimeTools.parseTime(bean.insert_time, TimeTools.ZI_YMD));
            return convertView;
        }
    }
}
