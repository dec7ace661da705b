/*
 * Describes one inquiry item, with its material, spec, unit and quantity as Strings, alongside the
 * quote fields valency, brand, tax, price and bid_remark. Those quote fields and the item id carry
 * the same names and String types as in InquiryContent.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 我的－>招标采购-> 询价录入
 */
@SuppressWarnings("serial")
public class InquirySituation implements Serializable {

    public String material_id;                             //材料/设备id
    public String name;                                    //物品名称
    public String type;                                    //物品类别
    public String specifications_id;                       //规格型号id
    public String specifications;                          //规格型号
    public String measuring;                               //单位
    public String number;                                  //数量
    public String tendering_inquiry_situation_title_id;    //询价物品id
    public String valency;                                 //报价
    public String brand;                                   //品牌/厂家
    public String tax;                                     //是否含税
    public String price;                                   //单价
    public String bid_remark;                              //备注
    public String tendering_remark;                        //询价要求
    /**
     * The only field that is not a String; as a primitive boolean it reads false on any instance
     * where nothing has assigned it.
     */
    public boolean is_selected;

}
