/*
 * Adapts a list of units, each holding users, for an ExpandableListView, where groups are units
 * and children are the users in them. Each user's checked state lives on its User object rather
 * than on the row. getChildView therefore rebuilds the checkbox from that data on every bind, and
 * the listener writes taps back to the same object. The optional AddMeetPeopleNumberListener is
 * told add or del only when a user's state actually flips. In single mode the checkbox is hidden
 * and selection is left to the list's child click handler.
 */
package com.mellania.ejianli.ui.jlhl.task.proceedmeet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 按单位分组的人员列表 (可展开): 组为单位名, 子项为人员 (头像, 名字, 职位, 勾选框).
 * 勾选状态记在 User.ischecked 上, 行被复用也不会丢; 单选 (isSingle) 时不显示勾选框,
 * 由页面的 OnChildClickListener 直接取点中的人.
 */
public class AddProessMeetPeopleAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final List<GetUsersOfProjectGroupByUnit.Unit> units;
    private final boolean isSingle;
    private final BitmapUtils bitmapUtils;
    /** getChildView 回填勾选状态时为 true, 这时勾选框的监听不改数据 */
    private boolean isSet = false;
    /** 勾选人数变化时通知 (可为 null) */
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;

    public AddProessMeetPeopleAdapter(Activity activity, List<GetUsersOfProjectGroupByUnit.Unit> units, boolean isSingle) {
        this.activity = activity;
        this.units = units;
        this.isSingle = isSingle;
        bitmapUtils = new BitmapUtils(activity);
        // The loading and failed states both fall back to the same avatar drawable.
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
    }

    private List<GetUsersOfProjectGroupByUnit.Unit.User> usersOf(int groupPosition) {
        return units.get(groupPosition).users;
    }

    @Override
    public int getGroupCount() {
        // A null unit list yields no groups.
        return units == null ? 0 : units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<GetUsersOfProjectGroupByUnit.Unit.User> users = usersOf(groupPosition);
        // A unit whose users list is null shows no children.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return usersOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are plain positions, which matches hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Group rows reuse the item_monthly_report layout and put the unit name in its tv_time
            // view; groups set only tv_name on the holder.
            convertView = View.inflate(activity, R.layout.item_monthly_report, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(units.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.add_meet_people, null);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
            holder.cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetUsersOfProjectGroupByUnit.Unit.User user = usersOf(groupPosition).get(childPosition);
        holder.tv_name.setText(user.name);
        holder.tv_type.setText(user.title);
        // The avatar is reset to the default first, so a recycled row never shows the previous
        // user's picture while loading or when this user has none.
        holder.iv_icon.setImageResource(R.drawable.employee_avatar1);
        if (user.user_pic != null && user.user_pic.length() > 0) {
            bitmapUtils.display(holder.iv_icon, user.user_pic);
        }
        // INVISIBLE rather than GONE keeps the row layout the same in both modes.
        holder.cb_isadd.setVisibility(isSingle ? View.INVISIBLE : View.VISIBLE);
        // 勾选框不抢焦点, 点整行仍由列表的子项点击处理
        holder.cb_isadd.setFocusable(false);
        // A new listener is attached on every bind and captures this row's user, so a recycled
        // checkbox writes to the user it currently shows.
        holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isSet) {
                    // Counting only real changes keeps the total right. If the user was unchecked
                    // and the box becomes checked, add() runs once; a repeated event with the same
                    // value does nothing.
                    if (addMeetPeopleNumberListener != null && user.ischecked != isChecked) {
                        if (isChecked) {
                            addMeetPeopleNumberListener.add();
                        } else {
                            addMeetPeopleNumberListener.del();
                        }
                    }
                    // The state is recorded even when no count listener is set.
                    user.ischecked = isChecked;
                }
            }
        });
        // setChecked fires the listener when the state changes. Setting isSet around that call
        // turns it into a no-op, so rebinding never alters data or counts.
        isSet = true;
        holder.cb_isadd.setChecked(user.ischecked);
        isSet = false;
        return convertView;
    }

    /**
     * Passing null stops count notifications, while the checked state is still tracked.
     */
    public void setChosePeopleNumberListenter(AddMeetPeopleNumberListener addMeetPeopleNumberListener) {
        this.addMeetPeopleNumberListener = addMeetPeopleNumberListener;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list's child click handler to receive taps, which
        // single mode relies on.
        return true;
    }

    static class ViewHolder {
        CircleImageView iv_icon;
        TextView tv_name;
        TextView tv_type;
        CheckBox cb_isadd;
    }
}
