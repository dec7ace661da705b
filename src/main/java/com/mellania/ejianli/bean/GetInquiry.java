/*
 * Holds one inquiry's detail flat at the top level: ids, titles, status and many time fields as
 * strings. It also has lists of uploaded files, auditors, units and situations, plus one bid_unit
 * object. Every nested type shown is a non-static inner class, so each needs an enclosing
 * GetInquiry, and UnitMime needs an enclosing Unit as well. Unassigned strings, lists and bid_unit
 * read null, while the two boolean flags on Unit read false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetInquiry implements Serializable {

    public String unit_id;
    public String name;
    public String status;

    public String pretrial_id;
    public String regCapital;
    public String bmjz_time;
    public String processTemplateCode;
    public String open_time;
    public String insert_user;
    public String is_release_1688;
    public String bid_unit_id;

    public String number;
    public String auditor_user;
    public String reject_time;
    public String zgtj_time;
    public String title;
    public String dyjz_time;
    public String insert_time;
    public String open_1688_loginId;
    public String content;

    public String tendering_inquiry_id;
    public String auditor_time;
    public String type;
    public String tender_situation;
    public String dytjjz_time;
    public String complete_time;
    //上传的文档
    public List<TenderingMine> tendering_inquiry_mime;
    public String tender_announcement_id;
    public String transToolType;
    public String pretrial_name;
    public List<Mime> mime;
    public String tender_announcement_name;

    /**
     * auditor is a list, while bid_unit is a single object. Both carry bid and audit fields but
     * are separate types.
     */
    public List<Auditor> auditor;
    public List<Unit> units;
    public BidUnit bid_unit;
    public List<InquirySituation> situations;

    public String gmtReceiveBeginDate;
    public String gmtReceive;

    public class TenderingMine implements Serializable{
        public String insert_time;
        public String tendering_inquiry_id;
        public String tendering_inquiry_mime_id;
        public String mime_type;
        public String name;
        public String mime;
        public String type;
    }

    public class Unit implements Serializable{
        public String is_1688;
        public String responsible_person;
        public String bid_situation;
        public String name;
        public String unit_telphone;
        public String insert_user_id;
        public String unit_price;
        public String number;
        public String user_type_name;
        public String unit_id;
        public String department_name; //部门名称
        public String unit_name; //供应商名称

        /**
         * The protocol dates, delivery period and ready days are all strings; nothing here parses
         * them.
         */
        public String gmtProtocolEnd; //报货到期时间
        public String gmtProtocolStart;
        public String deliveryPeriod; //报货周期
        public String readyDays; //交货期限备货天数

        /**
         * These are primitive flags, false on each new Unit until set.
         */
        public boolean is_selected; //是否选中
        public boolean isexpand; // 是否展开
        public String specifications; // 产品规格
        /**
         * Each unit keeps its own file list, separate from the inquiry-level file lists.
         */
        public List<UnitMime> unit_mimes;
        public class UnitMime implements Serializable{
            public String unit_id;
            public String name;
            public String mime;
            public String insert_time;
            public String tendering_inquiry_id;
            public String tendering_inquiry_bid_mime_id;
            public String mime_type;
        }
    }

    public class Mime implements Serializable{
        public String insert_time;
        public String tendering_inquiry_id;
        public String tendering_inquiry_mime_id;
        public String type;
        public String mime;
        public String name;
        public String mime_type;
    }

    public class Auditor implements Serializable{
        public String auditor_opinion;
        public String auditor_time;
        public String auditor_user_name;
        public String status;
        public String insert_time;
        public String auditor_user;
        public String bid_opinion;
        public String tendering_inquiry_id;
        public String tendering_inquiry_bid_id;
        public String bid_unit_id;
        public String bid_unit_price;
        public String bid_unit_name;
        public String bid_time;
    }

    /**
     * It shares most fields with Auditor but names its ids tendering_bid_id and tendering_id in
     * place of the inquiry-based ids. Values from one cannot be read through the other type.
     */
    public class BidUnit implements Serializable{
        public String auditor_opinion;
        public String auditor_time;
        public String auditor_user;
        public String status;
        public String insert_time;
        public String bid_opinion;
        public String tendering_bid_id;
        public String tendering_id;
        public String bid_unit_id;
        public String bid_unit_price;
        public String bid_unit_name;
        public String bid_time;
    }


}
