/*
 * A login form with an account id field, a password field, a remember-account toggle and an
 * agreement toggle, whose selected states act as checkbox values. onCreate binds the views and
 * registers the activity as their click listener; onClick flips the toggles and, for the login
 * button, checks the fields and the agreement in that order and shows a toast for the first check
 * that fails.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;

public class AuthorizationActivity extends BaseActivity {

    private EditText et_login_id;
    private EditText et_password;
    private TextView tv_remember_account_number;
    private TextView tv_agree;
    private TextView tv_login;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setViewTitleAndLoad(R.layout.activity_authorization);
        fetchIntent();
        bindViews();
        bindListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Selection is flipped on each tap and is the only record of the remember choice.
            case R.id.tv_remember_account_number:
                if (tv_remember_account_number.isSelected()) {
                    tv_remember_account_number.setSelected(false);
                } else {
                    tv_remember_account_number.setSelected(true);
                }
                break;
            case R.id.tv_agree:
                if (tv_agree.isSelected()) {
                    tv_agree.setSelected(false);
                } else {
                    tv_agree.setSelected(true);
                }
                break;
            case R.id.tv_login:
                // Both fields must be non-empty; returning here skips the agreement check, so only
                // one toast appears.
                if (TextUtils.isEmpty(et_login_id.getText()) || TextUtils.isEmpty(et_password.getText())) {
                    ToastUtils.shortgmsg(context, "用户名密码不能为空");
                    return;
                }
                // The agreement is checked only after both fields pass; when it is selected this
                // branch does nothing further.
                if (!tv_agree.isSelected()) {
                    ToastUtils.shortgmsg(context, "必须同意协议");
                }
                break;
        }
    }

    private void bindListener() {
        tv_remember_account_number.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private void bindViews() {
        et_login_id = (EditText) findViewById(R.id.et_login_id);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_remember_account_number = (TextView) findViewById(R.id.tv_remember_account_number);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_login = (TextView) findViewById(R.id.tv_login);
    }

    private void fetchIntent() {
    }
}
