/*
 * Holds one order row: three type levels as name and id pairs (typeName0/typeId0 through
 * typeName2/typeId2), the amount, purpose text, notes, link, unit and a list of file paths.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialOrderListTemp implements Serializable {

    /**
     * 类型1
     */
    public String typeName0;
    public String typeId0;
    /**
     * 类型2
     */
    public String typeName1;
    public String typeId1;
    /**
     * 类型3
     */
    public String typeName2;
    public String typeId2;


    /**
     * 数量
     */

    public String amount;

    /**
     * 用途说明
     */
    public String content;

    public int yongtuSelectIndex = 0;
    public String order_id;
    public String notes;
    public String link;
    public String measuring;
    /**
     * Starts as an empty list rather than null, so callers can add paths right away.
     */
    public List<String> filePathList = new ArrayList<String>();//文件列表（mime）
}
