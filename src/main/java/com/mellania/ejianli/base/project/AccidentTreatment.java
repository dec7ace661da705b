/*
 * Shows a fixed "事故处理" title on the shared plain project layout; the "floorId" extra is not read
 * and no request is made.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 事故处理. 调用方传入选中的单体 "floorId"; 平台没有给这个页面的接口, 这里只显示标题.
 */
public class AccidentTreatment extends com.mellania.ejianli.ui.BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.proj_plain);
		setBaseTitle("事故处理");
		((TextView) findViewById(R.id.proj_tv_plain_title)).setText("事故处理");
	}
}
