/*
 * Lists patrol_third items, each tied to a theme by patrol_third_theme_id, with score and number
 * as Strings and an isCheck boolean that starts false.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhPatrolItemListBean implements Serializable{


    public List<PatrolItemBean> items;

    public static class PatrolItemBean implements Serializable{

        public String score;
        public String number;
        public String patrol_third_theme_id;
        public String item_name;
        public String patrol_third_item_id;
        public boolean isCheck;
    }
}
