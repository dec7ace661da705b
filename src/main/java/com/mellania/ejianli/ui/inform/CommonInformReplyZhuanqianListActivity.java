package com.mellania.ejianli.ui.inform;

import android.os.Bundle;

/**
 * 通用通知 (car_type 104) 回复或负责人销项时的转签选人. 选人和转交 ShareDetail 的过程与
 * InformReplyZhuanqianListActivity 相同 (单位 unitId 内、级别合适的人员, 单选),
 * 回复内容 informReplyWork / 销项签名 informXiaoxiangSignPicPath 等随 Intent 一起转交.
 */
public class CommonInformReplyZhuanqianListActivity extends InformReplyZhuanqianListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("选择转签人");
    }
}
