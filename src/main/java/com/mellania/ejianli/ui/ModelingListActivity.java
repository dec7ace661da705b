/*
 * A pure redirect: it starts the model list and finishes at once, so this screen does not stay in
 * the back stack.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 建模 (首页有建模权限时的模型入口): 转到 EBIM 模型列表 (BimListActivity).
 */
public class ModelingListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(context, BimListActivity.class));
        finish();
    }
}
