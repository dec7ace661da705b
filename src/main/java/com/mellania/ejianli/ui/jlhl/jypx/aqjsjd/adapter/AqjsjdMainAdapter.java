/*
 * List adapter for safety disclosures. Each row shows the item name and its sequence number. When
 * showState is true, the row also shows a signed or unsigned label.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosuresEntity;

import java.util.List;

/**
 * @描述 安全交底主页面adapter
 */
public class AqjsjdMainAdapter extends MyBaseAdapter {
    private Context context;
    List<GetDisclosuresEntity.MsgBean.DisclosuresBean> disclosures;
    private LayoutInflater inflater;
    /**
     * Callers set this flag directly. While it is false, tv_state is never touched, so it keeps
     * the visibility from the layout or from the recycled row.
     */
    public boolean showState = false;

    public AqjsjdMainAdapter(Context context, List<GetDisclosuresEntity.MsgBean.DisclosuresBean> disclosures) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.disclosures = disclosures;
    }

    @Override
    public View getContenView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_aqjsjd, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (showState) {
            // 0表示未签字，1表示已签字，其余不显示状态
            switch (disclosures.get(position).accpet_sign_status) {
                case 0:
                    holder.tv_state.setVisibility(View.VISIBLE);
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.font_black));
                    holder.tv_state.setText("未签字");
                    break;
                case 1:
                    holder.tv_state.setVisibility(View.VISIBLE);
                    holder.tv_state.setText("已签字");
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.yiqianziaqjsjd));
                    break;
                default:
                    holder.tv_state.setVisibility(View.GONE);
                    break;
            }
        }
        holder.tv_name.setText(disclosures.get(position).item_name);
        // Joining with an empty string turns sn into text, so setText does not take the number as
        // a resource id.
        holder.tv_num.setText("" + disclosures.get(position).sn);
        return convertView;
    }

    @Override
    public int getNum() {
        // The row count is simply the list size, with no extra rows.
        return disclosures.size();
    }

    class ViewHolder {
        TextView tv_name, tv_num, tv_state;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        }
    }
}
