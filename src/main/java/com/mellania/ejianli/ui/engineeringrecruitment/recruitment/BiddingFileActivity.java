/*
 * Builds a read-only list of bidding units and their uploaded files from the "units" extra. Rows
 * are added by hand to a LinearLayout rather than through an adapter. showUnits walks the units in
 * order and adds a heading per unit through addUnit and a row per file through addFile; both use
 * row for styling. onCreate shows the no-data prompt when showUnits reports zero units. Subclasses
 * override showUnits to read another unit type and reuse addUnit and addFile.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;

import java.util.List;

/**
 * 投标文件: 详情页传来的 "units" (可看的投标单位), 每个单位列出它上传的投标文件, 点文件打开.
 */
public class BiddingFileActivity extends BaseActivity {

    private LinearLayout ll_units;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_bidding_file);
        setBaseTitle("投标文件");
        setNoDataPrompt("暂无投标文件");
        ll_units = (LinearLayout) findViewById(R.id.tender_ll_units);
        // Zero covers both a missing extra and an empty list.
        if (showUnits() == 0) {
            loadNoData();
        }
    }

    /**
     * 显示 "units", 返回单位个数
     */
    @SuppressWarnings("unchecked")
    protected int showUnits() {
        List<GetTendering.Unit> units = (List<GetTendering.Unit>) getIntent().getSerializableExtra("units");
        if (units == null) {
            return 0;
        }
        for (GetTendering.Unit unit : units) {
            // Falls back to name when unit_name is null or empty.
            addUnit(StringUtil.isNullOrEmpty(unit.unit_name) ? unit.name : unit.unit_name);
            int files = 0;
            if (unit.unit_mimes != null) {
                for (GetTendering.Unit.UnitMime mime : unit.unit_mimes) {
                    addFile(mime.name, mime.mime);
                    files++;
                }
            }
            // A unit whose file list is null or empty still gets a placeholder row, so every unit
            // heading is followed by at least one row.
            if (files == 0) {
                addFile(null, null);
            }
        }
        return units.size();
    }

    /** 单位名一行 */
    protected void addUnit(String name) {
        TextView tv = row(name == null ? "" : name, 16, "#333333");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Util.dip2px(context, 10);
        ll_units.addView(tv, lp);
    }

    /** 文件一行 (name 为 null 时显示未上传) */
    protected void addFile(final String name, final String url) {
        TextView tv;
        // The code picks the placeholder by url, not by name. A null url gives a grey row that
        // cannot be clicked; any non-null url gives a blue row that opens the file.
        if (url == null) {
            tv = row("未上传投标文件", 14, "#999999");
        } else {
            // When the file has no name, the url itself becomes the label, and the opener gets a
            // default title.
            tv = row(StringUtil.isNullOrEmpty(name) ? url : name, 14, "#1E88E5");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAllFile(context, url, StringUtil.isNullOrEmpty(name) ? "投标文件" : name);
                }
            });
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of one pixel leaves a thin gap between the white rows.
        lp.topMargin = 1;
        ll_units.addView(tv, lp);
    }

    private TextView row(String text, int sp, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setBackgroundColor(Color.WHITE);
        int pad = Util.dip2px(context, 14);
        // Vertical padding is half the horizontal padding, rounded down by integer division.
        // Example: 14dp at 1.5x density is 21px on the sides and 10px on the top and bottom.
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }
}
