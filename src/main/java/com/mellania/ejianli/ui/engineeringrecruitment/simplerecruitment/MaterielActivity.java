/*
 * Shows a pull-to-refresh list of materials loaded from the server and returns the one the user
 * taps to the screen that opened it. The launching intent sets the mode and the query filters, and
 * the same activity opens itself to go one level deeper. onCreate runs the setup steps in a fixed
 * order and then loads the data, and each load replaces the shared materialList and puts a new
 * adapter on it. Taps in the adapter either open the next level or send the choice back through
 * setResult and finish.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetMatManMateria;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterielActivity extends BaseActivity {

	private SuperRecyclerView srv_materiel;
	/**
	 * Read from the intent with a default of 1; any value other than 1, 2 or 3 sets no title and
	 * makes taps do nothing.
	 */
	private int pagerType;// 页面的类型 1选择类型 2选择名称 3选择具体参数
	private String type;
	private String parent_id;
	private String key;// 查询的关键字

	private GetMatManMateria getMatManMateria;
	private List<GetMatManMateria.Material> materialList = new ArrayList<>();

	private MaterielAdapter materielAdapter;

	/**
	 * Request code for the level-2 screen opened from level 1; onActivityResult matches results
	 * against it.
	 */
	private final int TO_NAME = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_materiel);
		// fetchIntent has to run first, because initData reads pagerType for the title and
		// getDatas sends type, parent_id and key as query filters.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getDatas();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A level-2 child returns name, id and type; this screen copies them onto its own
		// launching intent and finishes, so its caller receives the choice directly. A cancelled
		// child leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_NAME:
				String material_name = data.getStringExtra("material_name");
				String material_id = data.getStringExtra("material_id");
				String type = data.getStringExtra("type");
				Intent intent = getIntent();
				intent.putExtra("material_name", material_name);
				intent.putExtra("material_id", material_id);
				intent.putExtra("type", type);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}

		}
	}

	private void initData() {
		srv_materiel.setLayoutManager(new LinearLayoutManager(context));
		srv_materiel.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
		srv_materiel.addItemDecoration(new DividerItemDecoration(context, 1));

		if (pagerType == 1) {
			setBaseTitle("选择类型");
		} else if (pagerType == 2) {
			setBaseTitle("选择名称");
		} else if (pagerType == 3) {
			setBaseTitle("选择参数");
		}
	}

	private void bindListener() {

		srv_materiel.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDatas();

			}
		});

	}

	/**
	 * Sends a GET request with the stored token as the Authorization header; each filter is added
	 * only when it is not null. It is called on first load and on every pull to refresh.
	 */
	private void getDatas() {
		String url = ConstantUtils.getMatManMaterial;
		String token = SpUtils.getInstance(context).get("token", "");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		if (null != parent_id) {
			params.addQueryStringParameter("parent_id", parent_id);
		}
		if (null != type) {
			params.addQueryStringParameter("type", type);
		}
		if (null != key) {
			params.addQueryStringParameter("key", key);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				// The refresh and load-more indicators are stopped before parsing, so they stop
				// even when parsing throws.
				srv_materiel.setRefreshing(false);
				srv_materiel.setLoadingMore(false);
				srv_materiel.getMoreProgressView().setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errCode = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errCode)) {
						// The msg field holds the payload as a string, which is parsed a second
						// time into GetMatManMateria.
						getMatManMateria = (GetMatManMateria) JsonUtils.ToGson(msg, GetMatManMateria.class);
						if (getMatManMateria != null && getMatManMateria.materialList.size() > 0) {
							// Replaces the list rather than appending to it, and a new adapter is
							// set because the adapter reads the field directly.
							materialList = getMatManMateria.materialList;
							materielAdapter = new MaterielAdapter();
							srv_materiel.setAdapter(materielAdapter);
						} else {
							loadNoData();
						}
					} else {
						// Any errcode other than "200" shows the no-network state; a malformed
						// body is only logged, so the screen stays as it was.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only stops the indicators, so the list from the last successful
				// load stays visible.
				srv_materiel.setRefreshing(false);
				srv_materiel.setLoadingMore(false);
				srv_materiel.getMoreProgressView().setVisibility(View.GONE);

			}
		});
	}

	private void bindViews() {
		srv_materiel = (SuperRecyclerView) findViewById(R.id.srv_materiel);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		pagerType = intent.getIntExtra("pagerType", 1);
		type = intent.getStringExtra("type");
		parent_id = intent.getStringExtra("parent_id");
		key = intent.getStringExtra("key");
	}

	/**
	 * Binds each material name and sends taps according to pagerType.
	 */
	class MaterielAdapter extends RecyclerView.Adapter<LocalViewHolder> {
		public MaterielAdapter() {
		}

		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_materiel, parent, false);
			LocalViewHolder viewHolder = new LocalViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, final int position) {
			holder.tv_name.setText(materialList.get(position).material_name);
			holder.tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Level 1 opens a level-2 copy of this screen, passing the tapped item's
					// material_id as parent_id along with its type. For example, tapping an item
					// whose material_id is "5" lists that item's children.
					if (pagerType == 1) {
						Intent intent = new Intent(context, MaterielActivity.class);
						intent.putExtra("parent_id", materialList.get(position).material_id);
						intent.putExtra("type", materialList.get(position).type);
						intent.putExtra("pagerType", 2);
						startActivityForResult(intent, TO_NAME);
					} else if (pagerType == 2) {
						// The result is put on the launching intent, so the caller also gets the
						// extras it sent, such as pagerType and parent_id.
						Intent intent = getIntent();
						intent.putExtra("material_name", materialList.get(position).material_name);
						intent.putExtra("material_id", materialList.get(position).material_id);
						intent.putExtra("type", materialList.get(position).type);
						setResult(RESULT_OK, intent);
						finish();
					} else if (pagerType == 3) {
						Intent intent = getIntent();
						// Level 3 returns the choice under the specifications keys, together with
						// the measuring value, instead of the material keys.
						intent.putExtra("specifications_name", materialList.get(position).material_name);
						intent.putExtra("specifications_id", materialList.get(position).material_id);
						intent.putExtra("measuring", materialList.get(position).measuring);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return materialList.size();
		}
	}

	/**
	 * Static holder that looks up tv_name once per inflated row, so binding does not repeat the
	 * lookup.
	 */
	static class LocalViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_name;

		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

}
