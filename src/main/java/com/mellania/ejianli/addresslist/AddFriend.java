/*
 * Lets the user find a person in three ways: by typing a phone number, by scanning a QR code, or
 * by opening the contacts list. A typed number goes to PersonDetailByPhone as the otherUserId
 * extra, either from the add button or from the enter key. The scanner starts for a result under
 * TO_SCAN. onActivityResult opens PersonBanzuDetailsActivity when the scanned text is a URI
 * carrying user_id. Views are injected in onCreate before initClick attaches listeners, because
 * until then the fields are null.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PersonBanzuDetailsActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zbar.lib.CaptureActivity;

/**
 * 添加朋友首页
 */
public class AddFriend extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the scanner's result back to onActivityResult; results under any
     * other code are ignored there.
     */
    private static final int TO_SCAN = 1;
    @ViewInject(R.id.btn_addfriend)
    private Button btn_addfriend;
    @ViewInject(R.id.et_input_phone_number)
    private EditText et_input_phone_number;
    @ViewInject(R.id.rl_qrcode)
    private RelativeLayout rl_qrcode;
    @ViewInject(R.id.rl_mail)
    private RelativeLayout rl_mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_friend);
        // Injection fills the @ViewInject fields from the layout loaded just above, so it must
        // follow setViewTitleAndLoad and precede initClick.
        ViewUtils.inject(this, this);
        initData();
        initClick();
    }

    private void initData() {
        setBaseTitle("添加朋友");
    }

    private void initClick() {
        btn_addfriend.setOnClickListener(this);
        rl_qrcode.setOnClickListener(this);
        rl_mail.setOnClickListener(this);
        et_input_phone_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // A null key event is ignored, so only real key events can open the page.
                if (arg2 != null) {

                    switch (arg2.getAction()) {
                        // Acting on key-down alone keeps one key press from opening the page
                        // twice, once for down and once for up; blank input opens nothing.
                        case KeyEvent.ACTION_DOWN:
                            if (!StringUtil.isNullOrEmpty(et_input_phone_number.getText().toString())) {
                                // 点击跳到另一个页面
                                Intent intent = new Intent(AddFriend.this, PersonDetailByPhone.class);
                                intent.putExtra("otherUserId", et_input_phone_number.getText().toString().trim());
                                startActivity(intent);
                            }
                            break;
                        case KeyEvent.ACTION_UP:
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the field's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_addfriend:
                UtilLog.e("tag", "btn_addfriend");
                // 点击跳到另一个页面
                Intent intent = new Intent(AddFriend.this, PersonDetailByPhone.class);
                // The button sends the trimmed text without the blank check that the key path
                // does.
                intent.putExtra("otherUserId", et_input_phone_number.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.rl_qrcode://点击跳到扫描页面
                Intent qrcode = new Intent(AddFriend.this, CaptureActivity.class);
                startActivityForResult(qrcode, TO_SCAN);
                break;
            case R.id.rl_mail://点击通讯录
                Intent intentMail = new Intent(AddFriend.this, MailListActivity.class);
                startActivity(intentMail);
                break;
        }
    }

    /** 扫到工人的码 (带 user_id 和 project_group_id) 时打开人员扫码详情 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SCAN && resultCode == RESULT_OK && data != null) {
            Uri code = Uri.parse(data.getStringExtra(CaptureActivity.EXTRA_RESULT));
            // getQueryParameter throws on opaque URIs such as "mailto:x", so the hierarchical
            // check must come first; a scan without user_id opens nothing.
            if (code.isHierarchical() && code.getQueryParameter("user_id") != null) {
                Intent person = new Intent(AddFriend.this, PersonBanzuDetailsActivity.class);
                person.putExtra("user_id", code.getQueryParameter("user_id"));
                // When the scanned URI has no project_group_id, this extra is null.
                person.putExtra("project_group_id", code.getQueryParameter("project_group_id"));
                startActivity(person);
            }
        }
    }
}
