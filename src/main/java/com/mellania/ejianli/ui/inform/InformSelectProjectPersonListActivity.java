/*
 * Lets the user pick, from the people of the current project group arranged by unit, who a notice
 * is sent to (state 1) or copied to (state 2), and returns both choices to the calling screen.
 * onCreate reads the mode and the earlier selections from the Intent, then requests the unit list
 * from the server. On success, initPage drops units with no users and filters units, and in some
 * branches users, by page type, notice type and the saved "sytem" value. It then marks each user
 * from the earlier lists. The adapter shows units as groups and users as children; tapping a user
 * changes that user's state in the shared units list. The right title button gathers every user's
 * state into two lists and returns them as the result.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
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

/**
 * 类功能描述：选择发送给 / 抄送给的项目人员
 */
public class InformSelectProjectPersonListActivity extends BaseActivity {

    /**
     * The expandable list that shows units as groups and their users as children; it is found in
     * bindViews and must be set before initData runs.
     */
    private ExpandableListView elv_getusersofprojectgroupbyunit;
    /**
     * Starts empty and is replaced by the server's list in getData; initPage and the filter
     * methods then shrink it in place. The adapter and the click handlers read and change this
     * same list, so user states live here until the confirm button reads them.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
    private String project_group_id;
    /**
     * Decides the screen title, which filter branch applies, which list the confirm button
     * requires to be non-empty, and what a tap on a user does.
     */
    private boolean isFromSend = false; // 是否是发送给， 如果不是就是抄送给
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;

    /**
     * Users already chosen as recipients when the screen opens, as passed in by the caller; read
     * only when initPage marks the starting states.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> sendToPersonList;// 发给谁list
    private List<GetUsersOfProjectGroupByUnit.Unit.User> copyToPersonList;// 抄送给谁list

    /**
     * With pageType 0 only informType is read from the Intent, and with any other value only
     * commonInformType; the other one keeps its default.
     */
    private int pageType = 0;// 0:通知 1:通用
    private int informType = 1; // 1:质量检查2:安全检查 3:质量问题  4:安全问题
    private int commonInformType = 0;// 0:待办 1:通知 2:整改单 3:停工单 4:会议


