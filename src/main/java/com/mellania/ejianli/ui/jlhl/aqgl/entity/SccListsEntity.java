/*
 * Mirrors the whole list response, because AddRecodNet.deliver parses the full JSON rather than
 * just msg. lists is null when msg has no lists key.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.util.List;

//安全检查列表（检查验收各页、安全验收列表）
public class SccListsEntity {
    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<ListsBean> lists;

        public static class ListsBean {
            public String safety_common_check_id; //检查id
            public String project_group_name; //项目名称
            public String insert_unit_name; //发起单位
            public String insert_user_name; //发起人
            public String insert_time; //发起时间（秒）
            public String status; //状态：2 待处理，3 已处理
        }
    }
}
