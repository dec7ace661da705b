/*
 * Shows the history records of one notice as a list of replies, re-inspection, rejection and other
 * opinions. onCreate reads the notice id from the intent, finds the list view and sets the title,
 * then requests the records through InformModel. On success the whole result is stored and the
 * list is filled through MyAdapter; an empty record list shows the no-data state, while an error
 * or timeout shows a toast and the no-network state, from which onReloadClick sends the request
 * again. The adapter reads the stored result's notice number when it builds reply text.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.InformHistoryResult;
import com.mellania.ejianli.model.InformModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用通知历史记录列表页面
 */
public class CommonInformHistoryListActivity extends BaseActivity {

	private ListView lv;

	/**
	 * Read from the "extra_notice_id" intent extra and passed unchanged to the request, so it is
	 * null when the caller did not supply it.
	 */
	private String extra_notice_id;

	/**
	 * Kept as a field because MyAdapter reads notice.num from it while binding reply rows;
	 * onSuccess assigns it before the adapter is created.
	 */
	private InformHistoryResult informHistoryResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// The intent must be read before getDatas runs, or the request would go out without the
		// notice id.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		extra_notice_id = getIntent().getStringExtra("extra_notice_id");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("历史记录");
	}

	private void bindListeners() {
	}

	private void getDatas() {
		// Starts the loading state; each callback below replaces it with the success, no-data or
		// no-network state.
		loadStart();
		InformModel.getCommonInfromRecord(context, extra_notice_id, new OnRequestListener<InformHistoryResult>() {

			@Override
			public void onSuccess(InformHistoryResult result) {
				loadSuccess();
				informHistoryResult = result;
				// When the records fail Util.isListNotNull, only the no-data state is shown and no
				// new adapter is set.
				if (Util.isListNotNull(informHistoryResult.records)) {
					lv.setAdapter(new MyAdapter(context, informHistoryResult.records));
				}else{
					loadNoData();
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtils.shortgmsg(context, msg);
				loadNonet();
			}

			@Override
			public void onTimeOut(String msg) {
				// The timeout message is ignored and the fixed net_error string is shown instead.
				ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
				loadNonet();
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// A reload repeats the whole request and, on success, replaces the adapter with a new one.
		getDatas();
	}
	//--------------------------------------------------adapter--------------------------------------------------------

	/**
	 * 列表
	 */
	private class MyAdapter extends BaseListAdapter<InformHistoryResult.Record> {

		private BitmapUtils bitmapUtils;
		/**
		 * One BitmapUtils is shared by every row to load the signature images, showing
		 * picture_suoluetu while an image loads and when it fails.
		 */
		public MyAdapter(Context context, List<InformHistoryResult.Record> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		/**
		 * 记录类型 1:接收方回复 2:复检意见
		 *
		 */
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated and their views looked up only once; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_inform_history_list, null);
				viewHolder = new ViewHolder();

				viewHolder.ll_reply_parent = ((LinearLayout) convertView.findViewById(R.id.ll_reply_parent));
				viewHolder.tv_reply_time = ((TextView) convertView.findViewById(R.id.tv_reply_time));
				viewHolder.tv_reply_content = ((TextView) convertView.findViewById(R.id.tv_reply_content));

				viewHolder.tv_idea_tag = ((TextView) convertView.findViewById(R.id.tv_idea_tag));
				viewHolder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
				viewHolder.et = ((EditText) convertView.findViewById(R.id.et));
				viewHolder.fv = ((FujianView) convertView.findViewById(R.id.fv));
				viewHolder.tv_unit_name = ((TextView) convertView.findViewById(R.id.tv_unit_name));
				viewHolder.tv_sign_tag = ((TextView) convertView.findViewById(R.id.tv_sign_tag));
				viewHolder.iv_sign = ((ImageView) convertView.findViewById(R.id.iv_sign));
				viewHolder.ll_fuzeren_parent = ((LinearLayout) convertView.findViewById(R.id.ll_fuzeren_parent));
				viewHolder.iv_fuzeren_sign_icon = ((ImageView) convertView.findViewById(R.id.iv_fuzeren_sign_icon));
				viewHolder.ll_sign_parent = ((LinearLayout) convertView.findViewById(R.id.ll_sign_parent));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Because rows are recycled, each branch below sets the visibility and text of every
			// view it depends on, so nothing from a previously bound record stays visible.
			InformHistoryResult.Record record = list.get(position);
			if (record.record_type == 1) {// 回复
				viewHolder.ll_reply_parent.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.tv_reply_time.setText("回复时间:" + TimeTools.parseTime(record.record_time));
				viewHolder.tv_idea_tag.setText("详细内容:");
				viewHolder.et.setText(record.content);
				// The EditText only displays the content; it is disabled so it cannot be edited.
				viewHolder.et.setEnabled(false);
				viewHolder.tv_unit_name.setText("回复单位:" + record.record_unit_name);
				viewHolder.tv_sign_tag.setText("工程师/项目负责人(签字):");

                // With notice num "12" and reply_work "整改" this builds
                // "我方接到第（12）号通知，已按要求完成整改工作。特此回复，请予以复查!"; an empty num leaves the brackets empty.
                String content="我方接到第（";
                if (!StringUtil.isNullOrEmpty(informHistoryResult.notice.num)){
                    content+=informHistoryResult.notice.num;
                }
                content+="）号通知";
                content+="，已按要求完成"+record.reply_work+"工作。特此回复，请予以复查!";
                viewHolder.tv_reply_content.setText(
						content);
			} else {
				viewHolder.ll_reply_parent.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				// A rejection takes precedence over the record type for the tag and time labels:
				// type 2 gives 复检 labels, and any other type that is not 1 gives 销项 labels.
				if (record.is_reject==1){
					viewHolder.tv_idea_tag.setText("驳回意见:");
					viewHolder.tv_time.setText("驳回时间:" + TimeTools.parseTime(record.record_time));
				}else{
					if (record.record_type==2){
						viewHolder.tv_idea_tag.setText("复检意见:");
						viewHolder.tv_time.setText("复检时间:" + TimeTools.parseTime(record.record_time));
					}else{
						viewHolder.tv_idea_tag.setText("销项意见:");
						viewHolder.tv_time.setText("销项时间:" + TimeTools.parseTime(record.record_time));
					}
				}
				// Rejected records and type 2 records are labelled as re-inspections; for example,
				// type 3 with is_reject 1 shows 驳回意见 with 复查单位.
				if (record.record_type == 2||record.is_reject==1) {
					viewHolder.tv_unit_name.setText("复查单位:" + record.record_unit_name);
					viewHolder.tv_sign_tag.setText("复查人员（签字）:");
				} else {
					viewHolder.tv_unit_name.setText("销项单位:" + record.record_unit_name);
					viewHolder.tv_sign_tag.setText("销项人员（签字）:");
				}
				viewHolder.et.setText(record.content);
				viewHolder.et.setEnabled(false);
			}
			//签字
			if (!StringUtil.isNullOrEmpty(record.sign)){
				viewHolder.ll_sign_parent.setVisibility(View.VISIBLE);
				bitmapUtils.display(viewHolder.iv_sign,record.sign);
			}else{
				viewHolder.ll_sign_parent.setVisibility(View.GONE);
			}

			viewHolder.fv.setText("文件:");
			if (Util.isListNotNull(record.mimes)) {
				List<DefineFile> defineFileList =new ArrayList<DefineFile>();
				viewHolder.fv.setVisibility(View.VISIBLE);
				for (InformHistoryResult.Record.File file : record.mimes) {
					// Files of type 15 are left out of the attachment list, so a record whose
					// files are all type 15 shows the file view with an empty list.
					if(file.type!=15) {
						DefineFile defineFile = new DefineFile();
						defineFile.mime = file.mime;
						defineFile.name = file.name;
						defineFileList.add(defineFile);
					}
				}
				viewHolder.fv.setData(CommonInformHistoryListActivity.this, defineFileList,false,false,0);
			} else {
				viewHolder.fv.setVisibility(View.GONE);
			}

			// The engineer/leader signature section appears only for records that have a non-empty
			// sign_leader.
			if (!StringUtil.isNullOrEmpty(record.sign_leader)){
				viewHolder.ll_fuzeren_parent.setVisibility(View.VISIBLE);
				bitmapUtils.display(viewHolder.iv_fuzeren_sign_icon,record.sign_leader);
			}else{
				viewHolder.ll_fuzeren_parent.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds the views of one inflated row so that binding a recycled row skips findViewById.
		 */
		class ViewHolder {
			private LinearLayout ll_reply_parent;
			private TextView tv_reply_time;
			private TextView tv_reply_content;

			private TextView tv_idea_tag;
			private TextView tv_time;
			private EditText et;
			private FujianView fv;
			private TextView tv_unit_name;
			private TextView tv_sign_tag;
			private ImageView iv_sign;

			private LinearLayout ll_fuzeren_parent;//工程师签名布局
			private ImageView iv_fuzeren_sign_icon;//工程师签名
			private LinearLayout ll_sign_parent;//签名布局
		}
	}

}
