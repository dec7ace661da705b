/*
 * Holds one quality problem being recorded: score is a String, while currentScore is an int that
 * starts at 0, and nothing here keeps the two in step.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QhPatrolQualityQuestionBean implements Serializable {

    public String patrol_third_theme_id;
    public String patrol_third_item_id;
    public String grade;
    public String patrol_type_name;
    public String theme_name;
    public String item_name;
    public String kind;
    public String content;
    public String score;
    public String speciaty;
    public int currentScore;
    public List<String> photoPaths;
    public List<String> moviePaths;

    /**
     * Both path lists start empty, so adding to them needs no null check.
     */
    public QhPatrolQualityQuestionBean() {
        photoPaths = new ArrayList<>();
        moviePaths = new ArrayList<>();
    }
}
