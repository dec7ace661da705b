/*
 * One chart point with String x, y and isAlert values.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 环境监测-空气
 */

public class PMChartBean implements Serializable
{
    public String x;
    public String y;
    public String isAlert;

    @Override
    public String toString()
    {
        return "PMChartBean{" +
                "x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", isAlert='" + isAlert + '\'' +
                '}';
    }
}
