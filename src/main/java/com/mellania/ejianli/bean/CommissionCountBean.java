/*
 * Holds a single CountBean of per-category counts, each kept as a string rather than a number, so
 * callers must parse them before any arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 代办任务数量model类
 */
public class CommissionCountBean implements Serializable {

    public CountBean count;

    /**
     * This is a non-static inner class, so instances need an enclosing CommissionCountBean. Any
     * count left unassigned stays null, and Integer.parseInt on null throws NumberFormatException.
     */
    public class CountBean implements Serializable{

        public String tendering_question_count;
        public String qq_count;
        public String yd_count;
        public String HBJC_count;
        public String hy_count;
        public String scc_count;
        public String bqq_count;
        public String jc_count;
        public String sm_ysbj_count;
        public String jdgl_count;
        public String jl_count;
        public String scsl_count;
        public String by_count;
        public String ZLJC_count;
        public String AQJC_count;
        public String ht_approve_count;
        public String tendering_count;
        public String xcjh_count;
        public String sacc_count;
        public String fh_count;
        public String jf_count;
        public String dangerous_sign_count;
        public String patrol_third_count;
        public String tz_count;
        public String jg_count;
        public String rqjlzs_scene_count;
        /**
         * It is stored on its own; nothing here recomputes it from the other counts or checks it
         * against them.
         */
        public String sum_count;
        public String rqjlzs_recheck_count;
        public String YHPC_count;
    }

}
