/*
 * Describes one bar for LiangHistogramView: value sets its height, text_value is the label drawn
 * above it, and the other fields carry a percentage, a yValue, a show flag and an optional content
 * string.
 */
package com.mellania.ejianli.ui.statistics;

public class HistogramData {
    public float value;//柱状图的实际值
    public String text_value;//柱状图上面的值

    public HistogramData(float value, String text_value, String percentage,String yValue, boolean isShow) {
        this.value = value;
        this.text_value = text_value;
        this.percentage = percentage;
        this.yValue = yValue;
        this.isShow = isShow;
    }

    /**
     * Also sets content, which the fragment uses to carry a sequence and reads back on bar click.
     */
    public HistogramData(float value, String text_value, String percentage,String yValue, boolean isShow,String content) {
        this.value = value;
        this.text_value = text_value;
        this.percentage = percentage;
        this.yValue = yValue;
        this.isShow = isShow;
        this.content = content;
    }


    public String yValue;

    public String percentage;//合格率
    public boolean isShow;

    public String content;

    @Override
    public String toString() {
        return "HistogramData{" +
                "value=" + value +
                ", text_value='" + text_value + '\'' +
                '}';
    }
}
