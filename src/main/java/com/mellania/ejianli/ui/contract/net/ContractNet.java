/*
 * Enum singleton that routes every contract-module request through net. Each named method only
 * picks an endpoint from ConstantUtils and an HTTP method. net attaches the stored login token as
 * the Authorization header and hands the request to a new AddRecodNet that reports to the caller's
 * callback. Every named method uses GET except shareHt, which uses POST. Callers build the
 * RequestParams themselves, and the record-list fragments call net directly with their own
 * endpoints.
 */
package com.mellania.ejianli.ui.contract.net;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 合同管理接口
 */
public enum ContractNet {

    /**
     * 唯一实例，调用方通过 ContractNet.INSTANCE 使用
     */
    INSTANCE;

    /**
     * 合同待办数量（待审批、已接收）
     */
    public void getHtBacklogCount(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        net(requestParams, ConstantUtils.getHtBacklogCount, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 合同列表。isSearch 为 true 时调用方已在参数里放好筛选条件，同一接口按条件返回
     */
    public void getHtBaseInfoList(RequestParams requestParams, MyCallBack myCallBack, Context context, boolean isSearch) {
        // Sends the same GET request whether isSearch is true or false, so any filtering comes
        // from the parameters the caller added.
        net(requestParams, ConstantUtils.getHtBaseInfoList, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 当前用户的合同模块权限
     */
    public void getHtUserAuthority(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        net(requestParams, ConstantUtils.getHtUserAuthority, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 合同基本信息详情
     */
    public void getHtBaseInfoDetails(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        net(requestParams, ConstantUtils.getHtBaseInfoDetails, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 结算详情
     */
    public void getHtSettlementDetails(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        net(requestParams, ConstantUtils.getHtSettlementDetails, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 质保金详情
     */
    public void getHtWarrantyDetails(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        net(requestParams, ConstantUtils.getHtWarrantyDetails, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 合同汇总表
     */
    public void getHtStatisticReport(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        net(requestParams, ConstantUtils.getHtStatisticReport, HttpRequest.HttpMethod.GET, myCallBack, context);
    }

    /**
     * 分享合同给单位
     */
    public void shareHt(RequestParams requestParams, MyCallBack myCallBack, Context context) {
        // The only named method here that sends POST.
        net(requestParams, ConstantUtils.shareHt, HttpRequest.HttpMethod.POST, myCallBack, context);
    }

    /**
     * 给 requestParams 加上 Authorization 请求头后发送
     */
    public void net(RequestParams requestParams, String url, HttpRequest.HttpMethod httpMethod, MyCallBack myCallBack, Context context) {
        // A new AddRecodNet is made for each call, so each request reports only to its own
        // callback.
        AddRecodNet netHttpIP = new AddRecodNet(myCallBack);
        // Reads the token saved under "token"; if none was stored, the default null is what gets
        // passed to addHeader.
        String token = SpUtils.getInstance(context).get("token", null);
        // The header is added to the caller's own params object before sending.
        requestParams.addHeader("Authorization", token);
        netHttpIP.request(requestParams, url, httpMethod);
    }
}
