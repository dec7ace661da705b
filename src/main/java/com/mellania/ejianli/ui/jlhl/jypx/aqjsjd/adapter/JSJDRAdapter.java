/*
 * Adapter for a row of people. Each entry shows an avatar loaded with Glide and a name, and one
 * extra trailing slot follows the entries. When a JumpCallBack is supplied, that slot shows an add
 * button that calls jumpTo when tapped; when the callback is null, the slot stays blank. The list
 * passed to the constructor is used as is, so changes the caller makes to it appear after the list
 * refreshes.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;

import java.util.List;

public class JSJDRAdapter extends MyBaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<JDpeopleBean> datas;
    /**
     * A null callback means the trailing slot shows no add button.
     */
    JumpCallBack jumpCallBack;

    public JSJDRAdapter(List<JDpeopleBean> dataCS, Context context, JumpCallBack jumpCallBack) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.datas = dataCS;
        this.jumpCallBack = jumpCallBack;
    }

    /**
     * Removes, in place from the given list, every entry whose id as text equals the user_id
     * stored in SpUtils.
     */
    private void deleteMine(List<JDpeopleBean> dataCS) {
        //先获取本人的userId
        String user_id = SpUtils.getInstance(context).getString("user_id", "");
        //然后遍历数据把自己删掉
        for (int i = 0; i < dataCS.size(); i++) {
            if (user_id.equals(dataCS.get(i).id + "")) {
                dataCS.remove(i);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own index as its view type.
        return position;
    }

    @Override
    public View getContenView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_show_person, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions below the list size are people, and the one position equal to the size is the
        // trailing slot. With 3 people, positions 0 to 2 are people and position 3 is the slot.
        if (position < datas.size()) {
            viewHolder.ll_main.setVisibility(View.VISIBLE);
            viewHolder.iv_add.setVisibility(View.GONE);
            //解析图片和名字
            Glide.with(context).load(Uri.parse(datas.get(position).image)).error(R.drawable.person_info).into(viewHolder.civ);
            viewHolder.tv_name.setText(datas.get(position).name);
            // An empty listener replaces any jump listener left from a recycled slot view, so
            // tapping a person does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            if (jumpCallBack == null) {
                //隐藏人员项
                viewHolder.ll_main.setVisibility(View.GONE);
                viewHolder.ll_main.setVisibility(View.GONE);
            } else {
                //显示添加按钮
                //隐藏人员项
                viewHolder.ll_main.setVisibility(View.GONE);
                viewHolder.iv_add.setVisibility(View.VISIBLE);
                // ll_iv is hidden when the holder is created and shown only here, for the add
                // slot.
                viewHolder.ll_iv.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpCallBack.jumpTo();
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public int getNum() {
        // One is added to the list size for the trailing slot, so an empty list still returns a
        // count of 1.
        return datas.size() + 1;
    }

    class ViewHolder {
        private CircleImageView civ;
        private TextView tv_name;
        private LinearLayout ll_main;
        private LinearLayout ll_iv;
        private ImageView iv_add;

        public ViewHolder(View view) {
            civ = (CircleImageView) view.findViewById(R.id.civ);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_iv = (LinearLayout) view.findViewById(R.id.ll_iv);
            // The add container starts hidden, so only the trailing slot with a callback ever
            // shows it.
            ll_iv.setVisibility(View.GONE);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);

        }
    }
}
