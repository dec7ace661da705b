/*
 * Holds one configuration record as Serializable public fields. Every field, including is_open, is
 * a String, so any flag or number check on them needs a string comparison or parsing first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * @desc:质量管理-采集参数-配置
 *
 */
public class PMSetBean implements Serializable {

    public String unit_name;
    public String user_name;
    public String warning_cycle;
    public String remark;
    public String smart_environment_standard_id;
    public String is_open;
    public String warning_value;
    public String type;
    public String user_id;
    public String project_group_id;
}
