package com.mellania.ejianli.base.project;

import android.support.v7.app.AppCompatActivity;

/**
 * 自己 setContentView、自己处理点击的页面 (选人、分享等) 的基类: 只是一个 AppCompatActivity,
 * 这些页面不用 ui.BaseActivity 的标题栏和加载状态.
 */
public class BaseActivity extends AppCompatActivity {
}
