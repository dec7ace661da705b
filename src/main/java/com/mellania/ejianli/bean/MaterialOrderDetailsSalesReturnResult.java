/*
 * Holds the details of one return. It covers the returner's name, id and unit, the insert-side
 * user and unit, the return reason and type name, and the return and distribution ids. It also
 * carries an int return_status, coordinates and the returned items as MaterialOrder rows.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MaterialOrderDetailsSalesReturnResult implements Serializable {

    /**
     * 退货人
     */
    public String return_user_name;
    public String insert_user_type_name;
    public String return_user_id;
    public String return_unit_name;
    public String insert_unit_id;
    public String insert_user_type_id;


    /**
     * 操作对象
     */
    public String insert_unit_name;
    public String insert_user_name;



    /**
     * 申请数量
     */
    public List<MaterialOrder> order_list;
    public int return_status;
    public double loc_lat;
    public double loc_lon;
    public String return_id;
    public String distribution_id;
    public String return_reason;
    public String return_type_name;

}
