package com.mellania.ejianli.ui.jlhl.aqgl.imp;

import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;

/**
 * 网络请求工具：与 AddRecodNet 相同，errcode 200 时把整个 JSON 解析成回调的泛型类型
 */
public class NetUtill extends AddRecodNet {

    public NetUtill(MyCallBack myCallBack) {
        super(myCallBack);
    }
}
