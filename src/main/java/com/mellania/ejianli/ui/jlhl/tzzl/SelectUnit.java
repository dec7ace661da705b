/*
 * Holds a list of signature entries, each carrying the signer's identity, result and suggestion
 * fields, signature image and time, plus selection and sign type fields.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import java.io.Serializable;
import java.util.List;

class SelectUnit implements Serializable {

    public List<Sign> signs;

    static class Sign implements Serializable {
        public String user_id;
        public String name;
        public String result;
        public String need_suggestion;
        public String suggestion;
        public String need_result;
        public String signature_img; //签字图像
        public String sign_time;//签字时间
        public String title;
        public String user_name;
        public String unit_kind;
        public String notice_directive_template_sign_id;//签字ID

        public boolean isSelected;
        public int sign_type;
    }
}