    @Override
    protected void onCreate(Bundle arg0) {

        // The steps below run in a fixed order: the Intent must be read before initData sets the
        // title from isFromSend, and the views must be bound before initData touches the list.
        // getData comes last because it reads project_group_id, which initData sets.
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        isFromSend = intent.getBooleanExtra("isFromSend", isFromSend);
        pageType = intent.getIntExtra("pageType", pageType);
        // Only the type that matches pageType is taken from the Intent, so the filter methods must
        // read informType only when pageType is 0.
        if (pageType == 0) {
            informType = intent.getIntExtra("informType", informType);
        } else {
            commonInformType = intent.getIntExtra("commonInformType", commonInformType);
        }
        // Either cast result can be null when the caller sent no such extra;
        // isUnitListContainUnitId reads these lists only behind a Util.isListNotNull check.
        sendToPersonList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) intent.getSerializableExtra("sendToPersonList");
        copyToPersonList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) intent.getSerializableExtra("copyToPersonList");
    }

    private void initData() {
        // Falls back to an empty string when no project group has been saved; the value is sent
        // unchanged as the project_group_id query parameter.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        // A null indicator removes the default expand and collapse arrow from the group rows.
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
        if (isFromSend) {
            setBaseTitle("发送给");
        } else {
            setBaseTitle("抄送给");
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Both lists are rebuilt from the current states rather than taken from the incoming
        // lists. A user moved from one role to the other in this screen therefore ends up only in
        // the new list.
        List<GetUsersOfProjectGroupByUnit.Unit.User> currentSendUserList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
        List<GetUsersOfProjectGroupByUnit.Unit.User> currentCopyUserList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();

        // 点击右上角 确定
        if (units != null && units.size() > 0) {

            for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
                if (Util.isListNotNull(unit.users)) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                        // State 1 means send and state 2 means copy; state 0, or any other value,
                        // leaves the user out of both lists.
                        if (user.state == 1) {
                            currentSendUserList.add(user);
                        } else if (user.state == 2) {
                            currentCopyUserList.add(user);
                        }
                    }
                }
            }
        }
        // Only the list that matches this screen's mode must be non-empty. For example, a
        // copy-mode screen with two users in state 1 and none in state 2 shows a toast and stays
        // open.
        if (isFromSend) {
            if (!Util.isListNotNull(currentSendUserList)) {
                ToastUtils.shortgmsg(context, "当前选中的发送人不能为空");
                return;
            }
        } else {
            if (!Util.isListNotNull(currentCopyUserList)) {
                ToastUtils.shortgmsg(context, "当前选中的抄送人不能为空");
                return;
            }
        }
        Intent intent = new Intent();
        // Both lists are returned even though this screen edits only one role, because a tap here
        // can move a user out of the other role.
        intent.putExtra("sendToPersonList", (Serializable) currentSendUserList);
        intent.putExtra("copyToPersonList", (Serializable) currentCopyUserList);
        setResult(RESULT_OK, intent);
        
        finish();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token, null if none is saved, goes out as the Authorization header, and
        // with_user=1 is sent along with the group id in the query string.
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("with_user", "1");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On a network failure the page switches to its no-network state and
                        // initPage never runs, so no adapter or confirm button is set up.
                        UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The loading view is cleared before parsing. If parsing throws, the
                        // exception is only printed and the page shows no list and no error state.
                        loadSuccess();
                        UtilLog.e("tag", arg0.result);

                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            // The response is a JSON object whose errcode is compared as a string.
                            // On "200" its msg field holds the payload as a JSON string that
                            // JsonUtils.ToGson turns into the bean; on any other code msg is shown
                            // as the toast text.
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils
                                        .ToGson(msg,
                                                GetUsersOfProjectGroupByUnit.class);
                                // An empty or absent units array shows the no-data state instead
                                // of building the list.
                                if (getUsersOfProjectGroupByUnit.units != null
                                        && getUsersOfProjectGroupByUnit.units
                                        .size() > 0) {
                                    units = getUsersOfProjectGroupByUnit.units;
                                    initPage();
                                } else {
                                    loadNoData();
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                                loadNonet();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs once per successful load. It prunes units, sets each user's starting state, and then
     * builds the adapter or shows the no-data state.
     */
    private void initPage() {
        // 去掉没有人员的项

        for (int i = 0; i < units.size(); i++) {
            GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
            if (!Util.isListNotNull(unit.users)) {
                // After a removal the next unit shifts down into index i, so i is stepped back to
                // check that slot again. For units whose user counts are [0, 2, 0, 3], this leaves
                // the units with 2 and 3 users.
                units.remove(i);
                i--;
            }
        }

        // 去掉除发送 抄送 外的人员
        int sytem = SpUtils.getInstance(context).getInt("sytem", -1);
        
        // Any saved "sytem" value other than 3, including the default -1 when nothing is saved,
        // selects judgePeopleFJ; only 3 selects judgePeople.
        if (sytem != 3) {
        	judgePeopleFJ();
		}else{
			judgePeople();
		}
       

        // 判断人员是否勾选
        if (units != null && units.size() > 0) {

            for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
                if (Util.isListNotNull(unit.users)) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {

                        // The send list is checked first, so a user id that appears in both
                        // incoming lists starts in state 1. Users in neither list are reset to 0,
                        // which clears any state left over from parsing.
                        if (isUnitListContainUnitId(sendToPersonList,
                                user.user_id)) {
                            user.state = 1;
                        } else if (isUnitListContainUnitId(copyToPersonList,
                                user.user_id)) {
                            user.state = 2;
                        } else {
                            user.state = 0;
                        }
                    }
                }
            }
        }
        // The filters can remove every unit, and this check then shows the no-data state instead
        // of an empty list. The confirm button text is set only when there is something to
        // confirm.
        if (Util.isListNotNull(units)) {
            getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
            elv_getusersofprojectgroupbyunit
                    .setAdapter(getUsersOfProjectGroupByUnitAdapter);
            setRight1Text("确定");
        } else {
            loadNoData();
        }
    }

    /**
     * Filters units by their numeric type, parsed from the type string, for the case where "sytem"
     * is 3; users inside the kept units are left alone. Only units whose type is listed for a
     * branch stay. Combinations with no matching branch do no filtering, such as copy mode on the
     * check-notice page, or commonInformType 0 in either mode.
     */
    private void judgePeople() {

        // 过滤人员

        if (pageType == 0) {
            // 检查通知
            if (isFromSend) {

                int type = 0;

                // For a sending check notice, types 1 to 4 share one of two keep lists. Types 1
                // and 4 keep unit types 1, 2, 3, 7 and 8; types 2 and 3 keep only 2 and 3.
                if (informType == 1 || informType == 4) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2
                                && type != 3
                                && type != 1
                                && type != 7
                                && type != 8) {
                            // Same remove-and-step-back pattern as initPage. With unit types [2,
                            // 5, 3], i=1 removes type 5, i goes back to 0, and the next pass
                            // checks the type 3 unit now at index 1, which is kept.
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (informType == 2 || informType == 3) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3) {
                            units.remove(i);
                            i--;
                        }
                    }
                }

            }

        } else {
            // 通用
            if (isFromSend) {
                int type = 0;

                // For a general page in send mode, commonInformType 1 keeps unit types 2, 3 and 8,
                // while types 2, 3 and 4 keep only 2 and 3.
                if (commonInformType == 1) {
                    // 通知
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2
                                && type != 3
                                && type != 8
                                ) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (commonInformType == 2 // 整改单
                        || commonInformType == 3 // 停工单
                        || commonInformType == 4 // 会议
                        ) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3) {
                            units.remove(i);
                            i--;
                        }
                    }
                }

            } else {
                // In copy mode only commonInformType 4 filters, keeping unit types 2 and 3; all
                // other types show every unit.
                if (commonInformType == 4) {// 会议通知
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        int type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3) {
                            units.remove(i);
                            i--;
                        }
                    }
                }
            }
        }

    }
    
    /**
     * Used whenever the saved "sytem" value is not 3. It applies the same unit filters as
     * judgePeople, and adds branches for commonInformType 0 that remove whole units and also
     * remove single users inside the units that remain.
     */
    private void judgePeopleFJ() {

        // 过滤人员

        if (pageType == 0) {
            // 检查通知
            if (isFromSend) {

                int type = 0;

                if (informType == 1 || informType == 4) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2
                                && type != 3
                                && type != 1
                                && type != 7
                                && type != 8) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (informType == 2 || informType == 3) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3) {
                            units.remove(i);
                            i--;
                        }
                    }
                }

            }

        } else {
            // 通用
            if (isFromSend) {
                int type = 0;

                if (commonInformType == 1) {
                    // 通知
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3
                                && type != 8
                                ) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (commonInformType == 2 // 整改单
                        || commonInformType == 3 // 停工单
                        || commonInformType == 4 // 会议
                        ) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (commonInformType == 0) {// 待办
                    // In send mode with commonInformType 0, units of type 9, 5, 6 or 17 are
                    // removed. Other units are kept, but when Util.isCurrentUnitIsShigongfang says
                    // so, their users with level "5" are removed.
                    for (int i = 0; i < units.size(); i++) {
						GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
						type = Util.parseInt(unit.type);
						if (type == 9) {
							units.remove(i);
							i--;
						} else if (type == 6 || type == 5 || type == 17) {
							units.remove(i);
							i--;
						} else {      // 当前单位是施工方时，去掉 level 为 5 的人员
							if (Util.isCurrentUnitIsShigongfang(context)) {
								// Works on units.get(i) directly and steps j back after each
								// removal, just like the unit loops. A unit whose users all have
								// level "5" stays in the list as a group with no children, because
								// initPage removed empty units before this filter ran.
								for (int j = 0; j < units.get(i).users.size(); j++) {
									if (units.get(i).users.get(j).level.equals("5")) {
										units.get(i).users.remove(j);
										j--;
									}
								}
							}
						}
					}

                }

            } else {
                if (commonInformType == 4) {// 会议通知
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        int type = Util.parseInt(unit.type);
                        if (type != 2 && type != 3) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (commonInformType == 0) {// 待办
					// In copy mode with commonInformType 0, units of type 5, 6, 17 or 9 are
					// removed, and users with level "5" are removed from every remaining unit
					// without the check on the current unit.
					for (int i = 0; i < units.size(); i++) {
						GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
						int type = Util.parseInt(unit.type);
						if (type == 6 || type == 5 || type == 17 || type == 9) {
							units.remove(i);
							i--;
						} else { // 去掉 level 为 5 的人员
							for (int j = 0; j < units.get(i).users.size(); j++) {
								if (units.get(i).users.get(j).level.equals("5")) {
									units.get(i).users.remove(j);
									j--;
								}
							}
						}
					}
                }
            }
        }

    }
    

    /**
     * 判断当前人员 是否在list中
     */
    private boolean isUnitListContainUnitId(
            List<GetUsersOfProjectGroupByUnit.Unit.User> unitUserList,
            String userId) {
        // Collects the ids of the given list and then uses List.contains, which compares the ids
        // with String.equals. A null or empty list, or one without a match, returns false. Each
        // call walks the whole list, so initPage does work in proportion to the number of users
        // times the list size.
        boolean isContain = false;

        List<String> userIdList = new ArrayList<String>();
        if (Util.isListNotNull(unitUserList)) {
            for (GetUsersOfProjectGroupByUnit.Unit.User user : unitUserList) {
                userIdList.add(user.user_id);
            }
        }
        if (userIdList.contains(userId)) {
            isContain = true;
        }

        return isContain;
    }

    private void bindViews() {
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * One holder type serves both row kinds: group rows fill only tv_name, while child rows fill
     * every field.
     */
    static class ViewHolder {
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_user_type;
        public ImageView iv_select;
        public TextView tv_state;
    }

    /**
     * A view over the shared units list. It holds no copy, so filtering or state changes show up
     * after notifyDataSetChanged.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        /**
         * Replaced with a new instance on every child bind, so this field only holds the most
         * recent one.
         */
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes every unit has a non-null users list, which the empty-unit pass in initPage
            // checks before the adapter exists.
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
            // Every group and child reports id 0, and hasStableIds returns false, so the list
            // cannot tell rows apart by id.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Group rows reuse the item_monthly_report layout, and the unit name is written
                // into its tv_time view.
                convertView = View.inflate(context,
                        R.layout.item_monthly_report, null);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(units.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_inform_select_project_person_child, null);
                holder.iv_icon = (CircleImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_user_type = (TextView) convertView
                        .findViewById(R.id.tv_user_type);
                holder.iv_select = (ImageView) convertView
                        .findViewById(R.id.iv_select);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GetUsersOfProjectGroupByUnit.Unit.User user = units
                    .get(groupPosition).users.get(childPosition);
            holder.tv_name.setText(user.name);
            // A new BitmapUtils is set up on each bind. The default avatar shows while user_pic
            // loads and also when it fails to load.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils
                    .configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils
                    .configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, user.user_pic);
            holder.tv_user_type.setText(user.title);
            // The select icon is always hidden; the chosen role is shown only by the tv_state
            // badge set below.
            holder.iv_select.setVisibility(View.GONE);

            // A new listener is attached on each bind and holds this row's user, so a recycled row
            // always acts on the user it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromSend) {
                        // 点击 发送给
                        // state 0 未选中， 1，发送，2 抄送
                        if (user.state == 0) {
                            user.state = 1;
                        } else if (user.state == 1) {
                            user.state = 0;
                        } else if (user.state == 2) {
                            // 提示是否取消抄送方
                            Util.showDialog(context, "是否取消抄送方？", "否",
                                    "是", null,
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            user.state = 1;
                                            notifyDataSetChanged();
                                        }
                                    });
                        }
                    } else {
                        // 点击 抄送给
                        if (user.state == 0) {
                            user.state = 2;
                        } else if (user.state == 1) {
                            // 提示是否取消发送方
                            Util.showDialog(context, "是否取消发送方？", "否",
                                    "是", null,
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            user.state = 2;
                                            notifyDataSetChanged();
                                        }
                                    });
                        } else {
                            user.state = 0;
                        }
                    }

                    // Redraws the list after every tap, including one that only opened a dialog,
                    // so the badges below follow the new state.
                    notifyDataSetChanged();
                }
            });

            // State 0 uses INVISIBLE, not GONE, so the badge keeps its space and row width stays
            // the same. State 1 shows a blue send badge, and any other state a green copy badge.
            if (user.state == 0) {
                holder.tv_state.setVisibility(View.INVISIBLE);
            } else if (user.state == 1) {
                holder.tv_state.setVisibility(View.VISIBLE); //动态设置控件的显示方式
                holder.tv_state.setText("发送");
                holder.tv_state
                        .setBackgroundResource(R.drawable.base_shape5_blue);
            } else {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("抄送");
                holder.tv_state
                        .setBackgroundResource(R.drawable.base_shape5_green);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report as selectable, though taps are handled by the listener set directly
            // on each child view.
            return true;
        }

    }


}
