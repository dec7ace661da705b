package com.mellania.ejianli.bean.qhj;

import java.io.Serializable;
import java.util.List;

public class QhThirdPersonListBean implements Serializable {


    public List<ThirdPersonBean> users;

    public static class ThirdPersonBean implements Serializable{

        public String name;
        public String user_id;
        public String user_pic;
        /**
         * The selection flag is kept per user and is false until set.
         */
        public boolean isCheck;
    }
}
