/*
 * Shows the members of a tender team in a swipeable list, and lets a user whose stored level is
 * "10" add or remove members. onCreate reads the stored group id and user level, binds the views
 * and then calls getData. getData sends a GET with the stored token and installs a new MyAdapter
 * on each non-empty success. The add button opens AddAuthorizationPersonActivity for a result, and
 * a RESULT_OK return calls getData again. Each row's delete area calls update, which sends a
 * DELETE for that user and reloads the list when the server answers errcode "200".
 */
package com.mellania.ejianli.ui.engineeringrecruitment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.RecruitmentUserBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class AuthorizationGroupActivity extends BaseActivity {

    private ImageView iv_back;// 返回
    private ImageView iv_add;// 添加键
    private String project_group_id;// 数据id
    /**
     * Read from shared preferences. Only the value "10" unlocks the add button and the per-row
     * delete area; null or any other value hides both.
     */
    private String user_level;
    private SwipeListView swipe_list_view;
    /**
     * Replaced as a whole by each successful, non-empty fetch, and the new adapter is built over
     * this same list.
     */
    private List<RecruitmentUserBean.UserBean> userList;
    /**
     * Request code for the add-person screen, matched in onActivityResult so that only that
     * screen's result reloads the list.
     */
    private final static int ADD_PERSON = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad( R.layout.activity_authorization_group,R.id.rl_top,R.id.swipe_list_view);// 加载布局xml
        // Must run before the level check below, because user_level stays null until this reads
        // it.
        fetchIntent();// 读取本地保存的数据
        // setListener uses the views found here, so binding has to come first.
        bindViews();// 绑定布局
        setListener();// 设置监听器
        // The constant is on the left, so a null level (the key was never saved) hides the button
        // instead of throwing.
        if ("10".equals(user_level)){
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }

        getData();
    }

    /**
     * 读取本地保存的数据
     * */
    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        user_level = SpUtils.getInstance(getApplicationContext()).get("userlevel", null);
    }

    /**
     * 绑定布局
     * */
    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        swipe_list_view = (SwipeListView) findViewById(R.id.swipe_list_view);
    }

    /**
     * 设置监听器
     * */
    private void setListener() {
        // Both clicks go to this activity's onClick override, which switches on the view id.
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, AddAuthorizationPersonActivity.class);
                startActivityForResult(intent,ADD_PERSON);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: another request code, or RESULT_CANCELED from backing out of
        // the add screen, must not trigger a refetch.
        if (requestCode == ADD_PERSON&&resultCode==RESULT_OK){
            getData();
        }
    }

    /**
     * Fetches the team list. The body is JSON whose "msg" field holds a JSON string that is parsed
     * into RecruitmentUserBean. A "200" errcode with at least one user rebuilds the adapter; "200"
     * with a null or empty list shows the no-data state; any other code shows the no-network
     * state.
     */
    private void getData() {

        loadStart();
        RequestParams params = new RequestParams();
        // The token saved in shared preferences is sent as the Authorization header on both
        // requests in this class.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTenderTeamUsers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The success state is set before parsing, so a malformed body only prints a stack
                // trace and the list keeps its previous adapter.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag",response.result.toString());

                    if (errcode.equals("200")) {
                        // msg is parsed a second time here as its own JSON document, so the server
                        // must send the list as a string inside the outer object.
                        RecruitmentUserBean recruitmentUserBean =JsonUtils.ToGson(msg,RecruitmentUserBean.class);
                        if (recruitmentUserBean.users != null &&recruitmentUserBean.users.size() > 0) {
                            userList=recruitmentUserBean.users;
                            MyAdapter adapter=new MyAdapter(context,userList);
                            swipe_list_view.setAdapter(adapter);
                        } else {
                            // Repeats the visibility rule from onCreate for the empty-list case.
                            if ("10".equals(user_level)){
                                iv_add.setVisibility(View.VISIBLE);
                            } else {
                                iv_add.setVisibility(View.GONE);
                            }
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
        // The handler is passed on only after send has started the request.
        addXUtilThread(httpHandler);
    }

    /**
     * Removes one user from the team with a DELETE request that carries user_id as a query
     * parameter. A progress dialog is shown until either callback dismisses it.
     */
    private void update(String user_id){

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("user_id", user_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.tenderTeamUserDel, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
                // The dialog is dismissed in both callbacks, and in onSuccess before parsing, so a
                // parse exception cannot leave it on screen.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                UtilLog.e("tag", response.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // On "200" the list is fetched again rather than edited in place, so the rows
                    // come from the server. Any other code shows the server's msg as a toast.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "移除成功！");
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Builds each row as a SwipeItemLayout that pairs a content view with a delete menu view, and
     * recycles rows through a ViewHolder stored in the tag.
     */
    private class MyAdapter extends BaseListAdapter<RecruitmentUserBean.UserBean> {
        /**
         * One BitmapUtils per adapter. Loading and failed images both fall back to the
         * R.drawable.pepple drawable.
         */
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<RecruitmentUserBean.UserBean> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. Otherwise the holder kept
            // in its tag supplies the child views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View contentView = inflater.inflate(R.layout.item_authorization_group_left, null);
                View menuView = inflater.inflate(R.layout.item_authorization_group_right, null);
                convertView = new SwipeItemLayout(contentView, menuView, null, null);
                // The lookups below run against the SwipeItemLayout wrapper, not directly on
                // contentView or menuView.
                viewHolder.civ_head = (CircleImageView) convertView
                        .findViewById(R.id.civ_head_item_measure_person_manage_left);
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name_item_measure_person_manage_left);
                viewHolder.tv_positon = (TextView) convertView
                        .findViewById(R.id.tv_positon_item_measure_person_manage_left);
                viewHolder.tv_company = (TextView) convertView
                        .findViewById(R.id.tv_company_item_measure_person_manage_left);
                viewHolder.iv_quanxian_mark = (ImageView) convertView
                        .findViewById(R.id.iv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // userBean is final so the click listener below captures the item for this position.
            final RecruitmentUserBean.UserBean userBean = list.get(position);
            // 赋值
            bitmapUtils.display(viewHolder.civ_head, userBean.user_pic);
            viewHolder.tv_name.setText(userBean.user_name);
            viewHolder.tv_positon.setText(userBean.user_type_name);
            viewHolder.tv_company.setText(userBean.unit_name);
            // Delete is offered only to a level "10" viewer and never on a row whose is_admin is
            // "1". Every branch sets visibility explicitly, because a recycled row keeps the
            // previous row's state.
            if ("10".equals(user_level)) {
                if ("1".equals(userBean.is_admin)) {
                    viewHolder.ll_delete.setVisibility(View.GONE);
                } else {
                    viewHolder.ll_delete.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.ll_delete.setVisibility(View.GONE);
            }

            // The permission mark is hidden on every row of this list.
            viewHolder.iv_quanxian_mark.setVisibility(View.GONE);
            // 删除
            viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update(userBean.user_id);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ_head;
            private TextView tv_name;
            private TextView tv_positon;
            private TextView tv_company;
            private ImageView iv_quanxian_mark;
            private LinearLayout ll_delete;
        }
    }

}
