/*
 * Holds one pie slice as a plain mutable value: its ARGB colour, its percentage share and its
 * name.
 */
package com.mellania.ejianli.ui.statistics;

/**
 * 饼图的一块: 颜色 (ARGB), 所占百分比 (0-100) 和名字.
 */
public class PieCharData {
    public int color;
    public float percentage;
    public String name;

    public PieCharData(int color, float percentage, String name) {
        this.color = color;
        this.percentage = percentage;
        this.name = name;
    }
}
