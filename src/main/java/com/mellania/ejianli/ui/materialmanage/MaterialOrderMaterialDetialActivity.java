/*
 * Loads the details of one ordered material by order_id through
 * MaterialModel.getOrderMaterialDetail, then fills the screen in initPage. initPage sorts the
 * result's mimes list by mime_type. Type 1 paths become pages of an image pager with dot
 * indicators. Type 2 paths go into AddFileView. Every other type goes into FujianView as an
 * attachment with its mime_name. loadStart, loadSuccess and loadNonet from BaseActivity drive the
 * loading state, and onReloadClick sends the same request again. The page-change listener keeps
 * the dots in step with the visible image.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.WelcomeAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MaterialOrderMaterialResult;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料订货 物料信息展示页面
 */
public class MaterialOrderMaterialDetialActivity extends BaseActivity {
	private ViewPager vp;

	private TextView tv_material_name;
	private TextView tv_xinghao_name;
	private TextView tv_gongyingshang_name;
	private TextView tv_des;
	private TextView tv_link;

	private AddFileView ad_shipin;
	private FujianView fv;

	private LinearLayout ll_guide_sign;
	private BitmapUtils bitmapUtils;
	private MaterialOrderMaterialResult materialOrderMaterialResult;

	public String order_id;
	private RelativeLayout rl_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_material_order_material_detail);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// The request starts only after the views are bound, because the success callback writes
		// into them through initPage.
		getDatas();
	}

	private void fetchIntent() {
		order_id = getIntent().getStringExtra("order_id");
	}

	private void bindViews() {
		vp = (ViewPager) findViewById(R.id.vp);

		tv_material_name = (TextView) findViewById(R.id.tv_material_name);
		tv_xinghao_name = (TextView) findViewById(R.id.tv_xinghao_name);
		tv_gongyingshang_name = (TextView) findViewById(R.id.tv_gongyingshang_name);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_link = (TextView) findViewById(R.id.tv_link);

		ad_shipin =  (AddFileView) findViewById(R.id.ad_shipin);
		fv = (FujianView)findViewById(R.id.fv);

		ll_guide_sign = (LinearLayout) findViewById(R.id.ll_guide_sign);
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
	}

	private void initDatas() {
		setBaseTitle("物料详情");
	}

	private void bindListeners() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				initPoint(arg0);
				UtilLog.e("tag", "当前的index" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void getDatas() {
		loadStart();
		HttpHandler httpHandler = MaterialModel
				.getOrderMaterialDetail(
						context,
						order_id,
						new OnRequestListener<MaterialOrderMaterialResult>() {
							@Override
							public void onSuccess(
									MaterialOrderMaterialResult result) {
								// Must be stored before initPage runs, since initPage reads only
								// this field.
								materialOrderMaterialResult = result;
								loadSuccess();
								initPage();
							}

							@Override
							public void onError(String msg) {
								// 设置网络异常页面
								loadNonet();
							}

							@Override
							public void onTimeOut(String msg) {
								// 设置网络连接超时页面
								loadNonet();
							}
						});
		addXUtilThread(httpHandler);
	}

	/**
	 * 数据获取成功初始化界面
	 */
	private void initPage() {
		// Uses the same drawable while an image loads and when it fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		List<String> list = new ArrayList<>();
		if (Util.isListNotNull(materialOrderMaterialResult.mimes)) {
			for (MaterialOrderMaterialResult.File file : materialOrderMaterialResult.mimes) {
				// Example: for mimes with types [1, 2, 3], the first goes to the image pager, the
				// second to ad_shipin and the third to the attachment list.
				if (file.mime_type == 1) {
					list.add(file.mime);
				}
			}
		}

		// With no type-1 files, the whole picture area is hidden and no dots are created.
		if (Util.isListNotNull(list)) {
			rl_pic.setVisibility(View.VISIBLE);
			ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				String path = list.get(i);
				ImageView imageView = new ImageView(this);
				bitmapUtils.display(imageView, path);
				imageViews.add(imageView);
			}

			// Creates one dot per image. Every dot starts as selected, and initPoint(0) then
			// leaves only the first one selected.
			for (int i = 0; i < list.size(); i++) {
				ImageView pointImageview = new ImageView(this);
				pointImageview
						.setBackgroundResource(R.drawable.guide_selcted);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = Util.dip2px(this, 10);
				ll_guide_sign.addView(pointImageview, params);
			}
			initPoint(0);
			vp.setAdapter(new WelcomeAdapter(this, imageViews));
			// Passing the image count keeps every image page alive, so images already loaded are
			// not reloaded when the user swipes.
			vp.setOffscreenPageLimit(list.size());
			vp.setCurrentItem(0);
		} else {
			rl_pic.setVisibility(View.GONE);
		}

		// Plain concatenation shows "null" after the label when a field is missing.
		tv_material_name.setText("物料名称: "
				+ materialOrderMaterialResult.material_name);
		tv_xinghao_name.setText("型号: "
				+ materialOrderMaterialResult.material_model);
		tv_gongyingshang_name.setText("供应商: "
				+ materialOrderMaterialResult.insert_unit_name);
		tv_des.setText(materialOrderMaterialResult.content);
		tv_link.setText(materialOrderMaterialResult.link);

		List<String> shipinList = new ArrayList<>();
		if (Util.isListNotNull(materialOrderMaterialResult.mimes)) {
			for (MaterialOrderMaterialResult.File file : materialOrderMaterialResult.mimes) {
				if (file.mime_type == 2) {
					shipinList.add(file.mime);
				}
			}
		}

		if (Util.isListNotNull(shipinList)) {
			ad_shipin.setVisibility(View.VISIBLE);
			ad_shipin.setPicType(true, false, false, false);
			ad_shipin.setShipinType(false, false, false, false);
			ad_shipin.setYinpinType(false, false, false, false);
			// 设置文件的type
			List<DefineFile> defineFileList = new ArrayList<>(); // 显示的文件集合
			// 文件路径
			if (Util.isListNotNull(shipinList)) {
				// Each type-2 path is wrapped in a DefineFile with an empty name and isCanSelect
				// set to false.
				for (String path : shipinList) {
					DefineFile defineFile = new DefineFile();
					defineFile.mime = path;
					defineFile.name = "";
					defineFile.isCanSelect = false;
					defineFileList.add(defineFile);
				}
			}
			ad_shipin.setDataType(this, defineFileList, false, true, false);
			ad_shipin.scrollToLeft();
		} else {
			ad_shipin.setVisibility(View.GONE);
		}

		List<MaterialOrderMaterialResult.File> fujianFileList = new ArrayList<>(); // 附件文件集合
		if (Util.isListNotNull(materialOrderMaterialResult.mimes)) {
			for (MaterialOrderMaterialResult.File file : materialOrderMaterialResult.mimes) {
				// Any type other than 1 or 2 counts as an attachment, including values the code
				// does not otherwise handle.
				if (file.mime_type != 2 && file.mime_type != 1) {
					fujianFileList.add(file);
				}
			}
		}

		if (Util.isListNotNull(fujianFileList)) {
			fv.setText("附件:");
			fv.setVisibility(View.VISIBLE);
			List<DefineFile> fujianDefiList = new ArrayList<>();
			for (MaterialOrderMaterialResult.File file : fujianFileList) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = file.mime;
				defineFile.name = file.mime_name;
				fujianDefiList.add(defineFile);
			}
			fv.setData(this, fujianDefiList, false, false, 0);
		} else {
			fv.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化焦点位置
	 *
	 * @param selectPosition
	 */
	private void initPoint(int selectPosition) {
		// Matches a dot to a page by child position in ll_guide_sign. With no children, it does
		// nothing.
		int size = ll_guide_sign.getChildCount();
		for (int i = 0; i < size; i++) {
			ImageView iv = (ImageView) ll_guide_sign.getChildAt(i);
			if (selectPosition == i) {
				iv.setBackgroundResource(R.drawable.guide_selcted);
			} else {
				iv.setBackgroundResource(R.drawable.pic_selector_normal);
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Repeats the whole request, and a successful response runs initPage again.
		getDatas();
	}

}
