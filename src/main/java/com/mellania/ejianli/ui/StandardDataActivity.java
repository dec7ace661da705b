/*
 * Shows the document standard catalogue for the system value passed in the intent. onCreate
 * attaches an adapter over dataList right away, then getData requests getDocGuide + "/" + system
 * using the stored token. On success, dataList is replaced and the adapter is notified. Each row
 * shows a catalogue entry's name and image, and setChildData inflates its child entries into a
 * nested layout. Tapping a child opens its mime value through an ACTION_VIEW intent, or shows a
 * toast when that value is empty. onReloadClick repeats the request.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.StandardDataBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardDataActivity extends BaseActivity {
	private ListView listView;
	private String system;
	private String token;
	private StandardDataAdapter mDataAdapter;
	private BitmapUtils bitmapUtils;

	/**
	 * Starts empty so the list shows no rows until a load succeeds.
	 */
	private List<StandardDataBean.CatalogueBean> dataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		setBaseTitle("资料标准");
		listView = (ListView) findViewById(R.id.lv_base_listview);
		listView.setDividerHeight(0);
		mDataAdapter = new StandardDataAdapter();
		listView.setAdapter(mDataAdapter);

		// A single instance is shared by all rows, with standard_normal shown when an image fails
		// to load.
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.standard_normal);
		// Must run before getData, because the URL and the header are built from system and token.
		fetchIntent();
		getData();
	}

	/**
	 * 取出上一个页面传递过来的信息
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		system = intent.getStringExtra("system");
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void getData() {
		// For a system value of "2" the path ends in "/2"; a missing extra is appended as "null".
		String url = ConstantUtils.getDocGuide + "/" + system;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getDocGuide", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					Log.e("TAG", json.toString());
					if (errcode.equals("200")) {
						StandardDataBean standardDataBean = JsonUtils.ToGson(msg, StandardDataBean.class);
						if (standardDataBean.catalogue != null && standardDataBean.catalogue.size() > 0) {
							// The adapter reads the field on every call, so swapping the reference
							// and notifying is enough.
							dataList = standardDataBean.catalogue;
							mDataAdapter.notifyDataSetChanged();
						} else {
							loadNoData();
						}
					} else {
						// A non-200 reply shows the no-network state without a toast.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("getDocGuide", s);
				loadNonet();
			}

		});
	}

	/**
	 * Retry hook called by the base activity; it repeats the same request.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	static class ViewHolder {
		ImageView image_view;
		TextView tv_title;
		LinearLayout ll_child;

	}

	class StandardDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.standard_list_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
				holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(dataList.get(position).name);
			bitmapUtils.display(holder.image_view, dataList.get(position).mime);

			// Recycled rows still hold the previous entry's children, so a row without children
			// must be cleared.
			if (dataList.get(position).childe != null && dataList.get(position).childe.size() > 0) {
				setChildData(holder.ll_child, position);
			} else {
				// 复用的条目需清掉之前的子项
				holder.ll_child.removeAllViews();
			}
			return convertView;
		}
	}

	/**
	 * Clears and rebuilds the nested views on every bind, one item_content_text per child, in list
	 * order.
	 */
	private void setChildData(LinearLayout ll_child, int position) {
		ll_child.removeAllViews();
		List<StandardDataBean.CatalogueBean.ChildeBean> childeList = dataList.get(position).childe;
		for (int i = 0; i < childeList.size(); i++) {
			View view = View.inflate(this, R.layout.item_content_text, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_content);
			textView.setText(childeList.get(i).name);

			// Captured per child, so each click handler opens its own file.
			final String mine = childeList.get(i).mime;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty mime value means no file, and a toast is shown instead of an
					// intent.
					if (TextUtils.isEmpty(mine)) {
						Toast.makeText(StandardDataActivity.this, "暂无文件！", Toast.LENGTH_SHORT).show();
					} else {
						String url = mine;
						Intent intent = new Intent();
						// Leaves the choice of handler to the system, based on the parsed URI.
						intent.setAction("android.intent.action.VIEW");
						Uri path = Uri.parse(url);
						intent.setData(path);
						startActivity(intent);
					}

				}
			});

			ll_child.addView(view);
		}
	}
}
