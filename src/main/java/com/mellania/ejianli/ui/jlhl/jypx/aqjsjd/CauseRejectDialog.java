/*
 * Builds a title-less dialog from safe_dialog_reject in onCreate and wires its two buttons. A
 * subclass supplies backString, which is reached only when the trimmed input is non-empty and
 * after the dialog has been dismissed.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 填写驳回原因的对话框: 点 "确定" 且原因不为空时关掉并把原因交给 backString, 点 "取消" 直接关掉.
 */
public abstract class CauseRejectDialog extends Dialog {

    /**
     * Kept for the toast shown on empty input.
     */
    private Context context;

    public CauseRejectDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.safe_dialog_reject);
        final EditText et_cause = (EditText) findViewById(R.id.safe_et_cause);
        findViewById(R.id.safe_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.safe_bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so text of only spaces counts as empty and the dialog
                // stays open with a toast.
                String cause = et_cause.getText().toString().trim();
                if (TextUtils.isEmpty(cause)) {
                    ToastUtils.shortgmsg(context, "请输入驳回原因");
                    return;
                }
                // The dialog is dismissed before the callback, so backString runs with it already
                // closed.
                dismiss();
                backString(cause);
            }
        });
    }

    /** 填好的驳回原因 */
    public abstract void backString(String s);
}
