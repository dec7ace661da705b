/*
 * Shows six fixed contract section titles as a row of tabs and keeps one of them highlighted. The
 * constructor copies the title array into datas, which the binder reads. onBindViewHolder paints
 * the tab at tab_chose red with its indicator shown, and paints every other tab grey with its
 * divider line shown. A tap or a call to tabChange first greys the last highlighted holder through
 * tab_temp. It then records the new index and rebinds only that row, which paints it as selected
 * and makes it the new tab_temp.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstactsTableAdapter extends RecyclerView.Adapter{
	
	private List<String> datas=new ArrayList<String>();
	private String[] title={"合同信息","动态变化","工程计价","结算管理","保修管理","付款信息"};
	private Context context;
	/**
	 * Index of the highlighted tab; it starts at 0, so the first title is selected before any tap.
	 */
	private int tab_chose=0;
	/**
	 * Holder last bound at the selected position. Clicks and tabChange grey the old tab through it
	 * without a full rebind, so a bind must have set it before either of them runs.
	 */
	ViewHolder tab_temp;
    private LayoutInflater layoutInflater;
	private boolean bind_yes=true;
	public ConstactsTableAdapter(Context context) {
		this.context = context;
		datas.addAll(Arrays.asList(title));
		layoutInflater= LayoutInflater.from(context);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
		View view=layoutInflater.inflate(R.layout.tab_fm,null);
		ViewHolder viewHolder=new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		final ViewHolder holder = (ViewHolder) viewHolder;
		bind_yes=true;
		holder.tv_my.setText(datas.get(position));
		// Only the holder at tab_chose is stored, so after the rebind that follows a selection,
		// tab_temp points at the newly selected row.
		if (position == tab_chose) {
			tab_temp=holder;
			holder.tv_my.setTextColor(context.getResources().getColor(R.color.red));
			// 选中后,才会显示指示图标，否则隐藏
			holder.view_tab.setVisibility(View.VISIBLE);
			holder.view_line.setVisibility(View.GONE);
		} else {
			holder.tv_my.setTextColor(context.getResources().getColor(R.color.grey));
			holder.view_tab.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.VISIBLE);
		}
		// The listener keeps the position from this bind. For example, moving from tab 0 to tab 3
		// greys row 0 through tab_temp, sets tab_chose to 3 and rebinds row 3, which turns it red.
		holder.ll_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tab_chose = position;
				tab_temp.tv_my.setTextColor(context.getResources().getColor(R.color.grey));
				// 选中后,会隐藏指示图标
				tab_temp.view_tab.setVisibility(View.GONE);
				tab_temp.view_line.setVisibility(View.VISIBLE);
				notifyItemChanged(position);
			}
		});
		bind_yes=false;
	}

	@Override
	public int getItemCount() {
		return title.length;
	}
	class ViewHolder extends RecyclerView.ViewHolder{
		private TextView tv_my;
		private View view_tab;
		private LinearLayout ll_my;
		private View view_line;

        public ViewHolder(View itemView) {
            super(itemView);
			ll_my=(LinearLayout)itemView.findViewById(R.id.ll_my);
			tv_my=(TextView)itemView.findViewById(R.id.tv_my);
			view_tab=(View)itemView.findViewById(R.id.view_tab);
			view_line=(View)itemView.findViewById(R.id.view_line);
		}
	}
	/**
	 * Selects tab i from code the same way a tap does; only row i is rebound, so i has to fall
	 * within 0..5.
	 */
	public void tabChange(int i){
		tab_chose = i;
		tab_temp.tv_my.setTextColor(context.getResources().getColor(R.color.grey));
		// 选中后,会隐藏指示图标
		tab_temp.view_tab.setVisibility(View.GONE);
		tab_temp.view_line.setVisibility(View.VISIBLE);
		notifyItemChanged(i);
	}
	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
