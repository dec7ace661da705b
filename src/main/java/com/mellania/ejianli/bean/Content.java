/*
 * Pairs a title id with the text entered under it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 招标情况：一项标题下填写的内容（提交用）
 */
public class Content implements Serializable {
    public String tendering_situation_title_id;
    public String content;
}
