/*
 * Carries one quote for an inquiry item as plain public String fields; every value, price and
 * tax-inclusion flag included, is text, and tendering_inquiry_situation_title_id ties the quote to
 * its item.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 我的－>招标采购-> 询价录入
 */
@SuppressWarnings("serial")
public class InquiryContent implements Serializable {

    public String valency;                                 //报价
    public String brand;                                   //品牌/厂家
    public String tax;                                     //是否含税
    public String price;                                   //单价
    public String bid_remark;                              //备注
    public String tendering_inquiry_situation_title_id;    //询价物品id

}
