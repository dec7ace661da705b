/*
 * Holds one publicity record for a tendering with the same layout as GetTendering, plus
 * tendering_publicity_id and minus the announcement and pretrial ids. Its Mime, TenderingMine,
 * Unit, Auditor and BidUnit are inner classes distinct from those in GetTendering, so data must be
 * copied field by field between the two. status and type stay strings here as well.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：GetTenderingPublicity 作用：中标公示和优胜单位公示集合bean
 */

public class GetTenderingPublicity implements Serializable
{
    // 招标id
    public String tendering_id;
    // 公示id
    public String tendering_publicity_id;
    // type 类型 1：招标，2：询价，3：竞价 , 用于数据类型标识,结合status标识:状态 判断状态显示内容
    public String type;
    // 标题
    public String title;
    /**
     * name and title are separate fields with no link kept between them.
     */
    public String name;
    // 招标公告名称
    public String tender_announcement_name;
    // 预审名称
    public String pretrial_name;
    // 预审情况
    public String tender_situation;
    // 附件
    public List<Mime> mime;
    // 状态 1： 招标创建完成 ； 2：招标询价开标完成 ； 3：招标通知评标完成 ； 4：优胜单位公示完成 ； 5：中标公示完成 ； 6：驳回 ；
    public String status;
    // 招标公告内容
    public String content;
    /**
     * All times in this class are raw strings that are never parsed here.
     */
    public String insert_time;
    // 创建者
    public String insert_user;
    // 专家抽调通知时间
    public String zgtj_time;
    public String dyjz_time;
    // 所属单位
    public String unit_id;
    // 审核人
    public String auditor_user;
    // 审批时间
    public String auditor_time;
    // 中标单位
    public String bid_unit_id;
    // 开标时间
    public String open_time;
    // 制定报名截至时间
    public String dytjjz_time;
    // 驳回时间
    public String reject_time;
    // 完成时间
    public String complete_time;
    // 评标标准
    public List<TenderCondition> situations;
    // 附件
    public List<TenderingMine> tendering_mime;
    // 招标审核
    public List<Auditor> auditor;
    // 投标单位
    public BidUnit bid_unit;
    // 声明单位
    public List<Unit> units;

    public class Mime implements Serializable
    {
        public String tendering_mime_id;
        public String tendering_id;
        public String type;
        public String mime;
        public String mime_type;
        public String insert_time;
        public String name;
    }

    public class TenderingMine implements Serializable
    {
        public String tendering_mime_id;
        public String tendering_id;
        public String type;
        public String mime;
        public String mime_type;
        public String insert_time;
        public String name;
    }

    /**
     * This Unit has insert_user where GetTendering's Unit has insert_user_id, and it has no number
     * or unit_price.
     */
    public class Unit implements Serializable
    {
        public String unit_id;
        public String insert_user;
        public String user_type_name;
        public String name;
        public String unit_name;
        public String unit_telphone;
        public String responsible_person;
        public String department_name;
        /**
         * Both flags default to false and change only when code assigns them.
         */
        public boolean is_selected;
        public boolean isexpand;

        // 附件
        public List<UnitMime> unit_mimes;

        /**
         * An inner class of Unit, so each instance needs a Unit to be created.
         */
        public class UnitMime implements Serializable
        {
            public String tendering_bid_mime_id;
            public String tendering_id;
            public String mime;
            public String unit_id;
            public String mime_type;
            public String insert_time;
            public String name;
        }
    }

    /**
     * Unlike the Auditor in GetTendering, this one has no bid_unit_price field.
     */
    public class Auditor implements Serializable
    {
        public String tendering_bid_id;
        public String tendering_id;
        public String auditor_opinion;
        public String status;
        public String auditor_user;
        public String bid_time;
        public String bid_unit_id;
        public String bid_unit_name;
        public String insert_time;
        public String bid_opinion;
        public String auditor_time;
        public String auditor_user_name;

    }

    /**
     * Holds only the shared bid fields, with no contact fields and no bid_unit_price, unlike the
     * BidUnit in GetTendering.
     */
    public class BidUnit implements Serializable
    {
        public String tendering_bid_id;
        public String tendering_id;
        public String auditor_opinion;
        public String status;
        public String auditor_user;
        public String bid_time;
        public String bid_unit_id;
        public String bid_unit_name;
        public String insert_time;
        public String bid_opinion;
        public String auditor_time;
    }
}
