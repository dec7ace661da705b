/*
 * Lists the users that TeamAndGroupModel.getCanSelectUserList returns for one unit of the current
 * project group, for viewing only, and opens a user's details on tap. The unit comes from the
 * "unit_id" intent extra and the project group from SpUtils; getDatas passes both, with "" as the
 * third argument. The HttpHandler the call returns is registered with addXUtilThread. Results are
 * kept in userList, which the adapter and the click listener share.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupUnAddUserResult;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.RadioBox;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

public class UnSelectBanzuUserListActivity extends BaseActivity {
	private ListView lv;
	private String project_group_id;
	private MyAdapter adapter;
	private List<TeamAndGroupUnAddUserResult.User> userList;
	private String unit_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// getDatas has to follow fetchIntent and initDatas, which set unit_id and project_group_id
		// for the request.
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Null when the caller sets no "unit_id" extra; it is passed to the request unchanged.
		unit_id = intent.getStringExtra("unit_id");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("未划分班组人员");
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after an adapter was built from a non-empty userList, so the
				// position indexes that list.
				TeamAndGroupUnAddUserResult.User user = userList.get(position);
				Intent intent = new Intent(context,TeamAndGroupPersonDetailsActivity.class);
				intent.putExtra("user_id",user.user_id);
				// This screen is not finished, so going back from the details shows the same rows
				// without a new request.
				startActivity(intent);
			}
		});
	}

	private void getDatas() {
		loadStart();
		HttpHandler httpHandler = TeamAndGroupModel.getCanSelectUserList(context, project_group_id, "", unit_id, new
				OnRequestListener<List<TeamAndGroupUnAddUserResult.User>>() {

					@Override
					public void onSuccess(List<TeamAndGroupUnAddUserResult.User> result) {
						loadSuccess();
						// Stored even when null or empty, in which case no adapter is set and the
						// no-data state is shown.
						userList = result;
						if (Util.isListNotNull(result)) {
							adapter = new MyAdapter(context, userList);
							lv.setAdapter(adapter);
						} else {
							loadNoData();
						}
					}

					@Override
					public void onError(String msg) {
						loadNonet();
					}

					@Override
					public void onTimeOut(String msg) {
						loadNonet();
					}
				});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<TeamAndGroupUnAddUserResult.User> {
		private BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<TeamAndGroupUnAddUserResult.User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			// The same default picture is shown while an avatar loads and when it fails to load.
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The holder is kept in the row's tag so recycled rows skip the four findViewById
			// lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_teamandgroup_add_user_list, null);
				viewHolder.rb = (RadioBox) convertView.findViewById(R.id.rb);
				viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_speciaty_desc = (TextView) convertView.findViewById(R.id.tv_speciaty_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TeamAndGroupUnAddUserResult.User user = list.get(position);
			// The shared row layout carries a selection box; it is hidden because this list only
			// shows users.
			viewHolder.rb.setVisibility(View.GONE);
			// bitmapUtils loads user_pic into the avatar, showing the default picture until it
			// arrives or if it fails.
			bitmapUtils.display(viewHolder.civ, user.user_pic);
			viewHolder.tv_name.setText(user.name);
			viewHolder.tv_speciaty_desc.setText(user.speciaty_desc);

			return convertView;
		}

		class ViewHolder {
			private CircleImageView civ;
			private RadioBox rb;
			private TextView tv_name;
			private TextView tv_speciaty_desc;
		}
	}
}
