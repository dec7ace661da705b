package com.mellania.ejianli.ui.newhostory.jjgd.bean;

/**
 * 建委归档资料搜索结果，分页（整个返回 JSON）；结构同归档资料列表
 */
public class SearchDigDataListsEntity extends DigDataListsEntity {
}
