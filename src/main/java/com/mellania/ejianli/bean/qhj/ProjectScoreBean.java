/*
 * Holds two parallel score series, quality and safety. Their element classes have identical fields
 * but are distinct types, so shared handling code must be written twice or work only from the
 * common fields.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class ProjectScoreBean implements Serializable {


    public List<QualityScoreBean> qualityScore;
    public List<SafetyScoreBean> safetyScore;

    public static class QualityScoreBean implements Serializable {

        public String grade;
        public String period;
        public String grade_number;
        public String avg_score;
    }

    public static class SafetyScoreBean implements Serializable {

        public String grade;
        public String period;
        public String grade_number;
        public String avg_score;
    }
}
