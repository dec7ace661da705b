package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标题：InformHistoryResult
 * 作用：发布通知结果
 */

public class InformHistoryResult implements Serializable
{
    public Notice notice;
    public List<Record> records;

    public class Notice implements Serializable
    {
        public String num;//日志编号
        /**
         * By the comments, type and is_history use opposite codes: 2 means history here, 1 there.
         * Both ints default to 0, which matches neither.
         */
        public int type;//是否是历史数据 1不是 2是
        public String project_group_name;//项目组名称
        public int notice_type;//父节点编号
    }

    public class Record implements Serializable
    {

        /**
         * Inside Record, File means this class, not java.io.File.
         */
        public class File implements Serializable
        {
            public String extra_notice_mime_id;
            public String mime;//附件路径
            public String name;//附件名称
            public String notice_mime_id;//沟通回复id
            public int type;//文件类型
        }

        public String record_user;//回复人标识
        public String reply_work;//回复内容
        public String sign;//签字标识
        public String content;//回复内容
        public String leader_name;//回复人名称 例如父节点沟通时是父节点回复的leader 否则为空
        public String record_user_name;//回复人名称
        public String record_time;//沟通时间
        public String leader;//父节点回复人标识符，默认0 此时不用管
        public String extra_notice_record_id;//留言id
        /**
         * An int, so an absent value reads 0, outside the listed 1 to 5.
         */
        public int record_type;//1是父节点沟通 2是子节点沟通 3是普通留言 4家属给父节点的反馈意见 5家属留言
        public List<File> mimes;
        public int is_reject;//1是否驳回状态 默认0
        public String sign_leader;//父节点签字标识（可能已经不用了？）
        public int is_history;//1是导入的历史数据 2非  .判断此条沟通是否是导入的历史数据 用于修改界面判断是否可以修改  不能修改
        public String notice_record_id;//回复沟通id
        public String record_unit_name;
    }
}
