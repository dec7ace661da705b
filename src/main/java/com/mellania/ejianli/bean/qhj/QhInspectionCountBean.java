/*
 * Holds a named set of statistics. Each statistic has a type name, a count and a percentage as
 * Strings, plus two breakdowns, one by theme and one by grade.
 */
package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhInspectionCountBean implements Serializable{

    public String name;
    public List<InspectionStatisticBean> statistics;

    public static class InspectionStatisticBean implements Serializable {

        public String type_name;
        public String count_number;
        public String percentage;
        /**
         * Both breakdown lists are null until assigned, so check each one before iterating.
         */
        public List<InspectionTypeBean> typeLists;
        public List<InspectionGradeBean> gradeLists;

        public static class InspectionTypeBean implements Serializable {

            public String theme_name;
            public String count_number;
        }

        public static class InspectionGradeBean implements Serializable {

            public String grade;
            public String count_number;
        }
    }
}
