/*
 * Describes one stocked material: its name, model and type with their ids, the remaining count as
 * a String and the total applied count as an int. It also holds a list of Source rows, each giving
 * a purchasing unit and the entry and exit order ids.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialKucunMaterialResult implements Serializable {


    /**
     * 物料名称
     * */
    public String material_name;

    /**
     * 物料id
     * */
    public String material_id;

    /**
     * 规格型号
     * */
    public String material_model;

    /**
     * 类型
     * */
    public String material_type;

    /**
     * 剩余数量
     * */
    public String residue_count;

    /**
     * 申领总量
     * */
    public int total_count;

    /**
     * 规格型号id
     * */
    public String material_model_id;

    /**
     * 类型id
     * */
    public String material_type_id;

    /**
     * 物料详情
     * */
    public List<Source> sourceList;

    /**
     * Inner, not static, so each Source is tied to an enclosing result, and serializing a Source
     * writes that result as well.
     */
    public class Source implements Serializable{
        /**
         * 剩余量
         * */
        public String notes;

        /**
         * 采购单位
         * */
        public String insert_unit_name;

        /**
         * 采购单位id
         * */
        public String insert_unit_id;

        /**
         * 入场单id
         * */
        public String distribution_id;

        /**
         * 出场单id
         * */
        public String order_id;
    }
}
