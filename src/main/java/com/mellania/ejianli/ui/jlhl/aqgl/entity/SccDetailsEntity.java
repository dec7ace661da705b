/*
 * Read-only model of a safety inspection's details. Gson fills the private fields by reflection,
 * and getters are the only way to read them, since there are no setters. The header fields,
 * including insert_time, are all strings.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.io.Serializable;
import java.util.List;

//安全巡查详情
public class SccDetailsEntity {
    private int errcode;
    private MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    /**
     * Gson leaves any field the JSON lacks as null, including questionLists, so callers must
     * expect null values.
     */
    public static class MsgBean {
        private String project_group_name; //流程标题
        private String insert_user_name; //发起人
        private String insert_unit_name; //发起单位
        private String insert_time; //发起时间
        private String rectification_deadline; //整改期限
        private String rectification_units_name; //整改单位
        private String rectification_idea; //整改意见
        private List<QuestionListsBean> questionLists; //巡查问题列表

        public String getProject_group_name() {
            return project_group_name;
        }

        public String getInsert_user_name() {
            return insert_user_name;
        }

        public String getInsert_unit_name() {
            return insert_unit_name;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public String getRectification_deadline() {
            return rectification_deadline;
        }

        public String getRectification_units_name() {
            return rectification_units_name;
        }

        public String getRectification_idea() {
            return rectification_idea;
        }

        public List<QuestionListsBean> getQuestionLists() {
            return questionLists;
        }

        //一条巡查问题；放进 Intent 传给记录页面，所以可序列化
        public static class QuestionListsBean implements Serializable {
            /**
             * Stays 0 when the JSON has no id.
             */
            private int safety_common_check_question_id;
            private String node_name; //检查项名称
            private String project_ids_name; //巡查项目

            public int getSafety_common_check_question_id() {
                return safety_common_check_question_id;
            }

            public String getNode_name() {
                return node_name;
            }

            public String getProject_ids_name() {
                return project_ids_name;
            }
        }
    }
}
