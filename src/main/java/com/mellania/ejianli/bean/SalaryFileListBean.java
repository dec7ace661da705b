/*
 * Holds a list of media entries. Each entry is a Serializable set of String fields, including its
 * own mime_id and a unitpay_id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:发放文件列表的bean
 *
 */
public class SalaryFileListBean implements Serializable{

    public List<MimeBean> mimes;

    public static class MimeBean implements Serializable{

        public String insert_time;
        public String insert_user_id;
        public String mime_name;
        public String mime;
        public String mime_id;
        public String unitpay_id;
        public String mime_type;
    }
}
