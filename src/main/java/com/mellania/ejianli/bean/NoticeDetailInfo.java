/*
 * Models the detailed view of one notice as a three-level chain. NoticeDetailInfo holds errcode
 * and msg, MsgEntity holds the notice, and NoticeEntity carries content, people, signatures,
 * dates, linked task ids, marks, a design and several attachment lists. Each class below the top
 * is a non-static inner class, so every object keeps a reference to its encloser, and Java
 * serialization of any of them writes the chain above it. They all implement Serializable, so that
 * chain can be written. Fields are public, and the accessors only return or assign those same
 * fields, with no checks.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the chain; no constructor is declared, so msg stays null until something assigns it.
 */
public class NoticeDetailInfo implements Serializable {
    public int errcode;
    public MsgEntity msg;


    /**
     * Returns the stored MsgEntity itself, not a copy, so edits made through it change this
     * object.
     */
    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Being inner, a MsgEntity can only be constructed through an existing NoticeDetailInfo, e.g.
     * info.new MsgEntity().
     */
    public class MsgEntity implements Serializable {
        public NoticeEntity notice;

        public NoticeEntity getNotice() {
            return notice;
        }

        public void setNotice(NoticeEntity notice) {
            this.notice = notice;
        }

        /**
         * NoticeEntity needs a MsgEntity to exist first (msg.new NoticeEntity()). Fields and
         * accessors are interleaved: project_group_name and notice_type are declared further down
         * among the methods, which Java allows.
         */
        public class NoticeEntity implements Serializable {
            public String notice_type_other;
            public String content;
            /**
             * specialty is an int, while speciaty_desc further down is a separate String; nothing
             * here keeps the two in step.
             */
            public int specialty;//负责专业
            /**
             * An int, like project_id and project_group_id, while unit_id, user_id and the task
             * link ids are Strings, so each must be compared using its own type.
             */
            public int project_or_group;
            /**
             * reciveUnit is a single unit and ccUnits a list of units. Both give a unit id, name
             * and users, but through two distinct nested User types.
             */
            public ReciveUnit reciveUnit;
            public List<CcUnits> ccUnits;
            /**
             * status, level and type are ints, so an unset value reads 0 rather than null.
             */
            public int status;
            public int notice_id;
            public int extra_notice_id;
            public String unit_id;
            public String sign1;
            public String sign2;
            public String title;
            public int level;
            public String insert_time;
            public String end_time;
            /**
             * notice_dt, finish_dt and confirm_time are ints, while insert_time, end_time,
             * expect_finish_time and the reply, recheck and rectify times are Strings. Code that
             * compares or formats these dates must handle the two groups differently.
             */
            public int notice_dt;//收函日期
            public int type;
            public int finish_dt;
            public String expect_finish_time;
            /**
             * The task link fields are all Strings, any of which may be null, and nothing here
             * makes them exclusive of one another.
             */
            public String user_task_id; //关联任务id
            public String old_amtask_id;      //原通知单1 id
            public String recheck_amtask_id;  //原通知单id
            public String house_delivery_task_id;   //关联任务id
            public String com_acceptance_task_id;   //关联任务id
            public String project_task_id;   //关联任务id
            /**
             * Each of these lists is null until assigned, since no initializer creates an empty
             * list.
             */
            public List<Mark> marks;
            public List<MimesEntity> mimes;
            /**
             * replyNoticeMime and replyMimes share the element type ReplyMimesEntity but are
             * separate lists with separate accessors.
             */
            public List<ReplyMimesEntity> replyNoticeMime;   //回复通知单的图片 和 跳转回复提交的附件
            public List<ReplyMimesEntity> replyMimes;
            public List<OutputMimes> outputMimes; //下发通知单的附件
            public String location;
            /**
             * Only sign1 and sign2 have accessors; sign_output, sign_recheck, sign_reply and
             * sign_reply_leader are reached through their public fields.
             */
            public String sign_output;  //下发电子签名
            public String sign_recheck;  //复检电子签名
            public String sign_reply;    //回复电子签名
            public String sign_reply_leader;
            public String num;    //序号
            public String user_id;
            public String unit_name;
            public int reject_count;
            public String reject_reason;
            public String rectify_time;
            public Design design;
            public String recheck_user;
            public String recheck_time;
            public String recheck_content;
            public String reply_user;
            public String reply_time;
            public String reply_content;
            /**
             * reply_user_level and output_user_level are ints, while output_user_type is a String.
             */
            public int reply_user_level;
            public String reply_work;
            public String reply_leader;
            public int confirm_time;  //签发日期
            public String output_user;
            public int output_user_level;
            public String output_user_type;
            public int is_private;
            public String output_content;
            public String project_name;
            public String old_amtask_user_id;
            public String speciaty_desc;
            public int is_reply;//是否回复 0无   1有
            public int project_id;
            public int project_group_id;


