package com.mellania.ejianli.ui.yanshou;

import java.io.Serializable;

/**
 * 一条验收记录 (getAcceptanceDetail 的 msg)
 */
public class Acceptance implements Serializable {
    public String project_name;
    /** 1 未验收, 2 合格, 3 不合格 */
    public String status;
    /** 驳回原因 */
    public String reject;
    public String build_name;
    public String build_user;
    public String design_name;
    /** 设计单位负责人 (平台的字段名就是 design_uesr) */
    public String design_uesr;
    public String supervisor_name;
    public String supervisor_user;
    public String construction_name;
    public String construction_user;
}
