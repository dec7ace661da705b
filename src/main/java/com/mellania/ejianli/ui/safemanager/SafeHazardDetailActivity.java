package com.mellania.ejianli.ui.safemanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.EnvironmentDetailBean;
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
 * 安全危险源识别详情: hazards_manage_id 为清单 id, 列出识别出的每个危险源 (名称、等级、状态).
 */
public class SafeHazardDetailActivity extends BaseActivity {

    private TextView tv_detail;
    private ListView lv_identify;
    private String hazards_manage_id;
    private List<EnvironmentDetailBean.HazardDetail.IdentifyBean> identifyBeanList =
            new ArrayList<EnvironmentDetailBean.HazardDetail.IdentifyBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle("危险源详情");
        hazards_manage_id = getIntent().getStringExtra("hazards_manage_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        lv_identify = (ListView) findViewById(R.id.safe_lv);
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("hazards_manage_id", hazards_manage_id);
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getHazardsManageDetails, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            EnvironmentDetailBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, EnvironmentDetailBean.class) : null;
                            if (bean != null && bean.hazardsDetails != null && bean.hazardsDetails.identifyLists != null
                                    && bean.hazardsDetails.identifyLists.size() > 0) {
                                tv_detail.setText("识别时间：" + TimeTools.parseTime(bean.hazardsDetails.insert_time, TimeTools.ZI_YMD));
                                identifyBeanList = bean.hazardsDetails.identifyLists;
                                lv_identify.setAdapter(new IdentifyAdapter());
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

    private class IdentifyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return identifyBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return identifyBeanList.get(position);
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
            EnvironmentDetailBean.HazardDetail.IdentifyBean bean = identifyBeanList.get(position);
            String name = bean.parent_hazards_name == null ? bean.hazards_name : bean.parent_hazards_name + " - " + bean.hazards_name;
            ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(name);
            ((TextView) convertView.findViewById(R.id.safe_tv_sub)).setText("等级：" + bean.grade + "  状态：" + bean.status);
            return convertView;
        }
    }
}