            /**
             * Accessors cover only some fields; the rest are read and written through the public
             * fields, which is equivalent since each accessor only returns or assigns.
             */
            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            /**
             * Returns the stored list itself, so caller changes show up in this notice; setCcUnits
             * stores whatever list it is given, null included.
             */
            public List<CcUnits> getCcUnits() {
                return ccUnits;
            }

            public void setCcUnits(List<CcUnits> ccUnits) {
                this.ccUnits = ccUnits;
            }

            public int getProject_or_group() {
                return project_or_group;
            }

            public void setProject_or_group(int project_or_group) {
                this.project_or_group = project_or_group;
            }

            public ReciveUnit getReciveUnit() {
                return reciveUnit;
            }

            public void setReciveUnit(ReciveUnit reciveUnit) {
                this.reciveUnit = reciveUnit;
            }

            public List<ReplyMimesEntity> getReplyMimes() {
                return replyMimes;
            }

            public void setReplyMimes(List<ReplyMimesEntity> replyMimes) {
                this.replyMimes = replyMimes;
            }

            /**
             * Reads project_group_name, whose declaration sits just below these accessors.
             */
            public String getProject_group_name() {
                return project_group_name;
            }

            public void setProject_group_name(String project_group_name) {
                this.project_group_name = project_group_name;
            }

            public int getProject_group_id() {
                return project_group_id;
            }

            public void setProject_group_id(int project_group_id) {
                this.project_group_id = project_group_id;
            }

            public String project_group_name;

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            /**
             * Returns the raw int; no conversion to a date happens here.
             */
            public int getConfirm_time() {
                return confirm_time;
            }

