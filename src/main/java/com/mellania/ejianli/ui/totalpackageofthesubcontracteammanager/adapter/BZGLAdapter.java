/*
 * Supplies rows for the team list, each a swipe layout with a hidden delete area. Tapping delete
 * shows a toast, calls the activity's DelPersonCallBack so it reloads from page 1, closes the
 * row's swipe menu and redraws the list. Row views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.contract.inteface.DelPersonCallBack;
import com.mellania.ejianli.ui.contract.view.SwipeMenuLayout;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.utils.ToastUtils;

public class BZGLAdapter extends MyBaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private DelPersonCallBack delPersonCallBack;

	public BZGLAdapter(Context context, DelPersonCallBack delPersonCallBack) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.delPersonCallBack = delPersonCallBack;
	}

	@Override
	public View getContenView(final int position, View convertView,
			ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A new view is inflated only when there is nothing to recycle, and its holder is stored
		// as the tag; a recycled view must already carry that tag or the cast below fails.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_bzgl_show, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalHolder = holder;
		// 删除
		finalHolder.ll_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.shortgmsg(context, "删除权限人员---》" + position);
				dell(position, finalHolder);
			}
		});
		return convertView;
	}

	/**
	 * 删除权限人员
	 */
	private void dell(int user_id, ViewHolder finalHolder) {
		// The row position arrives as user_id. The callback runs first, then the swipe is closed
		// so the recycled row does not come back with its menu still open.
		ToastUtils.shortgmsg(context, "移除成功");
		delPersonCallBack.removeSuccees();
		finalHolder.menuLayout.quickClose();
		notifyDataSetChanged();
	}

	class ViewHolder {
		private SwipeMenuLayout menuLayout;
		private LinearLayout ll_del;
		private TextView tv_name;
		private TextView tv_manager;
		private TextView tv_type;

		/**
		 * Looks up the row's child views once per inflated row, so rebinding avoids repeated
		 * findViewById calls.
		 */
		public ViewHolder(View convertView) {
			menuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.sml);
			ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_manager = (TextView) convertView.findViewById(R.id.tv_name);
			tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		}
	}

	@Override
	public int getNum() {
		return 20;
	}

}
