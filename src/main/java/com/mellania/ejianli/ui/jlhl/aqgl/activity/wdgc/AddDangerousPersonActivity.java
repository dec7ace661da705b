/*
 * Shows the users of the current project group as a selectable list and posts the chosen user ids
 * back to the server. onCreate binds the views and listeners, reads the stored "sytem" value, then
 * calls getData. getData fetches members for the project_group_id kept in SpUtils, removes the
 * current user and, for construction-side units, users outside levels 1 to 4, and then gives the
 * list to MyAdapter. Tapping a row flips that User's isSelect flag, which both the adapter and
 * submit read. On errcode 200, submit returns RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousManageBean;
import com.mellania.ejianli.bean.DangerousManageBean.User;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 危大工程人状下的成员添加界面
 */
public class AddDangerousPersonActivity extends BaseActivity {
    private ListView list_view;
    private ImageView iv_back;
    private TextView tv_add;

    /**
     * Replaced by the response list in getData, and the adapter is built on this same object, so
     * isSelect changes made by row taps are seen by both getItemView and submit. It stays empty
     * until a load succeeds, so tapping add earlier only shows the "choose" toast.
     */
    private List<User> userList = new ArrayList<>();
    /**
     * Read once in onCreate, defaulting to -1; getData reads the same preference key again itself
     * rather than this field.
     */
    private int system = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_add_dangerous_person, R.id.rl_top, R.id.list_view);
        bindViews();
        setListener();

        system = SpUtils.getInstance(context).getInt("sytem", -1);
        getData();

    }

    private void bindViews() {
        list_view = (ListView) findViewById(R.id.list_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the tapped row's marker is changed, so the list is not redrawn. The flag
                // kept on the User restores the correct state when getItemView recycles the row.
                ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                if (userList.get(position).isSelect) {
                    userList.get(position).isSelect = false;
                    iv_select.setSelected(false);
                } else {
                    userList.get(position).isSelect = true;
                    iv_select.setSelected(true);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                submit();
                break;
        }
    }

    /**
     * Sends a GET for the stored project_group_id with the token as the Authorization header. A
     * network failure or a non-200 errcode shows the no-network state through loadNonet, and a
     * missing or empty users list shows loadNoData. Parse exceptions are only printed, after
     * loadSuccess has already run.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Defaults to "", in which case the request URL ends with a bare "/".
        final String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        final String user_id = SpUtils.getInstance(context).getString("user_id", "");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousProjectUnitUsers + "/" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                UtilLog.e("tag", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String statuscode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string, and on success msg holds the JSON that is
                    // parsed into DangerousManageBean.
                    if (statuscode.equals("200")) {
                        DangerousManageBean dangerousManageBean = JsonUtils.ToGson(msg, DangerousManageBean.class);
                        if (dangerousManageBean.users != null && dangerousManageBean.users.size() > 0) {
                            userList = dangerousManageBean.users;
                            // Only the first entry matching the stored user_id is removed. The
                            // break stops the loop right after the removal, so no index shifting
                            // is involved.
                            for (int i = 0; i < userList.size(); i++) {// 移除自己
                                if (user_id.equals(userList.get(i).user_id)) {
                                    userList.remove(i);
                                    break;
                                }
                            }

                            // The level filter runs only when the stored value is not 3 and the
                            // current unit is the construction side. Rows whose level is exactly
                            // "1", "2", "3" or "4" are kept.
                            if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                                boolean isShigongFang = Util.isCurrentUnitIsShigongfang(context);// 是否是施工方
                                if (isShigongFang) {
                                    for (int i = 0; i < userList.size(); i++) {

                                        if (!userList.get(i).level.equals("1") && !userList.get(i).level.equals("2") &&
                                                !userList.get(i).level.equals("3") &&
                                                !userList.get(i).level.equals("4")) {
                                            userList.remove(i);
                                            // Steps back so the element shifted into slot i is
                                            // checked next. For example, with levels
                                            // ["1","5","2"], "5" is removed at i=1, i becomes 0
                                            // and then 1 again, and "2" is checked and kept,
                                            // giving ["1","2"].
                                            i--;// 因为移除了元素，长度变短了
                                        }

                                    }


                                }
                            }

                            // A new adapter is made on every load, including reloads from
                            // onReloadClick.
                            MyAdapter adapter = new MyAdapter(context, userList);
                            list_view.setAdapter(adapter);
                        } else {
                            loadNoData();
                        }


                    } else {
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Collects the user_id of every selected row. With no selection it shows a toast and returns
     * before any request is sent.
     */
    private void submit() {
        List<String> usersEntityList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).isSelect) {
                usersEntityList.add(userList.get(i).user_id);
            }
        }
        if (usersEntityList.size() > 0) {

        } else {
            ToastUtils.shortgmsg(this, "请选择人员！");
            return;
        }


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);
        final String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addBodyParameter("project_group_id", project_group_id);
        // Sent as List.toString, so the ids "7" and "9" become "[7, 9]".
        params.addBodyParameter("user_ids", usersEntityList.toString());
        // Dismissed in both the failure and success callbacks, so it never outlives the request.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousMemberAdd, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String statuscode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (statuscode.equals("200")) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        // Tells the starting screen that members were added. On a non-200 errcode
                        // the server's msg is shown as a toast and this screen stays open so the
                        // user can retry.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds rows from item_dangerous_manage_select. The pepple drawable is shown while an avatar
     * loads and when loading fails.
     */
    private class MyAdapter extends BaseListAdapter<User> {
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // Holder views are created and tagged once per inflated row, then fetched from the tag
            // whenever the row is recycled.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dangerous_manage_select, null);
                viewHolder.civ_head_item = (CircleImageView) convertView.findViewById(R.id.civ_head_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            User userBean = list.get(position);
            bitmapUtils.display(viewHolder.civ_head_item, userBean.user_pic);
            viewHolder.tv_name.setText(userBean.user_name);
            viewHolder.tv_positon.setText(userBean.user_type_name);
            // Set in both branches because a recycled row still carries the previous user's
            // selection state.
            if (userBean.isSelect) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }

            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ_head_item;//头像
            private TextView tv_name;//姓名

            private TextView tv_positon;//职务
            private ImageView iv_select;//被选中标志
        }
    }

    /**
     * Runs after a failure or empty state, restarting the whole load, including the self-removal
     * and level filtering.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
}
