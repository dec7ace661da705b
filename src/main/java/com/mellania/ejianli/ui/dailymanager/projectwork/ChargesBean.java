/*
 * Plain holder for three string fields; toString prints them as {user_id='…', unit_type='…',
 * type='…'}.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

public class ChargesBean {

    public String user_id;
    public String unit_type;
    public String type;

    @Override
    public String toString() {
        return "{" +
                "user_id='" + user_id + '\'' +
                ", unit_type='" + unit_type + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
