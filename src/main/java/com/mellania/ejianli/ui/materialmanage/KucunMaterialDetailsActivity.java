/*
 * Shows the stock details of one material model. The model id comes from the launching intent and
 * is sent, together with the project group id stored in SpUtils, to
 * MaterialModel.getKucunMaterialDetail. On success the result is stored, filling four labels and a
 * list of its sources, and the page then scrolls back to the top. An error or timeout shows the
 * no-network state, and onReloadClick sends the same request again. The button opens
 * MaterialDistributionActivity for the model in the loaded result, so it depends on a request
 * having succeeded first.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialKucunMaterialResult;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

/**
 * 库存物料详情
 * 
 */
public class KucunMaterialDetailsActivity extends BaseActivity {
	private ScrollView sv;
	private TextView tv_type_name;
	private TextView tv_name;
	private TextView tv_xinghao;
	private TextView tv_number;
	private Button bt;
	/**
	 * Used only to post the scroll-to-top; onDestroy removes every pending callback so a posted
	 * scroll does not run after the activity is destroyed.
	 */
	private Handler handler = new Handler();
	private MyListView lv;
	/**
	 * Stays null until onSuccess assigns it; initPage and the button handler both read from it.
	 */
	private MaterialKucunMaterialResult materialKucunMaterialResult;
	/**
	 * getStringExtra gives null when the launching intent carries no "material_model_id" extra,
	 * and that null is passed to the request unchanged.
	 */
	public String material_model_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_material_kucun_material_details);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Runs last because its success callback writes into views that bindViews has already
		// looked up.
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = this.getIntent();
		material_model_id = intent.getStringExtra("material_model_id");

	}

	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_number = (TextView) findViewById(R.id.tv_number);
		bt = (Button) findViewById(R.id.bt);
		lv = (MyListView) findViewById(R.id.lv);
	}

	private void initDatas() {
		setBaseTitle("物料详情");
	}

	private void bindListeners() {

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MaterialDistributionActivity.class);
				// Takes the id from the loaded result rather than from the intent field, so the
				// opened screen gets whatever id the server returned.
				intent.putExtra("material_model_id", materialKucunMaterialResult.material_model_id);
				startActivity(intent);
			}
		});

	}

	private void getDatas() {
		// Falls back to an empty string when no project group id has been stored, and the request
		// is still sent with it.
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// Each request starts the loading state here, and exactly one callback below ends it with
		// either loadSuccess or loadNonet.
		loadStart();
		HttpHandler httpHandler = MaterialModel.getKucunMaterialDetail(context, project_group_id, material_model_id,
				new OnRequestListener<MaterialKucunMaterialResult>() {

					@Override
					public void onSuccess(MaterialKucunMaterialResult result) {
						KucunMaterialDetailsActivity.this.materialKucunMaterialResult = result;
						loadSuccess();
						// The result field is assigned before initPage runs, because initPage
						// reads every value from it.
						initPage();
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
		// The returned HttpHandler is passed to the base activity rather than kept here.
		addXUtilThread(httpHandler);
	}

	private void initPage() {
		tv_type_name.setText("物料类型: "+materialKucunMaterialResult.material_type);
		tv_name.setText("物料名称: "+materialKucunMaterialResult.material_name);
		tv_xinghao.setText("型号: "+materialKucunMaterialResult.material_model);
		tv_number.setText("剩余数量: "+materialKucunMaterialResult.residue_count);
		lv.setAdapter(new MyAdapter(context, materialKucunMaterialResult.sourceList));
		// Posting defers the scroll until after the current message, so it runs once the new text
		// and list rows have been laid out; scrolling inline could happen before the content
		// height changes.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
	private class MyAdapter extends BaseListAdapter<MaterialKucunMaterialResult.Source> {

		public MyAdapter(Context context, List<MaterialKucunMaterialResult.Source> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a new row is inflated only when no recycled view is
			// passed in, and a recycled row gets its holder back from its tag.
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_material_kucun_material_details, null);
				viewHolder=new ViewHolder();
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_picihao=(TextView) convertView.findViewById(R.id.tv_picihao);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			MaterialKucunMaterialResult.Source source=list.get(position);
			// Each row shows the source's insert_unit_name in the name view and its notes in the
			// batch view.
			viewHolder.tv_name.setText(source.insert_unit_name);
			viewHolder.tv_picihao.setText(source.notes);
			return convertView;
		}
		class ViewHolder{
			private TextView tv_name;
			private TextView tv_picihao;
		}
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reissues the same request with the same ids, and on success the page is filled again
		// from the new result.
		getDatas();
	}
}
