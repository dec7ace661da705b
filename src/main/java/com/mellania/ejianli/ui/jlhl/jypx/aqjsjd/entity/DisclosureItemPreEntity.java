/*
 * Models the reply for one disclosure item's pre-filled content: an error code plus a msg holding
 * a single item. The item links a checklist item id to a project group and carries two text fields
 * and its own pre id. The sample reply in the comments shows the expected shape.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity;

public class DisclosureItemPreEntity {
    /**
     * msg : {"item":{"disclosure_content_last":"abcd001","disclosure_content_pre":"","project_group_id":421,"safety_disclosure_item_id":166,"safety_disclosure_item_pre_id":24}}
     * errcode : 0
     */

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        /**
         * item : {"disclosure_content_last":"abcd001","disclosure_content_pre":"","project_group_id":421,"safety_disclosure_item_id":166,"safety_disclosure_item_pre_id":24}
         */

        public ItemBean item;

        public static class ItemBean {
            /**
             * disclosure_content_last : abcd001
             * disclosure_content_pre :
             * project_group_id : 421
             * safety_disclosure_item_id : 166
             * safety_disclosure_item_pre_id : 24
             */

            public String disclosure_content_last;
            /**
             * Can be an empty string, as in the sample reply, so callers should not assume it
             * holds text.
             */
            public String disclosure_content_pre;
            public int project_group_id;
            public int safety_disclosure_item_id;
            public int safety_disclosure_item_pre_id;
        }
    }
}
