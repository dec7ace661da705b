/*
 * Holds one material order: the insert side's user name, id, title and unit fields, and the
 * receiving side's matching fields plus a project group id. It also carries an int status, a
 * latitude/longitude pair and the list of Material rows.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialKufangResult implements Serializable {

    public List<Material> orderList;
    public String insert_user_name;
    public String insert_user_id;
    public String insert_user_type_name;
    public String insert_unit_name;
    public String insert_unit_id;
    public String insert_user_type_id;

    /**项目标准*/
    public String received_unit_name;
    public String received_user_name;
    public String received_user_id;
    public String received_user_type_name;
    public String received_unit_id;
    public String received_project_group_id;
    public String received_user_type_id;

    public int status;
    /**
     * Primitive doubles, so both read 0.0 on an instance where nothing has assigned them.
     */
    public double loc_lat;
    public double loc_lon;


    /**
     * Inner class, so each Material keeps a reference to its enclosing result. Besides the item
     * data it carries two operate-number Strings and an isSelect flag.
     */
    public class Material implements Serializable{


        /**
         * 物料名称
         * */
        public String material_name;

        /**
         * 规格型号
         * */
        public String material_model;


        /**
         * 类型
         * */
        public String material_type;

        /**
         * 数量
         * */

        public String amount;

        /**
         * 用途说明
         * */
        public String content;

        /**
         * 物料id
         * */
        public String material_id;
        public String measuring;
        /**
         * 规格id
         * */
        public String material_model_id;
        /**
         * 类型id
         * */
        public String material_type_id;
        public int type;

        public String notes;

        public String link;

        public String residue_count;

        public String order_id;

        /**
         * Both are Strings with no initial value, so they stay null until something assigns them.
         */
        public String currentOperateNumber;
        public String currentOperateMinNumber;

        public boolean isSelect = false;

    }
}
