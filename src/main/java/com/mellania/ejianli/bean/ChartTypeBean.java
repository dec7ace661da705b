/*
 * Pairs a name and a type string with an isCheck flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ChartTypeBean implements Serializable {

    public String name;
    public String type;
    public boolean isCheck;
}
