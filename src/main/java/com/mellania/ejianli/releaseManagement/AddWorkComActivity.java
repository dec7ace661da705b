/*
 * Lets the user pick people of a project group from an expandable list grouped by unit, then hands
 * the picks back to the calling screen. onCreate reads the group id, the stored user level and a
 * selection type, and getData sends one authorized GET whose query depends on those values. On
 * success the returned units fill the shared units list and a new adapter is attached to the list
 * view. Each user carries an ischecked flag that row clicks change through the adapter.
 * onRight1Click later walks the same list and returns every checked user as ReturnUser objects
 * under the "users" extra with RESULT_OK.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.ReturnUser;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddWorkComActivity extends BaseActivity{

    private ExpandableListView elv_base_expandable_listview;

    private String project_group_id;

    /**
     * Shared model read by the adapter, the row click handler and onRight1Click; it starts empty,
     * so confirming before data arrives returns an empty list, and getData may replace it with the
     * server's list object.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();

    /**
     * Chooses between exclusive and toggle selection in the row click handler; it starts false,
     * which gives toggle behaviour.
     */
    private boolean is_single = false;

    private String unitKind = "0";

    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;

    /**
     * Taken from the "people_chose_type" extra, -1 when the extra is absent; getData compares it
     * with 14 to choose the longer unitKinds list.
     */
    private int people_chose_type = -1;

    private String user_level;

    /**
     * When it equals 1, getData limits both the query and the parsed result to the unit stored
     * under "unit_id"; any other value, including the int default 0, keeps all units.
     */
    private int internal_control;

    /**
     * The call order matters: fetchIntent must run before getData because the query uses
     * project_group_id, user_level and people_chose_type, and bindViews must run before initData
     * and before the callback sets the adapter on the list view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");
        setRight1Text("确定");
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void initData(){
        // A null indicator removes the default expand icon, because group rows draw their own
        // arrow in getGroupView.
        elv_base_expandable_listview.setGroupIndicator(null);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<ReturnUser> reusers = new ArrayList<>();
        //遍历所有数据 如果是选中状态 就添加到要返回的集合中
        for(int i = 0; i < units.size(); i ++){
            for(int j = 0; j < units.get(i).users.size(); j ++){
                if(units.get(i).users.get(j).ischecked){
                    ReturnUser returnUser = new ReturnUser();
                    returnUser.user_id = units.get(i).users.get(j).user_id;
                    returnUser.user_name = units.get(i).users.get(j).name;
                    returnUser.unit_id = units.get(i).unit_id;
                    returnUser.unit_name = units.get(i).name;
                    reusers.add(returnUser);
                }
            }
        }
        Intent intent = getIntent();
        intent.putExtra("users", (Serializable) reusers);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void fetchIntent(){
        project_group_id = getIntent().getStringExtra("project_group_id");
        // The level is null if it was never stored; getData compares it with "5".equals, so a null
        // level simply fails that test instead of throwing.
        user_level = SpUtils.getInstance(getApplicationContext()).get("userlevel", null);
        people_chose_type = getIntent().getIntExtra("people_chose_type", -1);
    }

    private void getData(){
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token, or null if absent, is sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Both branches send leader=-1; only the internal-control branch also sends the stored
        // unit_id.
        if(internal_control == 1){//添加参数 只能选择自己公司的人员
            params.addQueryStringParameter("leader", "-1");
            String unit_id = SpUtils.getInstance(context).get("unit_id", "");
            params.addQueryStringParameter("unit_id", unit_id);
        }else{
            params.addQueryStringParameter("leader", "-1");
        }

        // 按当前单位、用户级别和选人类型决定查询的单位类型
        if( Util.isCurrentUnitIsShigongfang(this) && "5".equals(user_level)){
            params.addQueryStringParameter("unitKinds","2,3");
        }else{

            if(3 != SpUtils.getInstance(context).getInt("sytem",-1) && 14 == people_chose_type){
                params.addQueryStringParameter("unitKinds","1,2,3,4,5,6,7,8,15,16,17,18");
            }else{
               params.addQueryStringParameter("unitKinds","1,2,3,4,7,8");
            }
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String r) {
                // The failure path only logs and shows the no-network state; units keeps whatever
                // it held.
                UtilLog.e("tag", "网络请求失败" + error + "--;r" + r);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loaded state is set before parsing, and any parsing exception is caught
                // below and only printed.
                loadSuccess();
                UtilLog.e("tag1", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The body is JSON with string fields errcode and msg; msg itself holds JSON
                    // text that is parsed into GetUsersOfProjectGroupByUnit. Any errcode other
                    // than "200" shows the no-network state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {

                            // With internal control, each unit_id is compared with the stored one
                            // and matches are appended to the existing list; for example, stored
                            // "7" and units 5, 7 and 9 keep only unit 7. Otherwise the field takes
                            // the server's list as is.
                            if(internal_control == 1){
                                //只需要自己公司的人员，所以，需要遍历，取出自己公司的人员
                                String local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
                                for(int i = 0; i < getUsersOfProjectGroupByUnit.units.size(); i ++){
                                    String unit_id = getUsersOfProjectGroupByUnit.units.get(i).unit_id;
                                    if(local_unit_id.equals(unit_id)){
                                        units.add(getUsersOfProjectGroupByUnit.units.get(i));
                                    }
                                }
                            }else{
                                units = getUsersOfProjectGroupByUnit.units;
                            }

                            // The adapter is created only for a non-empty list, so filtering that
                            // removes every unit shows the no-data state; an empty server list
                            // shows a toast instead.
                            if(units != null && units.size() > 0){
                                getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                            }else{
                                loadNoData();
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "没有查询到公司人员");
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

    private void bindViews() {
        elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * The adapter reads the activity's units field directly, so flag changes appear after
     * notifyDataSetChanged. All ids are 0 and hasStableIds is false.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        /**
         * Replaced with a new instance on every getChildView call.
         */
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each unit's users list must be non-null here and in the other per-user loops.
            return units.get(groupPosition).users.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).users.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated only when none is offered, and otherwise
            // the holder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_group_work_people, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).name);
            // The isExpanded argument from the list view picks the up arrow for open groups and
            // the down arrow for closed ones.
            if (isExpanded) {
                holder.iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_gray));
            } else {
                holder.iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_gray));
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_child_work_people, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_isadd = (ImageView) convertView.findViewById(R.id.iv_isadd);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);

            //xutils中的头像加载
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);

            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            // Both states are set explicitly because a recycled row would otherwise keep the
            // previous user's selected state.
            if (units.get(groupPosition).users.get(childPosition).ischecked) {
                holder.iv_isadd.setSelected(true);
            } else {
                holder.iv_isadd.setSelected(false);
            }
            // The listener is set again on every bind, so a recycled row acts on the positions it
            // currently shows.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single mode clears every flag across all units and then sets the clicked
                    // user, so at most one user stays checked. Toggle mode only flips the clicked
                    // user's flag.
                    if (is_single) {
                        //单选方法 每次进来时 先 将所有数据都改为 未被选中的状态
                        for (int i = 0; i < units.size(); i++) {
                            for (int j = 0; j < units.get(i).users.size(); j++) {
                                units.get(i).users.get(j).ischecked = false;
                            }
                        }
                        units.get(groupPosition).users.get(childPosition).ischecked = true;
                    } else {
                        if(units.get(groupPosition).users.get(childPosition).ischecked){
                            units.get(groupPosition).users.get(childPosition).ischecked = false;
                        }else{
                            units.get(groupPosition).users.get(childPosition).ischecked = true;
                        }
                    }

                    // Redraws the list so the selector image of every visible row matches the new
                    // flags.
                    getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

    /**
     * Shared holder for group and child rows; each layout fills only the fields it uses, and the
     * rest stay null.
     */
    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_arrow;
        public CircleImageView iv_icon;
        public TextView tv_type;
        public ImageView iv_isadd;
        public LinearLayout ll_child;
    }
}
