/*
 * Holds the details of one material order. It names the applicant through the insert_* fields and
 * the receiver and project group through the received_* fields, and adds an int status,
 * coordinates and the item list as MaterialOrder rows.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialOrderDetailsResult implements Serializable {


    /**
     * 申请人
     */
    public String insert_user_name;
    public String insert_user_type_name;
    public String insert_user_id;
    public String insert_unit_name;
    public String insert_unit_id;
    public String insert_user_type_id;


    /**
     * 项目标准
     */
    public String received_unit_name;
    public String received_user_name;
    public String received_user_id;
    public String received_user_type_name;
    public String received_project_group_name;
    public String received_project_group_id;
    public String received_user_type_id;


    /**
     * 物资清单
     */
    public List<MaterialOrder> order_list;

    public int status;
    /**
     * Primitive doubles, so an instance left unset reads 0.0 for both.
     */
    public double loc_lat;
    public double loc_lon;

}
