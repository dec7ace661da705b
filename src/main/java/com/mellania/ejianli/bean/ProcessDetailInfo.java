/*
 * Models the msg payload for one room's inspection process. process wraps a single ProcessBean
 * whose fields place it by project, floor, room and four category levels, and record who submitted
 * it on the construction side and who accepted it on the supervision side, each with a name and a
 * time. Its items list holds the steps; each step carries two image lists, sg_imgs from submission
 * and jl_imgs from acceptance, and the two image types have identical fields. Every type is public
 * and Serializable, so the whole tree can be passed along as one object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分户验收工序详情（接口 msg 部分）
 */
public class ProcessDetailInfo implements Serializable {
    public ProcessBean process;

    public static class ProcessBean implements Serializable {
        public String process_id;
        public String process_room_id;
        public String house_delivery_room_id;
        public int status; // 0 未报验，1 已报验，2 驳回，3 验收通过
        public String project_name;
        public String floor_name;
        public String room_code;
        public String p1_name; // 工序分类名称（一到四级）
        public String p2_name;
        public String p3_name;
        public String p4_name;
        public String page1_img; // 位置图
        public String sg_user; // 报验人（施工）
        public String sg_name;
        public String sg_time;
        public String jl_user; // 验收人（监理）
        public String jl_name;
        public String jl_time;
        public List<ItemsBean> items; // 工序步骤

        public static class ItemsBean implements Serializable {
            public String process_id;
            public String process_room_id;
            public String name;
            public int need_img; // 非 0 表示该步骤必须拍照
            public List<JlImgsBean> jl_imgs; // 验收照片
            public List<SgImgsBean> sg_imgs; // 报验照片

            public static class JlImgsBean implements Serializable {
                public String process_room_img_id;
                public String mime;
                public String comment;
            }

            public static class SgImgsBean implements Serializable {
                public String process_room_img_id;
                public String mime;
                public String comment;
            }
        }
    }
}
