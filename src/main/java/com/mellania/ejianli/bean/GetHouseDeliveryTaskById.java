/*
 * Holds one Task with its fields as strings, its executors as nested static User records, and two
 * attachment lists of Mine. Mine is an inner, non-static class, so every instance is tied to an
 * enclosing Task. Serializing a Mine therefore also serializes that Task.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 交房任务详情（接口 msg 部分）
 */
public class GetHouseDeliveryTaskById implements Serializable {
    public Task task;

    public static class Task implements Serializable {
        public String house_delivery_task_id;
        public String task_name;
        /**
         * Codes are strings, so branches must compare text with equals.
         */
        public String applied_to; // 执行对象：1 单位，3 房间
        public String unit_name;
        public String project_name;
        public String room_code;
        public String expected_dt; // 期望完成时间
        public String comments; // 任务说明
        public String executor_comment; // 执行人备注
        public String executor_finish; // 0 未完成
        public String task_status; // 0-5
        public String reject_reason; // 驳回原因
        public String need_rectification; // 0 不需整改，1 需整改
        public String extra_notice_id;
        public List<User> users; // 执行人
        /**
         * mimes and reply_mimes share the Mine type, so one rendering path can serve both lists.
         */
        public List<Mine> mimes; // 任务附件
        public List<Mine> reply_mimes; // 回复附件

        public static class User implements Serializable {
            public String user_id;
            public String name;
            public String is_keyperson; // 1 负责人
        }

        /**
         * 附件；调用方以 task.new Mine() 创建
         */
        public class Mine implements Serializable {
            public String house_delivery_task_mime_id;
            public String mime; // 地址
            public String name;
            public String type; // 1 图片，2 视频，3 音频，其他为文件
            public String user_id; // 上传人
            public String user_name;
        }
    }
}