            public void setConfirm_time(int confirm_time) {
                this.confirm_time = confirm_time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getProject_task_id() {
                return project_task_id;
            }

            public void setProject_task_id(String project_task_id) {
                this.project_task_id = project_task_id;
            }

            /**
             * Returns notice_type, an int declared further down, which is distinct from
             * notice_type_other, a String with its own accessors.
             */
            public int getNotice_type() {
                return notice_type;
            }

            public void setNotice_type(int notice_type) {
                this.notice_type = notice_type;
            }

            public int getNotice_id() {
                return notice_id;
            }

            public void setNotice_id(int notice_id) {
                this.notice_id = notice_id;
            }

            public String getReject_reason() {
                return reject_reason;
            }

            public void setReject_reason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            /**
             * Declared mid-class; reads 0 when unset.
             */
            public int notice_type;
            public String getNotice_type_other() {
                return notice_type_other;
            }

            public void setNotice_type_other(String notice_type_other) {
                this.notice_type_other = notice_type_other;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getNotice_dt() {
                return notice_dt;
            }

            public void setNotice_dt(int notice_dt) {
                this.notice_dt = notice_dt;
            }


            public String getReply_content() {
                return reply_content;
            }

            public void setReply_content(String reply_content) {
                this.reply_content = reply_content;
            }

            //通知单整改处理模块
            public int getProject_id() {
                return project_id;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public int getFinish_dt() {
                return finish_dt;
            }

            public void setFinish_dt(int finish_dt) {
                this.finish_dt = finish_dt;
            }

            public int getIs_reply() {
                return is_reply;
            }

            public void setIs_reply(int is_reply) {
                this.is_reply = is_reply;
            }

            public String getReply_time() {
                return reply_time;
            }

            public void setReply_time(String reply_time) {
                this.reply_time = reply_time;
            }

            public int getSpecialty() {
                return specialty;
            }

            public void setSpecialty(int specialty) {
                this.specialty = specialty;
            }

            public String getSign1() {
                return sign1;
            }

            public void setSign1(String sign1) {
                this.sign1 = sign1;
            }

            public String getSign2() {
                return sign2;
            }

            public void setSign2(String sign2) {
                this.sign2 = sign2;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getRectify_time() {
                return rectify_time;
            }

            public void setRectify_time(String rectify_time) {
                this.rectify_time = rectify_time;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            /**
             * Returns and stores the list reference directly, and the replyNoticeMime accessors
             * below do the same.
             */
            public List<MimesEntity> getMimes() {
                return mimes;
            }

            public void setMimes(List<MimesEntity> mimes) {
                this.mimes = mimes;
            }

            public List<ReplyMimesEntity> getReplyNoticeMime() {
                return replyNoticeMime;
            }

            public void setReplyNoticeMime(List<ReplyMimesEntity> replyNoticeMime) {
                this.replyNoticeMime = replyNoticeMime;
            }

            /**
             * Inner to NoticeEntity, so a ReciveUnit can only be made from a notice instance, and
             * its User is inner again; users is null until set.
             */
            public class ReciveUnit implements Serializable{
                public String unit_id;
                public String name;
                public List<User> users;
                /**
                 * Holds is_assigned and is_responsible as ints, with no values documented here. It
                 * is a separate type from CcUnits.User despite sharing a simple name.
                 */
                public class User implements Serializable{
                    public String user_id;
                    public String name;
                    public int is_assigned;
                    public int is_responsible;
                }
            }

            public class CcUnits implements Serializable{
                public String unit_id;
                public String name;
                public List<User> users;
                /**
                 * Carries unit_name instead of the two int fields, so code written against one
                 * User type does not compile against the other.
                 */
                public class User implements Serializable{
                    public String user_id;
                    public String name;
                    public String unit_name;
                }
            }

            /**
             * MimesEntity, ReplyMimesEntity and OutputMimes each hold mime, an int type and
             * notice_mime_id with matching accessors. They differ otherwise: only this one has
             * name, and it lacks extra_notice_mime_id.
             */
            public class MimesEntity implements Serializable{
                public String mime;
                public String name;
                public int type;
                public int notice_mime_id;

                public int getNotice_mime_id() {
                    return notice_mime_id;
                }

                public void setNotice_mime_id(int notice_mime_id) {
                    this.notice_mime_id = notice_mime_id;
                }

                public String getMime() {
                    return mime;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }

            /**
             * Adds extra_notice_mime_id, which has no accessor; this type is the element type of
             * both reply lists.
             */
            public class ReplyMimesEntity implements Serializable{
                public String mime;
                public int type;
                public int notice_mime_id;
                public int extra_notice_mime_id;

                public int getNotice_mime_id() {
                    return notice_mime_id;
                }

                public void setNotice_mime_id(int notice_mime_id) {
                    this.notice_mime_id = notice_mime_id;
                }

                public String getMime() {
                    return mime;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }

            /**
             * Matches ReplyMimesEntity plus a user_id String, and both extra fields are reached
             * only through the public fields.
             */
            public class OutputMimes implements Serializable { //下发通知单的附件

                public String user_id;
                public int type;
                public int extra_notice_mime_id;
                public int notice_mime_id;
                public String mime;

                public int getNotice_mime_id() {
                    return notice_mime_id;
                }

                public void setNotice_mime_id(int notice_mime_id) {
                    this.notice_mime_id = notice_mime_id;
                }

                public String getMime() {
                    return mime;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }

            /**
             * Holds float loc_x and loc_y, int page and color, and Strings for everything else,
             * including the ids, types and inser_time.
             */
            public class Mark implements Serializable {

                public String inser_time;
                public String code_design_id;
                public float loc_x;
                public String comment;
                public String user_id;
                public String mark_type;
                public String file_type;
                public String module_type;
                public String mime_mark_id;
                public int page;
                public int color;
                public String file_id;

                public float loc_y;
                public String module_id;
            }

            /**
             * page1_width and page1_height are floats, while mime_type and is_with are Strings,
             * unlike the int type fields of the attachment classes.
             */
            public class Design implements Serializable {

                public String file_type;
                public String mime;
                public String is_with;
                public float page1_height;
                public String mime_name;
                public float page1_width;
                public String mime_type;
                public String page1_img;
                public String file_id;
            }

        }

    }
}
