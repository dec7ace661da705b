/*
 * Bottom popup with three options: share to a unit, share to people, and cancel. Each option first
 * dismisses the popup, and the dismiss listener sets the activity's screen alpha back to 1f.
 * Sharing to a unit needs only the contract_id from the constructor. Sharing to people needs a
 * ShareBean set through setShareBean, and until then it shows a "still loading" toast instead. The
 * content is a vertical LinearLayout of text options separated by one-pixel lines.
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

import com.mellania.ejianli.ui.contract.activity.ChoseSharePeopleActivity;
import com.mellania.ejianli.ui.contract.activity.ShareConstractUnitActivity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;

/**
 * 合同分享 (底部弹出): "分享给单位" 打开 ShareConstractUnitActivity (带 contract_id),
 * "分享给人员" 打开 ChoseSharePeopleActivity (带 shareBean, 需先 setShareBean), "取消" 关闭.
 * 关闭时把屏幕亮度恢复 (弹出前页面调暗了).
 */
public class ContractSharePop extends PopupWindow {

    private final Activity activity;
    /**
     * Fixed at construction and sent as a String extra when sharing to a unit.
     */
    private final int contract_id;
    /**
     * Null until setShareBean is called; the people option opens nothing while it is null.
     */
    private ShareBean shareBean;

    public ContractSharePop(final Activity activity, int contract_id) {
        super(activity);
        this.activity = activity;
        this.contract_id = contract_id;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(option("分享给单位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the popup and restores the screen alpha before the next
                // screen starts.
                dismiss();
                Intent intent = new Intent(activity, ShareConstractUnitActivity.class);
                // The int id is converted with String.valueOf, so ShareConstractUnitActivity
                // receives it as a String extra.
                intent.putExtra("contract_id", String.valueOf(ContractSharePop.this.contract_id));
                activity.startActivity(intent);
            }
        }));
        content.addView(line());
        content.addView(option("分享给人员", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The popup is already closed here, so a tap made too early closes it and shows
                // only the toast.
                if (shareBean == null) {
                    ToastUtils.shortgmsg(activity, "页面正在加载中，稍等");
                    return;
                }
                Intent intent = new Intent(activity, ChoseSharePeopleActivity.class);
                // Passed as a Serializable extra, which ShareBean supports.
                intent.putExtra("shareBean", shareBean);
                activity.startActivity(intent);
            }
        }));
        content.addView(line());
        content.addView(option("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a non-null background together let a tap outside or the back
        // key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way of closing, including outside taps and Cancel, so the dimmed
                // screen is always returned to full alpha.
                Util.setScreenAlpha(activity, 1f);
            }
        });
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    private TextView option(String text, View.OnClickListener listener) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Padding is 14 dp turned into pixels; at density 2.0 that is 28 px on every side.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(listener);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private View line() {
        View v = new View(activity);
        v.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The separator is one raw pixel high, not one dp.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return v;
    }
}
