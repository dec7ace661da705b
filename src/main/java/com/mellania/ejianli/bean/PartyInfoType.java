/*
 * Lists categories, each a string id and a name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 党建资讯分类（接口 msg 部分）
 */
public class PartyInfoType implements Serializable {
    public List<Type> type;

    public static class Type implements Serializable {
        public String party_info_type_id;
        public String name;
    }
}
