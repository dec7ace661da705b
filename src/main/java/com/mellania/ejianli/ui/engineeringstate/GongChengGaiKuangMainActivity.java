/*
 * Loads the project list for the project group saved in SpUtils and shows it as expandable rows.
 * getData sends a GET with the stored token and project_group_id and parses the response. On
 * errcode "200" it replaces gongchengList and refreshes MyAdapter; failures and other codes switch
 * the page to its no-network state. The same fetch runs on create, from the reload button, and
 * when an activity started with request code ADD_GONGCHENG returns RESULT_OK. Each row's expanded
 * state lives in the isOpen flag of its ProjectsBean, which the row header toggles before
 * redrawing.
 */
package com.mellania.ejianli.ui.engineeringstate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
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
import org.json.JSONObject;

/**
 * 工程概况主页面
 *
 */
public class GongChengGaiKuangMainActivity extends BaseActivity {


    private ListView lv;
    /**
     * Request code checked in onActivityResult; a result with this code and RESULT_OK triggers a
     * fresh getData.
     */
    private int ADD_GONGCHENG = 1;
    private ProgressBar pb;
    private MyAdapter myAdapter;
    /**
     * Last parsed response; only its projects list is copied into gongchengList.
     */
    private GongCheng gongCheng;
    /**
     * Rows shown by myAdapter, replaced as a whole on each successful non-empty fetch with freshly
     * parsed items whose isOpen is false, so expanded rows collapse after a reload.
     */
    private List<GongCheng.ProjectsBean> gongchengList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        // bindViews must come first because it creates myAdapter, which the success callback of
        // getData refreshes.
        bindViews();
        getData();

    }

    private void bindViews() {
        setBaseTitle("工程状态");
        lv = (ListView) findViewById(R.id.lv_base_listview);
        pb = (ProgressBar) findViewById(R.id.pb_base_listview);
        // The adapter is attached once while the list is still empty; later fetches only change
        // gongchengList and notify.
        myAdapter = new MyAdapter(context, gongchengList);
        lv.setAdapter(myAdapter);
    }

    private void getData() {
        // Puts the page in its loading state; onFailure ends it with loadNonet, and onSuccess with
        // loadSuccess, possibly followed by loadNoData or loadNonet.
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token, read with null as the fallback, goes into the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);// token认证
        params.addHeader("Authorization", token);
        HttpUtils utils = new HttpUtils();
        String projectId = SpUtils.getInstance(getApplicationContext()).getString("project_group_id", "");
        UtilLog.e("tag", "projectId" + projectId);
        // project_group_id goes in the query string, so the GET carries no body.
        params.addQueryStringParameter("project_group_id", "" + projectId);
        utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getRanqiProjects, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
                // Network failure shows the no-network page, whose reload button leads back here
                // through onReloadClick.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing, so a non-200 code or an empty list then overrides it with
                // loadNonet or loadNoData.
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    if (code.equals("200")) {
                        // The msg field holds the project data as JSON text and is converted into
                        // a GongCheng; any exception while parsing is caught below and only
                        // printed, leaving gongchengList unchanged.
                        gongCheng = JsonUtils.ToGson(msg, GongCheng.class);
                        // Example: a response with three projects replaces the old rows and
                        // redraws them; an empty or missing projects list shows the no-data state
                        // and leaves gongchengList untouched.
                        if(gongCheng.projects != null && gongCheng.projects.size() > 0){
                            gongchengList.clear();
                            gongchengList.addAll(gongCheng.projects);
                            myAdapter.notifyDataSetChanged();
                        }else {
                            loadNoData();
                        }

                    } else {
                        // Any errcode other than "200" gets the same no-network state as a failed
                        // request.
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only a RESULT_OK from the ADD_GONGCHENG request refreshes, while
        // cancelled results and other request codes leave the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_GONGCHENG) {
                getData();

            }

        }
    }

    private void addMember(List<Integer> organisers, List<Integer> members) {
        pb.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        //设置token
        String token = SpUtils.getInstance(getApplicationContext()).get("token",
                null);// token认证
        params.addHeader("Authorization", token);

        HttpUtils utils = new HttpUtils();
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        Map<String, Object> memberMap = new HashMap<>();
        memberMap.put("project_group_id", projectId);
        memberMap.put("organisers", organisers);
        memberMap.put("members", members);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(memberMap), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addActualMeasureMembers, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
                        pb.setVisibility(View.GONE);
                        Toast.makeText(context, "请求失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result);
                        pb.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {
                                Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Response shape that JsonUtils.ToGson fills from msg; MyAdapter shows the string fields of
     * each ProjectsBean as text.
     */
    public class GongCheng {

        public List<ProjectsBean> projects;

        public class ProjectsBean {

            public String medium_pressure;
            public String project_id;
            public String valve_well;
            public String pocket_watch;

            public String name;
            /**設置伸縮狀態*/
            public boolean isOpen = false;

            public String crossing;
            public String pressure_regulating;
        }
    }

    /**
     * Draws each project as a header row holding the name, with a collapsible block of five detail
     * fields; inflater and list come from BaseListAdapter.
     */
    private class MyAdapter extends BaseListAdapter<GongCheng.ProjectsBean> {

        public MyAdapter(Context context, List<GongCheng.ProjectsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_engineering_state_list, null);
                viewHolder = new ViewHolder();
                //展开内容布局
                viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                //点击伸展布局
                viewHolder.ll_line_name = (LinearLayout) convertView.findViewById(R.id.ll_line_name);
                //管线名称
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                //中压
                viewHolder.tv_Zhongya = (TextView) convertView.findViewById(R.id.tv_zhongya);
                //阀井
                viewHolder.tv_Fajing = (TextView) convertView.findViewById(R.id.tv_fajing);
                //穿越
                viewHolder.tv_Chuanyue = (TextView) convertView.findViewById(R.id.tv_chuanyue);
                //挂表
                viewHolder.tv_Guabiao = (TextView) convertView.findViewById(R.id.tv_guabiao);
                //设备
                viewHolder.tv_Shebei = (TextView) convertView.findViewById(R.id.tv_shebei);
                //展开按钮
                viewHolder.iv_switch_open = (ImageView)convertView.findViewById(R.id.iv_switch_open);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listener created below can capture this row's project.
            final  GongCheng.ProjectsBean project =
                    list.get(position);
            //管线名称
            if (!StringUtil.isNullOrEmpty(project.name)) {
                viewHolder.tv_name.setText(  ""+project.name);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setVisibility(View.INVISIBLE);
            }
            //中压管道
            if (!StringUtil.isNullOrEmpty(project.medium_pressure)) {
                viewHolder.tv_Zhongya.setText( ""+  project.medium_pressure);
                viewHolder.tv_Zhongya.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_Zhongya.setVisibility(View.INVISIBLE);
            }
            //阀井
            if (!StringUtil.isNullOrEmpty(project.valve_well)) {
                viewHolder.tv_Fajing.setText(  ""+project.valve_well);
                viewHolder.tv_Fajing.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_Fajing.setVisibility(View.INVISIBLE);
            }
            //穿越
            if (!StringUtil.isNullOrEmpty(project.crossing)) {
                viewHolder.tv_Chuanyue.setText(  ""+project.crossing);
                viewHolder.tv_Chuanyue.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_Chuanyue.setVisibility(View.INVISIBLE);
            }
            //挂表
            if (!StringUtil.isNullOrEmpty(project.pocket_watch)) {
                viewHolder.tv_Guabiao.setText(  ""+project.pocket_watch);
                viewHolder.tv_Guabiao.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_Guabiao.setVisibility(View.INVISIBLE);
            }
            //设备
            if (!StringUtil.isNullOrEmpty(project.pressure_regulating)) {
                viewHolder.tv_Shebei.setText(  ""+project.pressure_regulating);
                viewHolder.tv_Shebei.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_Shebei.setVisibility(View.INVISIBLE);
            }
//            设置伸缩状态
            if (project.isOpen) {
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.iv_switch_open.setImageResource(R.drawable.arrow_up_red);
            }else{
                viewHolder.ll_content.setVisibility(View.GONE);
                viewHolder.iv_switch_open.setImageResource(R.drawable.arrow_down_red);
            }
            // A new listener is set on every bind, and setOnClickListener replaces the one from
            // the row's previous use, so a recycled header toggles the project now at this
            // position. Example: tapping a collapsed row sets isOpen to true, and
            // notifyDataSetChanged redraws it expanded with the up arrow.
            viewHolder.ll_line_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                    获取项目对象 点击反转
                    project.isOpen = !project.isOpen;
//                    点击完成后刷新界面
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
        /**
         * Holder cached in the row's tag, so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_Zhongya;
            TextView tv_Fajing;
            TextView tv_Chuanyue;
            TextView tv_Guabiao;
            TextView tv_Shebei;
            LinearLayout ll_line_name;
            LinearLayout ll_content;
            ImageView iv_switch_open;
        }

    }
}
