/*
 * Loads a two-level list of specialties from the server and lets the user tick children inside
 * expandable groups. onCreate reads the stored token, binds views and listeners, then getData
 * sends a GET with the token in the Authorization header. A successful response replaces
 * specialtyList and installs EducationProfessAdapter, whose rows each hold a grid driven by
 * MyGridAdapter. Taps flip isOpen or isSelect flags in specialtyList and redraw everything. The
 * finish button returns RESULT_OK with the list attached, but only once at least one child is
 * selected.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.EducationProfessBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationProfessActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_finish;
	private SuperRecyclerView super_recycler_view;

	private String token;
	/**
	 * Shared state for both adapters and the finish check. It starts empty, so tapping finish
	 * before data arrives just shows the toast.
	 */
	private List<EducationProfessBean.Specialty> specialtyList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_education_profess, R.id.rl_top, R.id.super_recycler_view);

		fetchIntent();
		bindViews();
		setListener();
		getData();
	}

	private void fetchIntent() {
		// Falls back to an empty string when nothing is stored, and the request is still sent with
		// that empty Authorization value.
		token = SpUtils.getInstance(this).get("token", "");
	}

	private void bindViews() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_finish = (TextView)findViewById(R.id.tv_finish);
		super_recycler_view = (SuperRecyclerView)findViewById(R.id.super_recycler_view);

	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
		super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red,
				R.color.bg_red, R.color.bg_red);
		super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finish:
				// Scans groups, then each group's children, and stops at the first selected child.
				// For groups A {a1 unselected} and B {b1 selected}, the hit is at i=1, j=0.
				for (int i = 0; i < specialtyList.size(); i++) {
					for (int j = 0; j < specialtyList.get(i).speciaty.size(); j++) {
						if (specialtyList.get(i).speciaty.get(j).isSelect) {
							Bundle bundle = new Bundle();
							// The whole list goes back, unselected children included, so the
							// receiver must filter on isSelect itself.
							bundle.putSerializable("specialtyList", (Serializable) specialtyList);
							// The launching intent is reused as the result intent, so any extras
							// it already carried are returned too.
							getIntent().putExtras(bundle);
							setResult(RESULT_OK, getIntent());
							finish();
							return;
						}

					}
				}
				// Reached only when no child in any group is selected, which includes an empty
				// list.
				ToastUtils.shortgmsg(this, "请选择专业！");
				break;
		}
	}

	private void getData() {
		// 请求的网络地址
		String url = ConstantUtils.getUserSpeciaty;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("type", "1");

		HttpUtils utils = new HttpUtils();
		loadStart();
		HttpHandler<String> httpHandler = utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("getCranePreWarningList", arg1);
				loadNonet();
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Success state is set before parsing, so an error code or an empty list then
				// switches the view to the no-network or no-data state.
				loadSuccess();
				Log.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);

					// errcode is compared as a string. On success, msg holds the JSON payload that
					// is parsed into the bean; otherwise it is error text shown in the toast.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						EducationProfessBean educationProfessBean = JsonUtils.ToGson(msg, EducationProfessBean.class);
						if (educationProfessBean.speciaty != null && educationProfessBean.speciaty.size() > 0) {
							// The list is replaced, not appended, so a reload through
							// onReloadClick discards earlier selections and open states.
							specialtyList = educationProfessBean.speciaty;
							EducationProfessAdapter educationProfessAdapter = new EducationProfessAdapter();
							super_recycler_view.setAdapter(educationProfessAdapter);
							super_recycler_view.setLoadingMore(false);
						} else {
							// specialtyList keeps whatever it held before, so the finish check
							// still sees old data.
							loadNoData();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, "请求失败"+msg);
					}

				} catch (JSONException e) {
					// A malformed body is only logged, leaving the view in the success state with
					// no adapter change.
					e.printStackTrace();
				}

			}
		});
		addXUtilThread(httpHandler);
	}

	/**
	 * One row per group, bound by position straight from specialtyList.
	 */
	class EducationProfessAdapter extends RecyclerView.Adapter<LocalViewHolder> {


		@Override
		public EducationProfessActivity.LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_education_profess, parent, false);
			LocalViewHolder viewHolder = new LocalViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final EducationProfessActivity.LocalViewHolder holder, final int position) {
			final EducationProfessBean.Specialty specialty = specialtyList.get(position);
			holder.tv_name.setText(specialty.speciaty_desc);
			if (specialty.isOpen) {
				holder.gv.setVisibility(View.VISIBLE);
				holder.iv_state.setImageResource(R.drawable.up_gray_arrow);
			} else {
				holder.gv.setVisibility(View.GONE);
				holder.iv_state.setImageResource(R.drawable.down_gray_arrow);
			}
			// A fresh grid adapter is built on every bind over the group's child list, so child
			// flags are always read from the shared data.
			holder.gv.setAdapter(new MyGridAdapter(context, specialty.speciaty));
			holder.ll_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the group captured at bind time, then rebinds every row, which shows
					// or hides its grid and swaps the arrow.
					specialtyList.get(position).isOpen = !specialtyList.get(position).isOpen;
					notifyDataSetChanged();
				}
			});

			// Copied because the inner onItemClick parameter named position shadows the outer one.
			final int groupPostion = position;
			holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggles a single child with no single-choice rule, so any number of children
					// across groups can be selected together.
					specialtyList.get(groupPostion).speciaty.get(position).isSelect = !specialtyList.get(groupPostion).speciaty.get(position).isSelect;
					notifyDataSetChanged();
				}
			});


		}


		@Override
		public int getItemCount() {
			return specialtyList.size();
		}


	}


	static class LocalViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_top;
		private TextView tv_name;
		private ImageView iv_state;
		private MyGridView gv;

		public LocalViewHolder(View itemView) {
			super(itemView);
			ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
			gv = (MyGridView) itemView.findViewById(R.id.gv);

		}
	}

	class MyGridAdapter extends BaseListAdapter<EducationProfessBean.Specialty> {

		public MyGridAdapter(Context context, List<EducationProfessBean.Specialty> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			TitleHolder holder;
			// A recycled view already carries its holder as a tag, which skips both the inflate
			// and the lookups.
			if (convertView == null) {
				holder = new TitleHolder();
				convertView = View.inflate(context, R.layout.item_user_type, null);
				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
				holder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			EducationProfessBean.Specialty specialty = list.get(position);
			holder.tv_type_name.setText(specialty.speciaty_desc);
			// Selection shows as black versus gray text and as the selected state of the check
			// image.
			if (specialty.isSelect) {
				holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
				holder.iv_ischecked.setSelected(true);
			} else {
				holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
				holder.iv_ischecked.setSelected(false);
			}
			return convertView;
		}
	}

	static class TitleHolder {
		public TextView tv_type_name;
		public LinearLayout ll_user_type;
		public ImageView iv_ischecked;
	}


	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retry simply reruns the request, which resets the list on success.
		getData();
	}
}
