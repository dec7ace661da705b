/*
 * Lists a project's smart devices together with one InfoBean of platform access data; is_online is
 * a string, so online checks compare against "1" rather than a number.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目的智能设备（接口 msg 部分）
 */
public class SmartDeviceBean implements Serializable {
    public InfoBean info;
    public List<DeviceBean> devices;

    /**
     * 设备平台的访问信息，所有设备共用
     */
    public static class InfoBean implements Serializable {
        public String key;
        public String user_name;
    }

    public static class DeviceBean implements Serializable {
        public String smart_device_id;
        public String device_sn; // 设备编号
        public String project_id;
        public String monitor_type; // 监测类型
        public String is_online; // 1 在线
    }
}
