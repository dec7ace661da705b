/*
 * Plain holder for one evaluation: an integer star rating and its text.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 项目相关人员评价：每个人员一条
 */
public class Comments implements Serializable {
    /**
     * No range check here; any int is accepted, and 0 is what an unset rating reads as.
     */
    private int evaluation_value; // 评价星级
    private String text; // 评价内容

    public int getEvaluation_value() {
        return evaluation_value;
    }

    public void setEvaluation_value(int evaluation_value) {
        this.evaluation_value = evaluation_value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
