/*
 * Builds each friend row in code as a horizontal LinearLayout holding a 40dp circular avatar and a
 * name that fills the rest of the width. Avatars load from URLs through xUtils BitmapUtils. The
 * default avatar drawable is used while loading, after a failed load, and for friends with no
 * picture. Row views are reused through a ViewHolder stored in the view tag.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 通讯录好友列表: 每行一个圆形头像和好友名字. 列表头 (搜索 / 群组 / 新朋友) 由 AddresslistPager
 * 自己加在 ListView 上, 所以这里的第 i 行就是 list.get(i).
 */
public class AddressListAdapter extends BaseListAdapter<AddressListInfo.FriendsEntity> {
    private BitmapUtils bitmapUtils;

    public AddressListAdapter(Context context, List<AddressListInfo.FriendsEntity> list) {
        super(context, list);
        // One BitmapUtils per adapter, configured once here, so every row shares the same default
        // images.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Sizes are given in dp and converted with the screen density. At density 2 the
            // padding is 20px and the avatar is 80px square.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (10 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.iv_icon = new CircleImageView(context);
            int size = (int) (40 * density);
            row.addView(holder.iv_icon, new LinearLayout.LayoutParams(size, size));
            holder.tv_name = new TextView(context);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A width of 0 with weight 1 lets the name take whatever width the avatar leaves.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = pad;
            row.addView(holder.tv_name, lp);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressListInfo.FriendsEntity friend = list.get(position);
        holder.tv_name.setText(friend.getName());
        // 头像每次都重新加载, 复用的行不会留着上一个人的头像
        holder.iv_icon.setImageResource(R.drawable.employee_avatar1);
        // A null or empty picture URL skips the load and keeps the default avatar set just above.
        if (friend.getUser_pic() != null && friend.getUser_pic().length() > 0) {
            bitmapUtils.display(holder.iv_icon, friend.getUser_pic());
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView iv_icon;
        TextView tv_name;
    }
}
