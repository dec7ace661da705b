/*
 * Shows a read-only list of a record's reply and rejection rounds, taken whole from the
 * "reject_history" intent extra without any network request. onCreate binds views, reads the
 * extra, sets up the list and then installs the adapter. The adapter must come after the extra is
 * read because it reads rejectHistorys directly. Each row shows the reply and rejection text with
 * dates and, when there are any, a strip of rejection photos that open full size on tap.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.qhj.QhPatrolDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class QhInspectionHistoryActivity extends BaseActivity{

	/**
	 * ButterKnife fills these fields in onCreate, after setViewLoad has set the content layout.
	 */
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.super_recycler_view)
	SuperRecyclerView superRecyclerView;
	@BindView(R.id.activity_inspection_history)
	LinearLayout activityInspectionHistory;
	@BindView(R.id.rl_top)
	RelativeLayout rl_top;
	/**
	 * Replaced by the intent extra in fetchIntent; the adapter's row count is this list's size.
	 */
	private List<QhPatrolDetailBean.RejectBean> rejectHistorys = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_qh_inspection_history, R.id.rl_top, R.id.super_recycler_view);

		ButterKnife.bind(this);
		fetchIntent();
		setListener();
		getData();
	}

	private void fetchIntent() {
		// The extra is cast unchecked to a list of RejectBean.
		rejectHistorys = (List<QhPatrolDetailBean.RejectBean>) getIntent()
				.getSerializableExtra("reject_history");
	}

	private void setListener() {
		// The activity itself handles the back icon's clicks through onClick.
		ivBack.setOnClickListener(this);
		superRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		superRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
		superRecyclerView.addItemDecoration(
				new DividerItemDecoration(context, 1));
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, before the back-icon check.
		super.onClick(v);
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
		}
	}

	private void getData() {
		// Only attaches an adapter over the list already read from the intent.
		InspectionHistoryAdapter historyAdapter = new InspectionHistoryAdapter();
		superRecyclerView.setAdapter(historyAdapter);
	}


	class InspectionHistoryAdapter extends RecyclerView.Adapter<LocalViewHolder> {
		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(context, R.layout.qhj_item_inspection_history, null);
			LocalViewHolder viewHolder = new LocalViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			QhPatrolDetailBean.RejectBean rejectBean = rejectHistorys.get(position);
			holder.tv_reply_content.setText(rejectBean.reply_content);
			// Both times are formatted with TimeTools.BAR_YMD.
			holder.tv_reply_time.setText("回复时间：" + TimeTools.parseTime(rejectBean.reply_time,TimeTools.BAR_YMD));
			holder.tv_reject_content.setText(rejectBean.reject_content);
			holder.tv_reject_time.setText("驳回时间：" + TimeTools.parseTime(rejectBean.reject_time,TimeTools.BAR_YMD));

			// recycled holders still carry the previous item's photos
			holder.ll_photo_list.removeAllViews();
			// The photo block is shown only when reject_mimes is non-null and non-empty; otherwise
			// it is hidden, so rows without photos take no space for it.
			if (rejectBean.reject_mimes != null && rejectBean.reject_mimes.size() > 0) {
				holder.ll_photo.setVisibility(View.VISIBLE);
				for (int i = 0; i < rejectBean.reject_mimes.size(); i++) {
					// One thumbnail view is appended for each mime entry, in list order.
					addPicToList(rejectBean.reject_mimes.get(i).mime, holder.ll_photo_list);
				}
			}else{
				holder.ll_photo.setVisibility(View.GONE);
			}


		}

		@Override
		public int getItemCount() {
			return rejectHistorys.size();
		}
	}


	static class LocalViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_reply_content,  tv_reply_time,  tv_reject_time;
		public TextView tv_reject_content;
		public LinearLayout ll_photo_list,ll_photo;

		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
			ll_photo_list = (LinearLayout) itemView.findViewById(R.id.ll_photo_list);
			ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
			tv_reject_time = (TextView) itemView.findViewById(R.id.tv_reject_time);
			tv_reply_time = (TextView) itemView.findViewById(R.id.tv_reply_time);
			tv_reject_content = (TextView) itemView.findViewById(R.id.tv_reject_content);
		}
	}


	/**
	 * Inflates one thumbnail view, loads mime as a URI with Glide, and appends the view to
	 * llPhotoList.
	 */
	private void addPicToList(final String mime, LinearLayout llPhotoList) {
		View view = LayoutInflater.from(QhInspectionHistoryActivity.this).inflate(
				R.layout.item_photo, null);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 85));
		params.rightMargin = Util.dip2px(context, 10);
		// The placeholder image shows while loading and stays if the load fails.
		Glide.with(QhInspectionHistoryActivity.this)
				.load(Uri.parse(mime))
				.error(R.drawable.ic_placeholder)
				.placeholder(R.drawable.ic_placeholder)
				.into(iv);

		// Tapping a thumbnail opens ShowBigImage with the same string under "url".
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		llPhotoList.addView(view);

	}
}
