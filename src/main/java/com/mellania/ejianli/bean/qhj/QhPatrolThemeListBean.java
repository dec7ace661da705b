/*
 * Lists themes, each linked to its type by patrol_third_type_id and carrying basic_score, score,
 * grade and number as Strings that need parsing for arithmetic.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhPatrolThemeListBean implements Serializable{


    public List<PatrolThemeBean> themes;

    public static class PatrolThemeBean implements Serializable{

        public String basic_score;
        public String number;
        public String theme_name;
        public String patrol_third_type_id;
        public String patrol_third_theme_id;
        public String grade;
        public String score;
    }
}
