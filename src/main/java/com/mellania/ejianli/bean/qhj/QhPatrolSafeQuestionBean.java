/*
 * Holds one safety problem being recorded, with the basic and deducted scores as Strings and a
 * list of items from QhPatrolItemListBean.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QhPatrolSafeQuestionBean implements Serializable {

    public String patrol_third_theme_id;
    public String grade;
    public String patrol_type_name;
    public String theme_name;
    public String kind;
    public String content;
    public String basic_score;
    public String deduct_score;
    public String speciaty;
    public List<String> photoPaths;
    public List<String> moviePaths;
    public List<QhPatrolItemListBean.PatrolItemBean> patrolItemBeanList;

    /**
     * Only the path lists start empty; patrolItemBeanList stays null until assigned.
     */
    public QhPatrolSafeQuestionBean() {
        photoPaths = new ArrayList<>();
        moviePaths = new ArrayList<>();
    }
}
