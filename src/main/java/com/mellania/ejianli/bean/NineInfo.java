/*
 * One entry with an int image, name, int id and num, and an isExsitProject flag starting false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NineInfo implements Serializable {
    public int image;
    public String name;
    public int id;
    public int num;

    public boolean isExsitProject = false;

}
