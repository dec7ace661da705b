/*
 * One tender-situation title item holding its id, title, content type and content text as public
 * fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 招标情况标题项
 */
public class TenderCondition implements Serializable {
    public String tendering_situation_title_id; // 新加的项为空
    public String title;
    public String type; // 1 文字
    public String content;
}
