/*
 * Holds one directive's full detail: its sender and receiver units, template, timing and status
 * strings, plus lists of sent files, received files and receiving users. SendMimeBean and
 * ReceiveMimeBean declare the same fields but are distinct types. An entry of one therefore cannot
 * be assigned to a list of the other without copying. All nested classes are static and
 * serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DirectiveDetailBean implements Serializable {

    public DirectiveBean directive;
    public static class DirectiveBean implements Serializable {
        public String receive_comment;
        public String insert_time;
        public String template_id;
        public String notice_directive_id;
        public String receive_unit_name;
        public String user_id;
        public String stop_time;
        public String user_name;
        public String template_mime;
        public String project_group_id;
        public String send_time;
        public String status;
        public String comment;
        public String receive_unit;
        public String template_name;
        public String template_sign_status;
        public String unit_name;
        public String unit_id;
        public List<ReceiveMimeBean> receiveMimes;
        public List<SendMimeBean> sendMimes;
        /**
         * Each receiving user names a receive unit and a user by id and name. These are separate
         * from the single receive_unit and receive_unit_name on the directive.
         */
        public List<ReceiveUserBean> receiveUsers;
        public String output_time;// 输出时间

      public static class SendMimeBean implements Serializable {
          public String notice_directive_mime_id;
          public String notice_directive_id;
          public String notice_directive_record_id;
          public String kind;
          public String insert_time;
          /**
           * Two String fields, user_id and user_name, are declared on this one line.
           */
          public String user_id;public String user_name;
          public String mime;
          public String type;
          public String name;
      }
      public static class ReceiveMimeBean implements Serializable {
          public String notice_directive_mime_id;
          public String notice_directive_id;
          public String notice_directive_record_id;
          public String kind;
          public String insert_time;
          public String user_id;public String user_name;
          public String mime;
          public String type;
          public String name;
      }
      public static class ReceiveUserBean implements Serializable {
          public String receive_unit_name;
          public String insert_time;
          public String insert_user;
          public String notice_directive_id;
          /**
           * Two String fields, receive_user_name and receive_unit, share this line.
           */
          public String receive_user_name;public String receive_unit;
          public String receive_user;
          public String notice_directive_user_id;
          public String type;
          public String insert_user_name;
      }

    }
}
