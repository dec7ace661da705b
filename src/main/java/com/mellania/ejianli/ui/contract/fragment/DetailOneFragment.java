/*
 * Shows one contract's base information as a labelled list plus five attachment groups, and keeps
 * a summary for sharing. initView inflates the layout once, finds the views and starts the
 * request. On success, showData appends each value to its label, adds the custom attributes, and
 * fills or hides each attachment view. On failure, the no-network page is shown, and its reload
 * calls net again. The contract id comes from the host ContractsDetailMainActivity, so the
 * fragment must be attached to that activity.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailOneFragment extends BaseFragment {

	private View view;
	private MyListView mlv_title;
	private FujianView fv_text,fv_shenpei,fv_zhaobiao,fv_dayi,fv_yusuan;
	private ShareBean shareBean;
	/**
	 * Label prefixes that showData completes in place by appending values. The index order must
	 * match the assignments there, from 0 (name) through 12 (payment condition).
	 */
	private String[] tv_title={"合同名称：","合同编号：","合同类别：","合作单位：","签订日期：",
			"合同总价：","合同形式：","保修期：","暂估金额：","甲方（买方）：","乙方（卖方）：","合同范围：","付款条件："};
	private TextView tv_budget;


	@Override
	public View initView() {
		// The view is built and the request sent only on the first call; later calls return the
		// cached view without fetching again.
		if (view == null) {
			view = createViewLoad(R.layout.detail_one_fragment,0,R.id.sv_content);
			bindView();
			net();
		}
		return view;
	}

	private void bindView() {
		mlv_title=(MyListView)view.findViewById(R.id.mlv_title);
		fv_text=(FujianView)view.findViewById(R.id.fv_text);
		fv_shenpei=(FujianView)view.findViewById(R.id.fv_shenpei);
		fv_zhaobiao=(FujianView)view.findViewById(R.id.fv_zhaobiao);
		fv_dayi=(FujianView)view.findViewById(R.id.fv_dayi);
		fv_yusuan=(FujianView)view.findViewById(R.id.fv_yusuan);
	}



	@Override
	public void initData() {
		
	}

	private void net() {
		//显示等待页面
		loadStart();
		// The cast requires the host to be ContractsDetailMainActivity; the id goes out as a
		// string query parameter.
		int base_info_id = ((ContractsDetailMainActivity) activity).getBase_info_id();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("base_info_id",base_info_id+"");

		ContractNet.INSTANCE.getHtBaseInfoDetails(params, new MyCallBack<HtBaseInfoDetailsEntity>() {
			@Override
			public void onMySucess(HtBaseInfoDetailsEntity entity) {
				loadSuccess();
				showData(entity);
			}

			@Override
			public void onMyFail(HttpException e, String s) {
				// Shows the no-network page; onReloadClick then retries through net.
				loadNonet();
			}


		},context);

	}

	private void showData(HtBaseInfoDetailsEntity entity) {
		HtBaseInfoDetailsEntity.MsgBean msg=entity.msg;

		//写入分享数据
		if (shareBean==null){
			shareBean = new ShareBean();
		}

		shareBean.name=msg.contract_name;
		shareBean.number=msg.contract_number;
		shareBean.type=msg.contract_type_name;
		shareBean.contract_id=msg.contract_id+"";
		shareBean.id=msg.base_info_id+"";


		// Values are appended to the array entries themselves, so the labels keep them afterwards;
		// for example, 合同名称： becomes 合同名称： followed by the contract name.
		tv_title[0]=tv_title[0]+entity.msg.contract_name;
		tv_title[1]=tv_title[1]+entity.msg.contract_number;
		tv_title[2]=tv_title[2]+entity.msg.contract_type_name;
		tv_title[3]=tv_title[3]+entity.msg.union_unit;

		// When isHideData holds, the raw date string is shown and shared unchanged; otherwise
		// TimeTools formats it as BAR_YMD, and the share bean gets that same text.
		if (StringUtil.isHideData(msg.confirm_time)){
			tv_title[4] = tv_title[4] + msg.confirm_time;
			shareBean.time=msg.confirm_time;
		}else {
			tv_title[4] = tv_title[4] + TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD);
			shareBean.time=TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD);
		}


		tv_title[5]=tv_title[5]+entity.msg.contract_total_price;
		tv_title[6]=tv_title[6]+entity.msg.contract_style_name;
		tv_title[7]=tv_title[7]+msg.warranty_period;
		// The same split applies to the estimated amount: raw text or StringUtil.toMoney
		// formatting, with 元 appended in both cases.
		if (StringUtil.isHideData(entity.msg.temporary_money)){
			tv_title[8] = tv_title[8] + entity.msg.temporary_money+"元";
		}else {
			tv_title[8] = tv_title[8] + StringUtil.toMoney(entity.msg.temporary_money)+"元";
		}

		tv_title[9]=tv_title[9]+entity.msg.party_a;
		tv_title[10]=tv_title[10]+entity.msg.party_b;
		tv_title[11]=tv_title[11]+entity.msg.contract_range;
		tv_title[12]=tv_title[12]+entity.msg.pay_condition;

		List<String> list_title = new ArrayList<String>();
		// The labels are copied into a growable list so that custom rows can be added without
		// changing tv_title.
		list_title.addAll(new ArrayList<String>(Arrays.asList(tv_title)));
		//如果自定义属性不为空  就拼接到之后
		if (entity.msg.customItemList != null && entity.msg.customItemList.size() > 0) {
			List<HtBaseInfoDetailsEntity.MsgBean.CustomItemListBean> customItemList = entity.msg.customItemList;
			for (int i = 0; i < customItemList.size(); i++) {
				// Items with an empty name are skipped, and the rest follow the 13 fixed rows; for
				// example, three items with one blank name give 15 rows. Each custom_name must be
				// non-null for isEmpty to run.
				if (!customItemList.get(i).custom_name.isEmpty()) {
					list_title.add(customItemList.get(i).custom_name + ":" + customItemList.get(i).custome_content);
				}
			}
		}
		mlv_title.setAdapter(new ShowTvAdapter(context,list_title));
		// Each attachment view gets its caption and hides its copy button before its list decides
		// whether the view stays visible.
		fv_text.setText("合同文本:");
		fv_text.setCopyButtonVisivble(View.GONE);
		fv_shenpei.setText("合同审批文件:");
		fv_shenpei.setCopyButtonVisivble(View.GONE);
		fv_zhaobiao.setText("招标文件:");
		fv_zhaobiao.setCopyButtonVisivble(View.GONE);
		fv_dayi.setText("答疑文件:");
		fv_dayi.setCopyButtonVisivble(View.GONE);
		fv_yusuan.setText("合同预算:");
		fv_yusuan.setCopyButtonVisivble(View.GONE);
		// A non-empty list becomes DefineFile objects (mime, id as a string, type, name) handed to
		// the view, and an empty list hides the view. isEmpty is called directly, so the list must
		// be present in the reply. The four groups below follow the same steps.
		if (!msg.textMimes.isEmpty()) {
			List<DefineFile> fileList = new ArrayList<DefineFile>();
			for (int i = 0; i < msg.textMimes.size(); i++) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = msg.textMimes.get(i).mime;
				defineFile.fileId = String.valueOf(msg.textMimes.get(i).mime_id);
				defineFile.type = msg.textMimes.get(i).type;
				defineFile.name = msg.textMimes.get(i).name;
				fileList.add(defineFile);
			}
			fv_text.setData(DetailOneFragment.this, fileList, false, false, 0);
		} else {
			fv_text.setVisibility(View.GONE);
		}
		// Approval files are converted the same way, and the view is hidden when the list is
		// empty.
		if (!msg.approveMimes.isEmpty()) {
			List<DefineFile> fileList = new ArrayList<DefineFile>();
			for (int i = 0; i < msg.approveMimes.size(); i++) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = msg.approveMimes.get(i).mime;
				defineFile.fileId = String.valueOf(msg.approveMimes.get(i).mime_id);
				defineFile.type = msg.approveMimes.get(i).type;
				defineFile.name = msg.approveMimes.get(i).name;
				fileList.add(defineFile);
			}
			fv_shenpei.setData(DetailOneFragment.this, fileList, false, false, 0);
		} else {
			fv_shenpei.setVisibility(View.GONE);
		}
		if (!msg.tenderMimes.isEmpty()) {
			List<DefineFile> fileList = new ArrayList<DefineFile>();
			for (int i = 0; i < msg.tenderMimes.size(); i++) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = msg.tenderMimes.get(i).mime;
				defineFile.fileId = String.valueOf(msg.tenderMimes.get(i).mime_id);
				defineFile.type = msg.tenderMimes.get(i).type;
				defineFile.name = msg.tenderMimes.get(i).name;
				fileList.add(defineFile);
			}
			fv_zhaobiao.setData(DetailOneFragment.this, fileList, false, false, 0);
		} else {
			fv_zhaobiao.setVisibility(View.GONE);
		}

		// Q&A files are converted the same way.
		if (!msg.aqMimes.isEmpty()) {
			List<DefineFile> fileList = new ArrayList<DefineFile>();
			for (int i = 0; i < msg.aqMimes.size(); i++) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = msg.aqMimes.get(i).mime;
				defineFile.fileId = String.valueOf(msg.aqMimes.get(i).mime_id);
				defineFile.type = msg.aqMimes.get(i).type;
				defineFile.name = msg.aqMimes.get(i).name;
				fileList.add(defineFile);
			}
			fv_dayi.setData(DetailOneFragment.this, fileList, false, false, 0);
		} else {
			fv_dayi.setVisibility(View.GONE);
		}

		// Budget files are converted the same way.
		if (!msg.budgetMimes.isEmpty()) {
			List<DefineFile> fileList = new ArrayList<DefineFile>();
			for (int i = 0; i < msg.budgetMimes.size(); i++) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = msg.budgetMimes.get(i).mime;
				defineFile.fileId = String.valueOf(msg.budgetMimes.get(i).mime_id);
				defineFile.type = msg.budgetMimes.get(i).type;
				defineFile.name = msg.budgetMimes.get(i).name;
				fileList.add(defineFile);
			}
			fv_yusuan.setData(DetailOneFragment.this, fileList, false, false, 0);
		} else {
			fv_yusuan.setVisibility(View.GONE);
		}

	}

	@Override
	public void onReloadClick() {
		// The base class handles the reload first; then net shows the waiting page and sends the
		// request again.
		super.onReloadClick();
		net();
	}

	/**
	 * Returns null before the first successful response, and afterwards the same object, refreshed
	 * by each later response.
	 */
	public ShareBean getShareBean(){
		return shareBean;
	}
}
