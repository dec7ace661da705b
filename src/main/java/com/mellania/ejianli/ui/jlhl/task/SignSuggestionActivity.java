/*
 * Collects an optional suggestion and result before a signature or a photo is taken. onCreate
 * shows each field only when its need flag is "1" and pre-fills it. onClick checks the required
 * visible fields and then starts either the photo picker or BaseSignatureActivity, depending on
 * pageType. onActivityResult takes the captured file path and returns it to the caller together
 * with both trimmed texts.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;

/**
 * 模板签字前填写意见 / 结果: need_suggestion / need_result 为 "1" 时要填 (已有的 suggestion / result
 * 先填上). pageType 0 接着手写签名, 1 接着拍照. 完成后返回 path (签名或照片的绝对路径)、
 * suggestion_content、result_content.
 */
public class SignSuggestionActivity extends BaseActivity {

    /**
     * These request codes tell the signature result apart from the photo-picker result.
     */
    private static final int TO_SIGN = 1;
    private static final int TO_PHOTO = 2;

    private EditText et_suggestion;
    private EditText et_result;
    private boolean needSuggestion;
    private boolean needResult;
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_sign_suggestion);
        setBaseTitle("填写意见");
        Intent intent = getIntent();
        // Only the exact string "1" turns a field on; null or any other value hides it.
        needSuggestion = "1".equals(intent.getStringExtra("need_suggestion"));
        needResult = "1".equals(intent.getStringExtra("need_result"));
        // When the extra is missing this defaults to 0, which takes the signature path.
        pageType = intent.getIntExtra("pageType", 0);

        et_suggestion = (EditText) findViewById(R.id.notice_et_suggestion);
        et_result = (EditText) findViewById(R.id.notice_et_result);
        fill(et_suggestion, needSuggestion, intent.getStringExtra("suggestion"));
        fill(et_result, needResult, intent.getStringExtra("result"));
        Button bt_next = (Button) findViewById(R.id.notice_bt_next);
        bt_next.setText(pageType == 1 ? "拍照" : "签名");
        bt_next.setOnClickListener(this);
    }

    /** 调用方把 null 拼成了 "null", 这种值不填 */
    private void fill(EditText editText, boolean need, String value) {
        // A hidden field is still filled, so its pre-set text is returned unchanged in the result.
        editText.setVisibility(need ? View.VISIBLE : View.GONE);
        if (!StringUtil.isNullOrEmpty(value) && !"null".equals(value)) {
            editText.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method acts only on the next button.
        super.onClick(v);
        if (v.getId() != R.id.notice_bt_next) {
            return;
        }
        // Input that is only whitespace counts as empty. The suggestion is checked before the
        // result, so only the first missing field is reported.
        if (needSuggestion && StringUtil.isNullOrEmpty(et_suggestion.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请填写意见");
            return;
        }
        if (needResult && StringUtil.isNullOrEmpty(et_result.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请填写结果");
            return;
        }
        if (pageType == 1) {
            Util.startPickPhotoActivity(context, true, TO_PHOTO);
        } else {
            startActivityForResult(new Intent(context, BaseSignatureActivity.class), TO_SIGN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or returning without data, leaves this page open with its text intact.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = null;
        if (requestCode == TO_SIGN) {
            path = data.getStringExtra("path");
        } else if (requestCode == TO_PHOTO) {
            // Only the first picked path is used.
            ArrayList<String> picked = data.getStringArrayListExtra("picker_result");
            if (Util.isListNotNull(picked)) {
                path = picked.get(0);
            }
        }
        // When no usable path comes back, nothing is returned and the user can try again.
        if (StringUtil.isNullOrEmpty(path)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("suggestion_content", et_suggestion.getText().toString().trim());
        intent.putExtra("result_content", et_result.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
