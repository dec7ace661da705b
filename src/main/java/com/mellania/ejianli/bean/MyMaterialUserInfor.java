/*
 * Pairs a material, given by name, model and id, with an amount and the user it relates to, given
 * by name, id, type name and unit name. All values are Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MyMaterialUserInfor implements Serializable {

    /**
     * 物料名称
     * */
    public String material_name;

    /**
     * 规格型号
     * */
    public String material_model;


    /**
     * amount
     * */
    public String amount;

    /**
     * 用户名称
     * */
    public String user_name;

    /**
     * 用户id
     * */
    public String user_id;

    /**
     * 用户类型
     * */
    public String user_type_name;


    /**
     * 用户单位
     * */
    public String user_unit_name;


    public String material_id;
}
