/*
 * Deserialized msg payload: pathData lists one TimeInfo per day of the month that has a path, each
 * time formatted as yyyyMMdd.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个月中有轨迹的日期（接口 msg 部分）
 */
public class PathDataByMonth implements Serializable {
    public List<TimeInfo> pathData;

    public static class TimeInfo implements Serializable {
        public String time; // yyyyMMdd
    }
}
