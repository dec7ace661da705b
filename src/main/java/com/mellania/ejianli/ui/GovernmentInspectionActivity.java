/*
 * Shows a grid of six inspection functions and opens the matching screen when one is tapped.
 * initNineData fills nineDatas with a name, icon and numeric id for each entry, and the inner
 * adapter renders that list. The item listener switches on the tapped entry's id, not its
 * position, to pick the target activity. The project group id is read once from SpUtils at
 * creation and passed only to the first two targets. The back arrow finishes the activity.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.ui.qhj.checkcountscore.CheckCountActivity;
import com.mellania.ejianli.ui.qhj.checkcountscore.CheckScoreActivity;
import com.mellania.ejianli.ui.qhj.inspectioncheck.InspectionCheckActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.ConstructionPlanActivity;
import com.mellania.ejianli.ui.qhj.locallight.LocalLightActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 政府巡检页面
 */
public class GovernmentInspectionActivity extends BaseActivity {
	private ImageView iv_back;
	private MyGridView gv_management;
	private ManagementAdapter managementAdapter;
	private List<NineInfo> nineDatas = new ArrayList<NineInfo>();
	/**
	 * Holds whatever SpUtils returns for "project_group_id", falling back to the "" default given
	 * in fetchIntent; screens 1 and 2 receive it unchanged.
	 */
	private String project_group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_government_inspection, R.id.rl_top,
				R.id.scroll_view);

		// fetchIntent and initNineData run before bindListener, so the list already holds all six
		// entries when the adapter is attached; nothing in this class notifies the adapter of
		// later changes.
		fetchIntent();
		bindViews();
		initNineData();
		bindListener();

	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(this).get("project_group_id", "");
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_management = (MyGridView) findViewById(R.id.gv_management);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void bindListener() {

		managementAdapter = new ManagementAdapter();
		gv_management.setAdapter(managementAdapter);

		iv_back.setOnClickListener(this);
		gv_management.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch goes by the stored id, so reordering the list in initNineData moves
				// tiles without changing which screen each one opens; an id outside 1 to 6 does
				// nothing.
				int nine_id = nineDatas.get(position).id;

				switch (nine_id) {
				case 1://巡检
					Intent intent = new Intent(context, QhInspectionActivity.class);
					intent.putExtra("project_group_id", project_group_id);
					startActivity(intent);
					break;
				case 2://巡检自检
					Intent intent2 = new Intent(context, InspectionCheckActivity.class);
					intent2.putExtra("project_group_id", project_group_id);
					startActivity(intent2);
					break;
				case 3://自检统计
					Intent intent3 = new Intent(context, CheckCountActivity.class);
					startActivity(intent3);
					break;
				case 4://自检评分
					Intent intent4 = new Intent(context, CheckScoreActivity.class);
					startActivity(intent4);
					break;
				case 5://现场亮点
					Intent intent5 = new Intent(context, LocalLightActivity.class);
					startActivity(intent5);
					break;
				case 6://施工方案
					Intent intent6 = new Intent(context, ConstructionPlanActivity.class);
					startActivity(intent6);
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * Ids 1 to 6 must match the cases in the item listener. The adapter shows names and drawables
	 * in the order the entries are added below.
	 */
	private void initNineData() {

		NineInfo xj = new NineInfo();
		xj.name = "巡检";
		xj.id = 1;
		xj.image = R.drawable.qhj_xj;
		
		NineInfo xjzj = new NineInfo();
		xjzj.name = "巡检自检";
		xjzj.id = 2;
		xjzj.image = R.drawable.qhj_xjzj;
		
		NineInfo zjtj = new NineInfo();
		zjtj.name = "自检统计";
		zjtj.id = 3;
		zjtj.image = R.drawable.qhj_zjtj;
		
		NineInfo zjpf = new NineInfo();
		zjpf.name = "自检评分";
		zjpf.id = 4;
		zjpf.image = R.drawable.qhj_zjpf;
		
		NineInfo xcld = new NineInfo();
		xcld.name = "现场亮点";
		xcld.id = 5;
		xcld.image = R.drawable.qhj_xcld;
		
		NineInfo sgfa = new NineInfo();
		sgfa.name = "施工方案";
		sgfa.id = 6;
		sgfa.image = R.drawable.qhj_sgfa_up;
		
		nineDatas.add(xj);
		nineDatas.add(xjzj);
		nineDatas.add(zjtj);
		nineDatas.add(zjpf);
		nineDatas.add(xcld);
		nineDatas.add(sgfa);

	}

	private class ManagementAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nineDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return nineDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click listener ignores its id argument and looks the
			// entry up in nineDatas instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views carry their ViewHolder in the tag, so the child lookups happen
			// only when a new row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_government, null);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(nineDatas.get(position).name);
			holder.iv_icon
					.setImageDrawable(getResources().getDrawable(
							nineDatas.get(position).image));
			return convertView;
		}
	}

	/**
	 * Static, so it holds no reference to the activity; it only caches the icon and name views of
	 * one item_government row.
	 */
	static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
	}
}
