/*
 * Holds one problem being recorded against a patrol theme, with its score fields as Strings and
 * lists of photo and movie paths.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatrolQuestionCheckBean implements Serializable {

    public String patrol_theme_id;
    public String theme_level;
    public String patrol_type_name;
    public String theme_name;
    public String kind;
    public String content;
    public String score;
    public String deduct_score;
    public List<String> photoPaths;
    public List<String> moviePaths;
    public List<PatrolCheckItemListBean.PatrolItemBean> patrolItemBeanList;

    /**
     * Only the two path lists start empty; patrolItemBeanList stays null until assigned.
     */
    public PatrolQuestionCheckBean() {
        photoPaths = new ArrayList<>();
        moviePaths = new ArrayList<>();
    }
}
