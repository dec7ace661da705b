/*
 * Shows the front and back images of an identity card, whose addresses arrive as the
 * "identity_card1" and "identity_card2" intent extras, and loads them with xUtils BitmapUtils.
 * onCreate reads the extras, finds the views and then fills them. A section whose extra is missing
 * is hidden. If both are missing, a no-data state is shown instead. A scroll to the top is queued
 * on a Handler, and onDestroy clears that queue.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;

/**
 * 查看身份证正反面图片的界面
 */
public class BaseIdentityCodeActivity extends BaseActivity{
	private ScrollView sv;// 滚动布局
	private LinearLayout ll_zhengmian;//正面布局
	private LinearLayout ll_fanmian;//反面布局
	private ImageView iv_zhengmian;//正面图
	private ImageView iv_fanmian;//反面图
	private String identity_card1;//证件1
	private String identity_card2;//证件2
	
	private BitmapUtils bitmapUtils;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_teamandgroup_identity_code);
		
		// Order matters: initDatas reads the fields that fetchIntent and bindViews set, so it must
		// run last.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}
	
	private void fetchIntent() {
		Intent intent = getIntent();
		identity_card1 = intent.getStringExtra("identity_card1");
		identity_card2 = intent.getStringExtra("identity_card2");
	}
	
	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);
		ll_zhengmian = (LinearLayout) findViewById(R.id.ll_zhengmian);
		iv_zhengmian = (ImageView) findViewById(R.id.iv_zhengmian);
		ll_fanmian = (LinearLayout) findViewById(R.id.ll_fanmian);
		iv_fanmian = (ImageView) findViewById(R.id.iv_fanmian);
	}
	
	private void bindListeners() {
		
	}
	
	private void initDatas() {
		
		setBaseTitle("身份证");
		bitmapUtils = new BitmapUtils(context);
		// The same placeholder is shown while an image loads and if it fails to load.
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		// Both extras null or empty leads to loadNoData; with only one present, that section shows
		// and the other is GONE.
		if(StringUtil.isNullOrEmpty(identity_card1) && StringUtil.isNullOrEmpty(identity_card2)){
			loadNoData();
		}else{
			if (!StringUtil.isNullOrEmpty(identity_card1)) {
				ll_zhengmian.setVisibility(View.VISIBLE);
				bitmapUtils.display(iv_zhengmian, identity_card1);
			} else {
				ll_zhengmian.setVisibility(View.GONE);
			}

			if (!StringUtil.isNullOrEmpty(identity_card2)) {
				bitmapUtils.display(iv_fanmian, identity_card2);
				ll_fanmian.setVisibility(View.VISIBLE);
			} else {
				ll_fanmian.setVisibility(View.GONE);
			}
		}
		
		// Posting runs the scroll after the current onCreate message finishes, not immediately.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// 滚动到顶部
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	 @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Passing null removes every pending callback, so the queued scroll never runs after
    	// destruction.
    	handler.removeCallbacksAndMessages(null);
    }
}
