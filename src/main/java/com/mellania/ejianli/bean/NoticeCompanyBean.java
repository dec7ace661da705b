/*
 * Holds units in msg.units, each with an id, a name, a type and two local selection fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目下的单位（整个返回 JSON）
 */
public class NoticeCompanyBean implements Serializable {
    public MsgBean msg;

    public static class MsgBean implements Serializable {
        public List<UnitsBean> units;

        public static class UnitsBean implements Serializable {
            public int unit_id;
            public String name;
            public int type; // 单位类型
            /**
             * isSelect and chose are separate fields; setting one does not change the other.
             */
            public boolean isSelect; // 本地选中状态
            public int chose; // 本地选中状态：1 选中
        }
    }
}
