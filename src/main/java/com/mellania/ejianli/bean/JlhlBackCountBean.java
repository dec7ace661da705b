package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 监理各模块待办数量（接口 msg 部分）
 */
public class JlhlBackCountBean implements Serializable {
    public int inspect; // 巡检
    public int notice; // 通知
    public int meeting; // 会议
    public int taskTotal; // 任务合计
    public int taskExe; // 任务执行
    public int taskConfirm; // 任务确认
    public int taskDocConfirm; // 资料确认
}
