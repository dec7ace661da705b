/*
 * Holds the details of one material application through its application, release approval,
 * implementation and receipt stages. Each stage is recorded by user name, id, title, unit and time
 * fields under its own prefix, and approval and implementation also carry a remark. The int status
 * and the order_list of Order rows sit alongside; every other value is a String.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialApplyDetailsResult implements Serializable {

    public String apply_id;
    /**共同属性*/
    public String apply_user_name;//申请人
    public String apply_user_id;
    public String apply_user_type_name;//申请人职务
    public String apply_unit_name;//申请人所属单位
    public String apply_time;
    /**发布审核*/
    public String approve_user_name;//发布审核人
    public String approve_user_id;
    public String approve_user_type_name;//发布审核人职务
    public String approve_unit_name;//发布审核人所属单位
    public String approve_time;//发布审核时间
    public String approve_view;//备注
    /**落实*/

    public String charge_user_name;//落实人
    public String charge_user_id;
    public String charge_user_type_name;//落实人职务
    public String charge_unit_name;//落实人所属单位
    public String charge_time;//落实时间
    public String charge_view;//备注
    /**领用*/

    public String receive_user_name;//领用人
    public String receive_user_id;
    public String receive_user_type_name;//领用人职务
    public String receive_unit_name;//领用人所属单位
    public String receive_time;//领用时间
    public int status;//控制状态
    public List<Order> order_list;//物料列表



    /**
     * Non-static inner class: each Order keeps a hidden reference to its enclosing result. Java
     * serialization of an Order therefore writes that result too, and a new Order can only be made
     * from an existing instance.
     */
    public class Order implements Serializable{
        /**物资名称*/
        public String material_name;
        /**规格型号*/
        public String material_model;
        /**单位*/
        public String measuring;
        /**类型*/
        public String material_type;
        /**数量*/
        public String amount;
        public String type;
        public String order_id;
        public String material_type_id;
        public String material_model_id;
        public String material_id;
        public String apply_id;
    }

}
