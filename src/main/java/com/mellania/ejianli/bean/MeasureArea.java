package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 实测实量任务的通知框（图纸上的范围）
 */
public class MeasureArea implements Serializable {
}
