/*
 * Shows units as groups and each unit's users as checkable children in an expandable list. A
 * user's selection lives in that user's own isChecked flag. The checkbox handler writes to that
 * flag and calls the listener's add or del only when the flag actually flips, so the listener can
 * keep a count. Preselected user ids from setList_check are copied into the flags when a group
 * header is drawn. The isSet flag stops the handler from acting while getChildView restores a
 * recycled checkbox from the model.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AddMeetPeopleAdapter extends BaseExpandableListAdapter {

    private List<UserOfProject.MsgEntity.UnitsEntity> units;
    private Activity activity;
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
    /**
     * User ids to show as preselected. Null means no preselection.
     */
    private List<Integer> list_check;
    private boolean isSingle;//是否单选
    /**
     * True only while getChildView is setting a checkbox from the model, so the change handler
     * ignores that event.
     */
    private boolean isSet = false;

    public AddMeetPeopleAdapter(Activity activity, List<UserOfProject.MsgEntity.UnitsEntity> units, boolean isSingle) {
        this.activity = activity;
        this.units = units;
        this.isSingle = isSingle;
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The toast fires on every call for an empty unit, and the list may ask for the count many
        // times.
        if (units.get(groupPosition).getUsers().size() == 0) {
            ToastUtils.shortgmsg(activity, units.get(groupPosition).getName() + "无人员供选择");
        }
        return units.get(groupPosition).getUsers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getUsers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Because hasStableIds returns false, the list does not rely on
        // them across data changes.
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
            convertView = View.inflate(activity, R.layout.item_monthly_report, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(units.get(groupPosition).getName());
        // Each user in this group whose id is in list_check gets checked. For example, with
        // list_check [5, 9] and user ids 3 and 5, only user 5 is checked. Flags are only ever set
        // here, never cleared, so removing an id later does not uncheck that user.
        if (list_check != null) {
            for (int i = 0; i < list_check.size(); i++) {
                for (int j = 0; j < units.get(groupPosition).getUsers().size(); j++) {
                    if (units.get(groupPosition).getUsers().get(j).getUser_id() == list_check.get(i)) {
                        units.get(groupPosition).getUsers().get(j).setIsChecked(true);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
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
        holder.tv_name.setText(units.get(groupPosition).getUsers().get(childPosition).getName());
        // A new BitmapUtils is created on every child bind. The same avatar is shown while loading
        // and when loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(activity);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        bitmapUtils.display(holder.iv_icon, units.get(groupPosition).getUsers().get(childPosition).getUser_pic());
        holder.tv_type.setText(units.get(groupPosition).getUsers().get(childPosition).getTitle());
        // In single mode the checkbox is hidden but still takes up layout space. Its listener and
        // state are still kept up to date.
        if (isSingle) {
            holder.cb_isadd.setVisibility(View.INVISIBLE);
        }
        // Not focusable, so taps on the row still reach the list's child click handling instead of
        // being taken by the checkbox.
        holder.cb_isadd.setFocusable(false);
        // A new listener replaces the old one on a recycled checkbox, so it captures this row's
        // group and child positions.
        holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isSet) {
                    if (isChecked) {
                        if (addMeetPeopleNumberListener != null) {
                            // add() runs only if the flag was false. For example, the first tick
                            // calls add() once and sets the flag, and a repeated checked event
                            // then sees the flag as true and does not count again.
                            if (!units.get(groupPosition).getUsers().get(childPosition).getIsChecked()) {
                                addMeetPeopleNumberListener.add();
                            }
                        }
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
                    } else {
                        if (addMeetPeopleNumberListener != null) {
                            // del() likewise runs only when the flag goes from true to false.
                            if (units.get(groupPosition).getUsers().get(childPosition).getIsChecked()) {
                                addMeetPeopleNumberListener.del();
                            }
                        }
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);
                    }
                }
            }
        });
        // setChecked calls the handler right away when the state changes. The guard stops that
        // restore from being treated as a user tap.
        isSet = true;
        holder.cb_isadd.setChecked(units.get(groupPosition).getUsers().get(childPosition).getIsChecked());
        isSet = false;
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolder {
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_type;
        public CheckBox cb_isadd;
    }

    /**
     * Until this is set, add and del are skipped, but the flags still change.
     */
    public void setChosePeopleNumberListenter(AddMeetPeopleNumberListener addMeetPeopleNumberListener) {
        this.addMeetPeopleNumberListener = addMeetPeopleNumberListener;
    }

    /**
     * The reference is stored as is and only applied the next time a group header is drawn.
     */
    public void setList_check(List<Integer> list_check) {
        this.list_check = list_check;
    }

}
