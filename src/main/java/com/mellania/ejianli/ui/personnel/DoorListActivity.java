/*
 * Shows a department's members in a grid, followed by a delete tile and an add tile, each opening
 * DoorAddMembersActivity for result. On creation it reads ids and kq_auth from the intent (default
 * 2), then fetches members over HTTP. A successful response shows the manager's name, appends the
 * members to data and installs a new adapter. Any activity result clears data and fetches again,
 * so the grid reflects changes made in the launched screens. With kq_auth 2, the manager-setting
 * screen is blocked with a toast, and back returns result code 10002.
 */
package com.mellania.ejianli.ui.personnel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.KaoQinMembersBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门列表  门禁
 */
public class DoorListActivity extends BaseActivity {
    String manager;
    private DepartmentListAdapter departmentListAdapter;
    private RelativeLayout rl_set_manager;
    private ImageView iv_back;
    private TextView tv_title_personnel;
    private TextView tv_department_manager;
    private TextView tv_department_name;
    private String project_group_id;
    private String department_id;
    String personal_management_id;
    String user_id;
    /**
     * Replaced with a new instance each time a member tile is bound in getView.
     */
    private BitmapUtils bitmapUtils;
    //人员信息实体
    List<KaoQinMembersBean.MsgBean.MembersBean> membersBeanList;
    //新人员实体
    private List<KaoQinMembersBean.MsgBean.MembersBean> data = new ArrayList<>();
    private MyGridView gview;

    /**
     * 2 is both the field default and the intent default; it means the manager-setting screen
     * cannot be opened.
     */
    private int kq_auth = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_door_list, R.id.ll_personnel_title, R.id.tv_title_personnel);

        fetchIntent();
        bindViews();
        // Views are bound first because the response handler writes tv_department_manager and
        // gview.
        getKaoQinMembers();
        bindListeners();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        department_id = intent.getStringExtra("department_id");
        manager = intent.getStringExtra("manager");
        personal_management_id = intent.getStringExtra("personal_management_id");
        //权限的控制
        kq_auth = intent.getIntExtra("kq_auth", 2);
        // Falls back to an empty string when no user id is stored.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
    }

    private void bindViews() {
        rl_set_manager = (RelativeLayout) findViewById(R.id.rl_set_manager);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_personnel = (TextView) findViewById(R.id.tv_title_personnel);
        tv_department_manager = (TextView) findViewById(R.id.tv_department_manager);
        tv_department_name = (TextView) findViewById(R.id.tv_department_name);
        gview = (MyGridView) findViewById(R.id.gview);
    }

    private void bindListeners() {
        rl_set_manager.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent1 = new Intent();
                // Returns result code 10002 with an empty intent; DoorControlActivity starts this
                // screen with request code 10001.
                setResult(10002, intent1);
                finish();
                break;
            case R.id.rl_set_manager://设置门禁
                // With no permission, a toast is shown and the break skips starting
                // DoorManagerActivity.
                if (kq_auth == 2) {
                    ToastUtils.shortgmsg(context, "无权限修改");
                    break;
                }
                Intent set_manager = new Intent(this, DoorManagerActivity.class);
                set_manager.putExtra("project_group_id", project_group_id);
                // membersBeanList is null until the first successful fetch.
                set_manager.putExtra("listobj", (Serializable) membersBeanList);
                startActivityForResult(set_manager, 10001);
                break;
            default:
                break;
        }
    }

    class DepartmentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (data == null) {
                return 1;
            }
            // Two extra positions hold the delete and add tiles. For example, 3 members give 5
            // positions: 0 to 2 are members, 3 is delete and 4 is add.
            return data.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // Only valid for member positions below data.size().
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * setBackground on a View needs API level 16.
         */
        @TargetApi(16)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_department_list, null);
                // 绑定保存到holder中
                holder.user_pic = (ImageView) convertView.findViewById(R.id.user_pic);
                holder.name = (TextView) convertView.findViewById(R.id.name);

                // 保存holder到view
                convertView.setTag(holder);
            } else {
                // 取出view对应的holder
                holder = (ViewHolder) convertView.getTag();
            }

            // The last position is the add tile; the tile before it, at data.size(), is the delete
            // tile.
            if (position == data.size() + 1) {
                holder.user_pic.setBackground(getResources().getDrawable(R.drawable.addgroupfriend));
                holder.user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent set_manager = new Intent(DoorListActivity.this, DoorAddMembersActivity.class);
                        set_manager.putExtra("project_group_id", project_group_id);
                        set_manager.putExtra("from", "add");
                        // data is an ArrayList, so it passes as a Serializable extra; "from" tells
                        // the target screen whether to add or delete.
                        set_manager.putExtra("listobj", (Serializable) data);
                        startActivityForResult(set_manager, 10001);
                    }
                });
            } else if (position == data.size()) {
                holder.user_pic.setBackground(getResources().getDrawable(R.drawable.delete));
                holder.user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent set_manager = new Intent(DoorListActivity.this, DoorAddMembersActivity.class);
                        set_manager.putExtra("project_group_id", project_group_id);
                        set_manager.putExtra("from", "delete");
                        set_manager.putExtra("listobj", (Serializable) data);
                        startActivityForResult(set_manager, 10001);
                    }
                });
            } else {
                // Image loads that fail show the notpivture drawable.
                bitmapUtils = new BitmapUtils(getApplicationContext());
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
                bitmapUtils.display(holder.user_pic, data.get(position).getUser_pic());
                holder.name.setText(data.get(position).getName());
                // Each branch sets a new listener, so a recycled view that was an add or delete
                // tile stops launching that screen once it shows a member.
                holder.user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            return convertView;
        }
    }

    static class ViewHolder {
        public ImageView user_pic;
        public TextView name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, even a cancel. data is cleared before the refetch
        // so addAll does not append members twice; this.data is needed because the parameter
        // shadows the field.
        this.data.clear();
        getKaoQinMembers();
    }

    /**
     * 获取人员信息
     */
    private void getKaoQinMembers() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String getKaoQinMembers = ConstantUtils.getKaoQinMembers + "/" + project_group_id;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The same GET, with the group id in the path and the token in the Authorization header,
        // as in DoorControlActivity.
        utils.send(HttpRequest.HttpMethod.GET, getKaoQinMembers, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                Log.i("assigntask", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.d("123456789", msg);
                    if (errcode.equals("200")) {
                        KaoQinMembersBean newTaskBean = JsonUtils.ToGson(arg0.result, KaoQinMembersBean.class);
                        membersBeanList = newTaskBean.getMsg().getMembers();
                        //显示管理员姓名
                        tv_department_manager.setText(newTaskBean.getMsg().getManager().getName());
                        // An empty or null member list shows the no-data view and leaves data
                        // empty, so the grid shows only the two action tiles.
                        if (null != membersBeanList && membersBeanList.size() > 0) {
                            loadSuccess();
                            data.addAll(membersBeanList);
                        } else {
                            loadNoData();
                        }
                        // A fresh adapter is set on each successful load, also with no members, so
                        // the add tile shows and a stale grid is replaced.
                        departmentListAdapter = new DepartmentListAdapter();
                        gview.setAdapter(departmentListAdapter);

                    } else {
                        // Any errcode other than "200" shows the no-network view, and the grid
                        // keeps its previous adapter.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the loading view was already cleared by
                    // loadSuccess.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries reissue the same request without clearing data.
        getKaoQinMembers();
    }
}
