/*
 * Draws the same chart as HistogramView; the only difference is the header label, which reads 完成率
 * followed by the first item's percentage.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 工程量完成率的横向柱状图: 与 HistogramView 相同, 图上方那一行写的是 "完成率".
 */
public class LiangHistogramView extends HistogramView {

    public LiangHistogramView(Context context) {
        super(context);
    }

    public LiangHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String percentLabel() {
        return "完成率";
    }
}
