package com.mellania.ejianli.ui.jlhl.aqgl.entity;

//安全巡查记录（巡查页面的本地记录列表项）
public class RecordPollingEntity {
}
