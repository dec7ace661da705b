/*
 * Expandable list adapter that shows units as groups and each unit's users as child rows, with an
 * avatar, name, title and checkbox per row. A row's selection is held in the user object's checked
 * flag, not in the view, so it survives view recycling. Checkbox changes report add or del to an
 * AddMeetPeopleNumberListener, but only when the flag actually changes, which keeps the listener's
 * count in step with the flags. setList_check supplies user ids that are marked checked when a
 * group header is drawn. Both setters should be called before the list is shown.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.DisclosureCanBeAcceptUsersEntity;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * @描述 交底接受人员的adapter
 */
public class AddJDPeopleAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    public List<DisclosureCanBeAcceptUsersEntity.MsgBean.UnitsBean> units;
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
    private List<Integer> list_check;

    public AddJDPeopleAdapter(Activity activity, List<DisclosureCanBeAcceptUsersEntity.MsgBean.UnitsBean> units) {
        this.activity = activity;
        this.units = units;
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This check runs every time the list asks for a group's child count, so the toast can
        // appear more than once for the same empty unit.
        if (units.get(groupPosition).users.size() == 0) {
            ToastUtils.shortgmsg(activity, units.get(groupPosition).name + "无人员供选择");
        }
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, not data keys, so they are not reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The group header reuses the item_monthly_report layout, and its tv_time view serves
            // as the unit name label.
            convertView = View.inflate(activity, R.layout.item_monthly_report, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(units.get(groupPosition).name);
        // Each user whose user_id is in list_check is flagged as checked. For example, with
        // list_check [5, 9] and users 3 and 5, only user 5 is flagged. Flags are only ever set
        // here, never cleared, and the count listener is not called.
        if (list_check != null) {
            for (int i = 0; i < list_check.size(); i++) {
                for (int z = 0; z < units.get(groupPosition).users.size(); z++) {
                    if (units.get(groupPosition).users.get(z).user_id == list_check.get(i)) {
                        units.get(groupPosition).users.get(z).checked = true;
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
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
        holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
        // A new BitmapUtils is created on every child bind. The same avatar is used both while
        // loading and after a failure.
        BitmapUtils bitmapUtils = new BitmapUtils(activity);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);

        holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
        // The checkbox is made non-focusable so it does not take focus away from the row.
        holder.cb_isadd.setFocusable(false);
        // The new listener is attached before setChecked below. Otherwise setChecked would fire
        // the listener left over from the recycled row and change the flag of that row's old
        // position.
        holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (addMeetPeopleNumberListener != null) {
                        // The flag check stops a repeated checked event from counting the same
                        // person twice. When no listener is set, the flag is not set either.
                        if (!units.get(groupPosition).users.get(childPosition).checked) {
                            addMeetPeopleNumberListener.add();
                            units.get(groupPosition).users.get(childPosition).checked = true;
                        }
                    }
                } else {
                    if (addMeetPeopleNumberListener != null) {
                        // del is sent only for a person who was counted, so unchecking a row that
                        // was never checked does not lower the count.
                        if (units.get(groupPosition).users.get(childPosition).checked) {
                            addMeetPeopleNumberListener.del();
                        }
                    }
                    // The flag is cleared whether or not a listener is present.
                    units.get(groupPosition).users.get(childPosition).checked = false;
                }
            }
        });
        // The box is set to match the flag. Because the listener compares against that same flag,
        // this call never sends add or del.
        holder.cb_isadd.setChecked(units.get(groupPosition).users.get(childPosition).checked);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
        public CircleImageView iv_icon;
        public CheckBox cb_isadd;
    }

    public void setChosePeopleNumberListenter(AddMeetPeopleNumberListener addMeetPeopleNumberListener) {
        this.addMeetPeopleNumberListener = addMeetPeopleNumberListener;
    }

    public void setList_check(List<Integer> list_check) {
        this.list_check = list_check;
    }
}
