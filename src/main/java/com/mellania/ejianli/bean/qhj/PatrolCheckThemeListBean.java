/*
 * Lists patrol themes, each tied to a type by patrol_type_id and carrying number, level and score
 * as Strings that need parsing for arithmetic.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class PatrolCheckThemeListBean implements Serializable{


    public List<PatrolThemeBean> patrolThemes;

    public static class PatrolThemeBean implements Serializable{

        public String number;
        public String theme_level;
        public String score;
        public String theme_name;
        public String patrol_theme_id;
        public String patrol_type_id;

    }
}
