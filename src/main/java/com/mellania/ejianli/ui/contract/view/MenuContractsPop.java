/*
 * Top-right menu of the contract module. It has a "合同汇总表" item that closes the menu and opens
 * SummarySheetActivity, and two text lines that show the pending-approval and received counts. The
 * constructor builds the item views, fills the counts through setNum and sets up the popup, and
 * setNum can be called again at any time to refresh the counts.
 */
package com.mellania.ejianli.ui.contract.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.ejianli.ui.contract.activity.SummarySheetActivity;

/**
 * 合同管理右上角的菜单: "合同汇总表" (打开 SummarySheetActivity), 以及待审批 / 已接收合同的数量
 * (setNum 随时更新).
 */
public class MenuContractsPop extends PopupWindow {

    private final Activity activity;
    private final TextView tv_approve;
    private final TextView tv_received;

    public MenuContractsPop(final Activity activity, int approveCount, int receivedCount) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The leading E6 is the alpha byte, so the dark background is slightly see-through.
        content.setBackgroundColor(Color.parseColor("#E6333333"));

        TextView summary = item("合同汇总表");
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(activity, SummarySheetActivity.class));
            }
        });
        content.addView(summary);
        // Created with empty text; setNum writes the real count text below.
        tv_approve = item("");
        content.addView(tv_approve);
        tv_received = item("");
        content.addView(tv_received);
        // Must run after both TextViews are assigned, because setNum writes to both of them.
        setNum(approveCount, receivedCount);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 更新待审批 / 已接收的数量.
     */
    public void setNum(int approveCount, int receivedCount) {
        // With 3 pending this gives "待审批合同  3", with two spaces before the number.
        tv_approve.setText("待审批合同  " + approveCount);
        tv_received.setText("已接收合同  " + receivedCount);
    }

    private TextView item(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Vertical padding is 12 dp and horizontal padding is twice that; at density 2.0 that is
        // 24 px top and bottom and 48 px left and right.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return tv;
    }
}
