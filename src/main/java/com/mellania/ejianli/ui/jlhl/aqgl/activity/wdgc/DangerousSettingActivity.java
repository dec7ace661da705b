package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousManageBean;
import com.mellania.ejianli.ui.BaseActivity;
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
 * 危大工程人员设置: 当前项目组的危大工程成员, 右上角 "添加" 进成员添加页, 添加成功后重新加载.
 */
public class DangerousSettingActivity extends BaseActivity {

    private static final int TO_ADD = 1;
    private ListView lv_member;
    private List<DangerousManageBean.User> users = new ArrayList<DangerousManageBean.User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        setBaseTitle("危大工程人员设置");
        setRight1Text("添加");
        lv_member = (ListView) findViewById(R.id.safe_lv);
        getData();
    }

    @Override
    public void onRight1Click() {
        startActivityForResult(new Intent(context, AddDangerousPersonActivity.class), TO_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_ADD && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousMembers + "/" + project_group_id,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            DangerousManageBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, DangerousManageBean.class) : null;
                            if (bean != null && bean.users != null && bean.users.size() > 0) {
                                users = bean.users;
                                lv_member.setAdapter(new MemberAdapter());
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

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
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
            DangerousManageBean.User user = users.get(position);
            ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(user.user_name);
            ((TextView) convertView.findViewById(R.id.safe_tv_sub)).setText(user.user_type_name);
            return convertView;
        }
    }
}
