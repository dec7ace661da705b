/*
 * Shows the units and users who can join the current project group's actual-measure task in an
 * expandable list. It lets the user tick members and star organisers, then posts the choice back.
 * onCreate loads the layout, binds views, sets the title and starts getData, whose GET response
 * fills addMemberResut; judgePeople may prune that data before MyExpandableAdapter is attached.
 * The adapter reads and changes those same objects, flipping isSelect and isZuzheren on taps, so
 * onRight1Click later walks the same lists to split the selected user ids into organisers and
 * members for addMember's POST. A successful POST returns RESULT_OK and finishes the activity.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MeasureAddMemberActivity extends BaseActivity {
    private ExpandableListView elv;
    private ProgressBar pb;
    /**
     * Parsed server response shared by the activity and the adapter; it stays null until getData
     * gets errcode "200", and the adapter and onRight1Click read it in place without fetching
     * again.
     */
    private AddMemberResut addMemberResut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before bindViews looks up elv and pb, and initDatas uses
        // elv, so the order is layout, bind, init, then fetch.
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        bindViews();
        initDatas();
        getData();
    }

    private void bindViews() {
        elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
        pb = (ProgressBar) findViewById(R.id.pb_base_expandable_listview);
    }

    /**
     * Fetches the joinable units and users, with the stored project group id added to the URL as a
     * path segment and the saved token sent as the Authorization header; onReloadClick calls this
     * again after a failure.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token",null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // With no stored group id, the empty default leaves the URL ending in a bare slash.
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureCanJoinUnitsUsers + "/" + projectId, params, new RequestCallBack<String>() {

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
                    // The response carries string fields errcode and msg; msg is read as a string
                    // and parsed a second time by JsonUtils into AddMemberResut.
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any errcode other than "200" shows the same no-network state as a failed
                    // request, and a JSON exception is only printed.
                    if(errcode.equals("200")){
                        addMemberResut = JsonUtils.ToGson(msg, AddMemberResut.class);
                        setRight1Text("确定");
                        // The stored "sytem" value, -1 if absent, decides the filtering: every
                        // value except 3 runs judgePeople before the list is built.
                        int item = SpUtils.getInstance(context).getInt("sytem",-1);
                        if(item!=3){
                            judgePeople();
                        }
                        // Filtering runs before this check, so if judgePeople removes every unit
                        // the no-data state is shown instead of an empty list.
                        if(addMemberResut.units!=null&&addMemberResut.units.size()>0){
                            MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(MeasureAddMemberActivity.this.context);
                            elv.setAdapter(myExpandableAdapter);
                        }else{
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
     * 类型2、3的单位去掉level为5的人员，类型5、6、15、16、17、18的单位整体去掉
     */
    private void judgePeople() {
        // Removing from a list inside an index loop shifts later items left, so each removal is
        // followed by i-- or j-- and the next pass reads the same index again. Example: units of
        // types 2, 5, 5, 7; at i=1 the first "5" is removed, i drops to 0 and steps back to 1,
        // which now holds the second "5", so that one is removed too and "7" ends up at index 1.
        for(int i=0;i<addMemberResut.units.size();i++){
            if(addMemberResut.units.get(i).type.equals("2")||addMemberResut.units.get(i).type.equals("3")){
                for(int j=0;j<addMemberResut.units.get(i).users.size();j++){
                    // Inside a type "2" or "3" unit, each user with level "5" is dropped; without
                    // j-- the user that slides into slot j would be skipped.
                    if(addMemberResut.units.get(i).users.get(j).level.equals("5")){
                        addMemberResut.units.get(i).users.remove(j);
                        j--;
                    }
                }
            }else if(addMemberResut.units.get(i).type.equals("5")||addMemberResut.units.get(i).type.equals("17")||addMemberResut.units.get(i).type.equals("18")||addMemberResut.units.get(i).type.equals("6")||addMemberResut.units.get(i).type.equals("15")||addMemberResut.units.get(i).type.equals("16")){
                addMemberResut.units.remove(i);
                i--;
            }
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Walks every unit's users and collects the user_id of each selected user, putting starred
        // ones in organisers and the rest in members. A starred but unselected user is sent in
        // neither list. Each user_id must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        List<Integer> organisers = new ArrayList<>();
        List<Integer> members = new ArrayList<>();
        if(addMemberResut.units!=null&&addMemberResut.units.size()>0){
            for(AddMemberResut.Unit unit:addMemberResut.units){
                if(unit.users!=null&&unit.users.size()>0){
                    for(AddMemberResut.Unit.User user:unit.users){
                        if(user.isSelect){
                            if(user.isZuzheren){
                                organisers.add(Integer.parseInt(user.user_id));
                            }else{
                                members.add(Integer.parseInt(user.user_id));
                            }
                        }
                    }
                }
            }
        }
        // No request is made when nobody is selected; a toast says that no member is selected.
        if(organisers.size()>0||members.size()>0){
            addMember(organisers,members);
        }else{
            Toast.makeText(context,"当前没有选中任何成员",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the group id and the two id lists as a UTF-8 JSON body, for example
     * {"project_group_id":"12","organisers":[3],"members":[5,8]}; the key order follows the
     * HashMap and is not fixed.
     */
    private void addMember(List<Integer> organisers, List<Integer> members) {
        // The progress bar stays visible until one of the callbacks hides it.
        pb.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token",null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        Map<String, Object> map = new HashMap<>();
        map.put("project_group_id",projectId);
        map.put("organisers",organisers);
        map.put("members",members);
        Gson gson = new Gson();
        // If building the entity throws, the exception is only printed and the POST is still sent
        // without this body.
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map),"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addActualMeasureMembers, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                pb.setVisibility(View.GONE);
                Toast.makeText(context,"请求失败，请检查网络是否连接",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result);
                pb.setVisibility(View.GONE);
                try{
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200" the caller receives RESULT_OK and this screen closes;
                    // otherwise the server's msg is shown and the selections stay, so the user can
                    // retry.
                    if(errcode.equals("200")){
                        Toast.makeText(context,"添加成功",Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * setGroupIndicator(null) removes the list's default arrow; getGroupView draws its own arrow
     * in iv_mark instead.
     */
    private void initDatas() {
        setBaseTitle("添加小组成员");
        elv.setGroupIndicator(null);

    }
    /**
     * Gson target for the msg payload: a list of units, each with its users, and field names
     * matching the JSON keys. isSelect and isZuzheren start false, and the adapter's click
     * listeners change them to record the user's picks.
     */
    class AddMemberResut implements Serializable{

        public List<Unit> units;
        class Unit implements Serializable{
            public String unit_type_name;
            public String type;
            public String name;
            public String unit_id;
            public List<User> users;
            class User implements Serializable {
                public String name;
                public String user_pic;
                public String user_type_id;
                public String title;
                public String level;
                public String user_id;
                public boolean isSelect = false;
                public boolean isZuzheren = false;
            }
        }
    }

    /**
     * Maps each unit to a group and each of its users to a child, reading addMemberResut directly
     * rather than a copy, so flag changes show up after notifyDataSetChanged.
     */
    class MyExpandableAdapter extends BaseExpandableListAdapter{
        private BitmapUtils bitmapUtils = null;
        private Context context;
        private LayoutInflater inflater;

        public MyExpandableAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // BitmapUtils loads each user_pic into the round head image and shows the same
            // placeholder drawable while loading and on failure.
            this.bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }
        @Override
        public int getGroupCount() {
            // A null or empty unit list gives zero groups.
            int count = 0;
            if(addMemberResut.units!=null&&addMemberResut.units.size()>0){
                count = addMemberResut.units.size();
            }
            return count;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            // A unit whose users list is null counts as having no children.
            List<AddMemberResut.Unit.User> users = addMemberResut.units.get(groupPosition).users;
            if(users!=null&&users.size()>0){
                count = users.size();
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object group = null;
            if(addMemberResut.units!=null&&addMemberResut.units.size()>0){
                group = addMemberResut.units.get(groupPosition);
            }
            return group;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object child = null;
            List<AddMemberResut.Unit.User> users = addMemberResut.units.get(groupPosition).users;
            if(users!=null&&users.size()>0){
                child = users.get(childPosition);
            }
            return child;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they change when items are removed; hasStableIds returns
            // false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The ViewHolderParent stored as the view's tag lets a recycled row skip findViewById;
            // only a newly inflated row looks up its views.
            ViewHolderParent viewHolderParent = null;
            if(convertView==null){
                viewHolderParent = new  ViewHolderParent();
                convertView = inflater.inflate(R.layout.item_measure_add_member_parent,null);
                viewHolderParent.tv_company_type = (TextView) convertView.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
                viewHolderParent.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
                viewHolderParent.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark_item_measure_add_member_parent);
                convertView.setTag(viewHolderParent);
            }else{
                viewHolderParent = (ViewHolderParent) convertView.getTag();
            }
            AddMemberResut.Unit unit = addMemberResut.units.get(groupPosition);
            // A unit without users always shows the collapsed arrow, even when the list reports it
            // as expanded.
            if(unit.users!=null&&unit.users.size()>0){
                if(isExpanded){
                    viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
                }else{
                    viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
                }
            }else{
                viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
            }
            viewHolderParent.tv_company_type.setText(unit.unit_type_name);
            viewHolderParent.tv_company_name.setText(unit.name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild viewHolderChild = null;
            if(convertView==null){
                viewHolderChild = new ViewHolderChild();
                convertView = inflater.inflate(R.layout.item_measure_add_member_child,null);
                viewHolderChild.iv_member_select = (ImageView) convertView.findViewById(R.id.iv_member_select_item_measure_add_member_child);
                viewHolderChild.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_add_member_child);
                viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_add_member_child);
                viewHolderChild.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_add_member_child);
                viewHolderChild.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
                viewHolderChild.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
                viewHolderChild.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
                convertView.setTag(viewHolderChild);
            }else{
                viewHolderChild = (ViewHolderChild) convertView.getTag();
            }
            // The listeners below capture this user object, so flipping its flags changes the
            // shared data that onRight1Click later reads.
            final AddMemberResut.Unit.User user = addMemberResut.units.get(groupPosition).users.get(childPosition);
            // The head image is requested on every bind, so a recycled row shows the current
            // user's picture rather than the previous one.
            bitmapUtils.display(viewHolderChild.civ_head,user.user_pic);
            if(user.isSelect){
                //设置成员被选中的背景
                viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_current);
            }else{
                viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_normal);
            }
            viewHolderChild.tv_name.setText(user.name);
            viewHolderChild.tv_company.setText(addMemberResut.units.get(groupPosition).name);
            // A starred user gets the visible label and the red star; others get a gray star, and
            // INVISIBLE keeps the hidden label's space so the row layout does not shift.
            if(user.isZuzheren){
                viewHolderChild.tv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_red);
            }else{
                viewHolderChild.tv_quanxian_mark.setVisibility(View.INVISIBLE);
                viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_gray_unselect);
            }
            // Both listeners are replaced on each bind, so a recycled row toggles the user now
            // bound to it and not an earlier one.
            viewHolderChild.iv_quanxian_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置组长
                    user.isZuzheren = !user.isZuzheren;
                    // Redraws all rows so the star image and the label match the flipped flag.
                    MyExpandableAdapter.this.notifyDataSetChanged();
                }
            });
            viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置组成员
                    user.isSelect = !user.isSelect;
                    // Redraws all rows so the selection image matches the flipped flag.
                    MyExpandableAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolderChild {
            private ImageView iv_member_select;
            private CircleImageView civ_head;
            private TextView tv_name;
            private TextView tv_company;
            private TextView tv_quanxian_mark;
            private ImageView iv_quanxian_mark;
            private LinearLayout ll_parent;
        }
        class ViewHolderParent {
            private TextView tv_company_type;
            private TextView tv_company_name;
            private ImageView iv_mark;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows selectable; taps are handled by the ll_parent and
            // star listeners set in getChildView.
            return true;
        }
    }
}
