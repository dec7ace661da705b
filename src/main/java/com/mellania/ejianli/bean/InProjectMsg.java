/*
 * Holds one page of InProjectGroups entries along with the total page count.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我参与的项目，分页（接口 msg 部分）
 */
public class InProjectMsg implements Serializable {
    public int totalPage;
    public List<InProjectGroups> groups;
}
