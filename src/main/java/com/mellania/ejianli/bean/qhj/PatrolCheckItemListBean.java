/*
 * Lists patrol items, each linked to its theme through patrol_theme_id; PatrolQuestionCheckBean
 * keeps a list of this nested PatrolItemBean type.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolCheckItemListBean implements Serializable{

    public List<PatrolItemBean> items;

    public static class PatrolItemBean implements Serializable{

        public String item_comment;
        public String item_name;
        public String patrol_item_id;
        public String patrol_theme_id;
    }
}
