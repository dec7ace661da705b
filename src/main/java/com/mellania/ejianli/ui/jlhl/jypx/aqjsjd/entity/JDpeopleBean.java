/*
 * Plain holder for one chosen person; it is Serializable, so it can be put in an Intent or Bundle.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

import java.io.Serializable;

/**
 * 技术交底选中的人员（接收人/审核人/安全员）
 */
public class JDpeopleBean implements Serializable {
    public int id; // 用户 id
    public String name;
    public String image; // 头像

    public JDpeopleBean(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
