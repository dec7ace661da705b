/*
 * One row of a material order: the material, its model and type with matching ids, the amount as a
 * String, the purpose text and an int type. MaterialOrderDetailsResult and
 * MaterialOrderDetailsSalesReturnResult hold lists of these rows.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MaterialOrder implements Serializable {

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
     * 类型id
     */
    public String material_type_id;

    /**
     * 规格id
     */
    public String material_model_id;
    /**
     * 物料id
     */
    public String material_id;


    /**
     * 数量
     */

    public String amount;

    /**
     * 用途说明
     */
    public String content;
    /**
     * 1材料 2设备
     */
    public int type;
    public String order_id;
    public String notes;
    public String link;

}
