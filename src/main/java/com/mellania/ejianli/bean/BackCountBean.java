package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 项目首页各模块待办数量（接口 msg 部分）
 */
public class BackCountBean implements Serializable {
    public int extraNotice; // 通知
    public int meeting; // 会议
    public int extraTask; // 任务
    public int actualMeasure; // 实测实量
    public int notice; // 通知单
    public int rm;
    public int task;
    public int accident; // 事故
    public int userLog; // 日志
    public int inspection; // 巡检
    public int sm;
    public int compAcc;
    public int individual;
    public int houseDelivery; // 交房
    public int appConst;
    public int monthlyPrice;
}
