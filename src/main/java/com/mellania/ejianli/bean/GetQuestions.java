/*
 * Holds one page of questions with the current page, the page total and the Question list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 招标答疑列表，分页（接口 msg 部分）
 */
public class GetQuestions implements Serializable {
    public int curPage;
    public int totalPage;
    public List<Question> questions;

    public static class Question implements Serializable {
        public String tendering_question_id;
        public String title;
        public String content;
        public String auditor_user; // 审核人 id
        /**
         * Defaults to false for each new Question.
         */
        public boolean is_selected; // 本地选中状态
    }
}
