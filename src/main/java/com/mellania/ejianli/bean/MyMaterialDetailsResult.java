/*
 * Describes one material: its name, model, type and ids, and the remaining and total counts as
 * Strings. It holds two lists, record_list and return_list, both of the same Record type, plus
 * store, project group and unit fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MyMaterialDetailsResult implements Serializable {

    /**
     * 物料名称
     */
    public String material_name;

    /**
     * 规格型号
     */
    public String material_model;
    /**
     * 类型
     */
    public String material_type;
    /**
     * 物料id
     */
    public String material_id;
    /**
     * 规格id
     */
    public String material_model_id;

    /**
     * 入库记录
     */
    public List<Record> record_list;

    /**
     * 剩余量
     */
    public String residue_count;
    /**
     * 申请总量
     */
    public String total_count;
    /**
     * 使用记录
     */
    public List<Record> return_list;
    public String myhouse_id;
    public String project_group_id;
    public String measuring;
    public String myhouse_material_id;

    /**
     * Static nested, unlike the inner row classes elsewhere in this package, so a Record can be
     * created and serialized without an enclosing result. Each Record names two parties, a receive
     * side and an insert side, each with user name, id, type and unit.
     */
    public static class Record implements Serializable {


        /**
         * 移交时间
         */
        public String receive_time;

        /**
         * 移交人
         */
        public String receive_user_name;
        public String receive_user_type;
        public String receive_user_id;
        public String receive_unit_name;


        /**
         * 领用人
         */
        public String insert_user_name;
        public String insert_user_id;
        public String insert_user_type;
        public String insert_unit_name;
        public String insert_time;

        /**
         * 数量
         */
        public String amount;
        /**
         * status and option_type are the only int fields in a Record; every other value, amount
         * and both times included, is a String.
         */
        public int status;
        public String transfer_id;

        /**
         * 物料id
         */
        public String material_id;
        public int option_type;
        /**
         * 规格id
         */
        public String material_model_id;
        /**
         * 类型id
         */
        public String material_type_id;
        /**
         * 物料名称
         */

        public String material_name;

        /**
         * 规格型号
         */
        public String material_model;
        /**
         * 类型
         */
        public String material_type;
        public String measuring;
    }
}
