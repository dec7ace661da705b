/*
 * Models the reply listing the checklist items a disclosure can be raised against. Each item has a
 * dotted code, a readable name and a numeric id. The msg wraps them in one items list, and errcode
 * sits beside it as in the other replies.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

import java.util.List;

public class DisclosureItemsEntity {
    /**
     * msg : {"items":[{"item_code":"4.2.16","item_name":"施工中产生扬尘是否采取防尘措施","safety_disclosure_item_id":161},{"item_code":"4.2.17","item_name":"施工场地内是否设有排水系统，无积水","safety_disclosure_item_id":162},{"item_code":"4.2.18","item_name":"场地平坦、整洁、排水通畅","safety_disclosure_item_id":163},{"item_code":"4.2.19","item_name":"建筑构件、材料、料具堆码整齐","safety_disclosure_item_id":164},{"item_code":"4.2.20","item_name":"道路畅通，有消防、疏散通道的标志","safety_disclosure_item_id":165},{"item_code":"4.2.21","item_name":"经检测排水管道布置合理疏通无积水","safety_disclosure_item_id":166},{"item_code":"4.2.22","item_name":"易燃废弃物易设置临时存放点，且周边无火源","safety_disclosure_item_id":167},{"item_code":"4.2.23","item_name":"有毒有害物品的施工场地设置分隔点标志","safety_disclosure_item_id":168},{"item_code":"4.2.24","item_name":"化工危险品桶倒置，且防渗漏","safety_disclosure_item_id":169}]}
     * errcode : 0
     */

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        /**
         * One entry per checklist item, kept in the order the reply gives them; in the sample the
         * codes run in sequence from 4.2.16 to 4.2.24.
         */
        public List<ItemsBean> items;

        public static class ItemsBean {
            /**
             * item_code : 4.2.16
             * item_name : 施工中产生扬尘是否采取防尘措施
             * safety_disclosure_item_id : 161
             */

            public String item_code;
            public String item_name;
            /**
             * The same numeric id appears as safety_disclosure_item_id in the single-disclosure
             * and pre-item replies, which is how those records point back to a checklist item.
             */
            public int safety_disclosure_item_id;
        }
    }
}
