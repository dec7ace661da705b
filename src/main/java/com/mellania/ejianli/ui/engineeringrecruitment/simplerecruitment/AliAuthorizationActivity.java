/*
 * Lets the user authorise with an existing 1688 main account or apply for a sub-account under it,
 * and hands the chosen login_1688_id back to the caller through setResult. On create it fetches
 * the unit's main accounts and shows the first as the default; tapping the account field fetches
 * the list again and opens it as a drop-down popup. In main mode the login button returns the
 * selected id directly, while in sub-account mode add1688SonLogin submits the form and
 * getUser1688loginSon then looks up the created sub-account before returning. The fields logins,
 * login_1688_id and sex are shared state written by network callbacks and click handlers, and read
 * when the result is built.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnit1688logins;
import com.mellania.ejianli.bean.GetUser1688loginSon;
import com.mellania.ejianli.model.AliModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class AliAuthorizationActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_mobileNo;
    private EditText et_role;
    private EditText et_department;
    private EditText et_email;
    private TextView tv_agree;
    private TextView tv_account;
    private TextView tv_login;
    private TextView tv_woman;
    private TextView tv_man;
    private LinearLayout ll_main_account;
    private LinearLayout ll_child;
    private TextView tv_child_account;
    private TextView tv_main_account;
    /**
     * Gender code sent with the sub-account request, 1 for the tv_man toggle and 2 for tv_woman;
     * it starts at 1 to match tv_man being preselected in sub-account mode.
     */
    private int sex = 1;
    /**
     * Replaced as a whole by each successful fetch; AuthAdapter and the popup's click handler
     * index into this field directly, so popup positions always refer to the latest list.
     */
    private List<GetUnit1688logins.Login> logins = new ArrayList<>();
    private AuthAdapter authAdapter;
    private TextView tv_file;
    /**
     * Id put into the result intent; it is set from the first fetched login, from a popup pick, or
     * from the sub-account lookup, and stays null until one of these happens.
     */
    private String login_1688_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setViewTitleAndLoad(R.layout.activity_ali_authorization);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // Runs after bindViews because the success callback writes into tv_account.
        getDatas(false);
    }

    /**
     * show_pw false fills tv_account and login_1688_id with the first login; true opens the
     * selection popup instead and leaves the current choice until an item is picked. Any failure,
     * including an empty list, shows a toast and closes the screen, even when triggered by a tap
     * on the account field.
     */
    private void getDatas(final boolean show_pw) {
        loadStart();
        HttpHandler httpHandler = AliModel.getUnit1688logins(context, new OnRequestListener<List<GetUnit1688logins.Login>>() {
            @Override
            public void onSuccess(List<GetUnit1688logins.Login> result) {
                loadSuccess();
                if (Util.isListNotNull(result)) {
                    logins = result;
                    if (show_pw) {
                        showAuthPw();
                    } else {
                        tv_account.setText(logins.get(0).login_1688);
                        login_1688_id = logins.get(0).login_1688_id;
                    }
                } else {
                    // An empty or null list is handled the same way as onError and onTimeOut,
                    // because the screen cannot work without a main account.
                    ToastUtils.shortgmsg(context, "没有主账号");
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "没有主账号");
                finish();
            }

            @Override
            public void onTimeOut(String msg) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "没有主账号");
                finish();
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * A unit user starts in main-account mode with the sub-account form hidden; any other user
     * starts in sub-account mode with name and mobile prefilled from the stored "user_name" and
     * "loginid" preferences.
     */
    private void initData() {
        if (Util.isCurrentUserIsUnit(context)) {
            tv_main_account.setSelected(true);
            ll_child.setVisibility(View.GONE);
        } else {
            tv_child_account.setSelected(true);
            ll_child.setVisibility(View.VISIBLE);
            tv_man.setSelected(true);
            sex = 1;
            tv_login.setText("申请");
            et_name.setText(SpUtils.getInstance(context).get("user_name", ""));
            et_mobileNo.setText(SpUtils.getInstance(context).get("loginid", ""));
        }
        setBaseTitle("阿里1688平台授权");
    }

    /**
     * The selected state of the toggles is the screen's mode and checkbox state; later branches
     * read it back with isSelected() rather than keeping separate flags.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_man:
                tv_man.setSelected(true);
                tv_woman.setSelected(false);
                sex = 1;
                break;
            case R.id.tv_woman:
                tv_man.setSelected(false);
                tv_woman.setSelected(true);
                sex = 2;
                break;
            // Main mode hides the sub-account form and changes the button label; the form's
            // contents are kept.
            case R.id.tv_main_account:
                tv_main_account.setSelected(true);
                tv_child_account.setSelected(false);
                ll_child.setVisibility(View.GONE);
                tv_login.setText("登录");
                break;
            // Switching to sub-account mode reloads name and mobile from preferences, overwriting
            // anything the user typed there.
            case R.id.tv_child_account:
                tv_main_account.setSelected(false);
                tv_child_account.setSelected(true);
                ll_child.setVisibility(View.VISIBLE);
                tv_login.setText("申请");
                et_name.setText(SpUtils.getInstance(context).get("user_name", ""));
                et_mobileNo.setText(SpUtils.getInstance(context).get("loginid", ""));
                break;
            // The list is fetched again each time before the popup opens, so it reflects the
            // server's current main accounts.
            case R.id.tv_account:
                getDatas(true);
                break;
            case R.id.tv_agree:
                if (tv_agree.isSelected()) {
                    tv_agree.setSelected(false);
                } else {
                    tv_agree.setSelected(true);
                }
                break;
            case R.id.tv_file:
                Util.openAllFile(context, "http://docs.example/template/about/1688/AuthorizationAgreement.docx", "发布招采信息授权协议");
                break;
            case R.id.tv_login:
                // The agreement toggle must be selected before either path proceeds.
                if (tv_agree.isSelected()) {
                    if (tv_main_account.isSelected()) {
                        // The launching intent is reused as the result data, so extras the caller
                        // passed come back with login_1688_id added.
                        Intent intent = getIntent();
                        intent.putExtra("login_1688_id", login_1688_id);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        add1688SonLogin();
                    }
                } else {
                    ToastUtils.shortgmsg(context, "必须同意协议");
                }
                break;
        }
    }

    /**
     * 申请子账号
     */
    private void add1688SonLogin() {
        // Name and mobile are required; role, department and email are optional and sent as null
        // when left empty.
        if (TextUtils.isEmpty(et_name.getText()) || TextUtils.isEmpty(et_mobileNo.getText())) {
            ToastUtils.shortgmsg(context, "姓名和联系方式不能为空");
            return;
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在创建...");
        Util.showDialog(dialog, context);
        String role = TextUtils.isEmpty(et_role.getText()) ? null : et_role.getText().toString();
        String department = TextUtils.isEmpty(et_department.getText()) ? null : et_department.getText().toString();
        String email = TextUtils.isEmpty(et_email.getText()) ? null : et_email.getText().toString();
        // The main account is identified by the text shown in tv_account, which is the login_1688
        // of the first fetched login or of the last popup pick.
        HttpHandler httpHandler = AliModel.add1688SonLogin(context, et_name.getText().toString(), et_mobileNo.getText().toString(), email, sex, department, role, tv_account.getText().toString(), new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "成功");
                // The create call returns only a string, so a second request is needed to get the
                // account ids for the result.
                getUser1688loginSon();
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, msg);

            }

            @Override
            public void onTimeOut(String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, msg);
            }
        });
        addXUtilThread(httpHandler);
    }

    private void getUser1688loginSon() {
        HttpHandler httpHandler = AliModel.getUser1688loginSon(context, new OnRequestListener<GetUser1688loginSon.LoginBean>() {
            @Override
            public void onSuccess(GetUser1688loginSon.LoginBean result) {
                // Returns only when login_son_1688_id parses to a positive number; for example "0"
                // leaves the screen open, and a non-numeric value makes Integer.parseInt throw
                // NumberFormatException. The id passed back is the main account's login_1688_id,
                // not the sub-account id.
                if (result != null && !StringUtil.isNullOrEmpty(result.login_son_1688_id) && Integer.parseInt(result.login_son_1688_id) > 0) {
                    login_1688_id = result.login_1688_id;
                    Intent intent = getIntent();
                    intent.putExtra("login_1688_id", login_1688_id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            // Errors and timeouts of the lookup are ignored, so the screen stays open after the
            // success toast with no further message.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onTimeOut(String msg) {

            }
        });
        addXUtilThread(httpHandler);
    }

    private void bindListener() {
        tv_main_account.setOnClickListener(this);
        tv_child_account.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        tv_account.setOnClickListener(this);
        tv_file.setOnClickListener(this);
    }

    private void bindViews() {
        tv_main_account = (TextView) findViewById(R.id.tv_main_account);
        tv_child_account = (TextView) findViewById(R.id.tv_child_account);
        tv_account = (TextView) findViewById(R.id.tv_account);
        ll_child = (LinearLayout) findViewById(R.id.ll_child);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
        et_role = (EditText) findViewById(R.id.et_role);
        et_department = (EditText) findViewById(R.id.et_department);
        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_woman = (TextView) findViewById(R.id.tv_woman);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_login = (TextView) findViewById(R.id.tv_login);
        ll_main_account = (LinearLayout) findViewById(R.id.ll_main_account);
        tv_file = (TextView) findViewById(R.id.tv_file);
    }

    private void fetchIntent() {
    }

    static class ViewHolder {
        public TextView tv_auth;
    }

    /**
     * Backs the popup's ListView; it reads the activity's logins field live rather than holding
     * its own copy.
     */
    private class AuthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logins.size();
        }

        @Override
        public Object getItem(int position) {
            return logins.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on position, not id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 优化ListView
            ViewHolder holder;
            // A new row layout is inflated only when no recycled view is offered; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_auth, null);
                holder.tv_auth = (TextView) convertView.findViewById(R.id.tv_auth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_auth.setText(logins.get(position).login_1688);
            return convertView;
        }

    }

    /**
     * The popup matches the width of ll_main_account and takes a third of the screen height, for
     * example 640 px on a 1920 px display.
     */
    private void showAuthPw() {
        // 展开主账号选择窗口
        final PopupWindow pw = new PopupWindow();
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.listview_background);
        authAdapter = new AuthAdapter();
        listView.setAdapter(authAdapter);
        pw.setWidth(ll_main_account.getWidth());

        DisplayMetrics dm = new DisplayMetrics();
        AliAuthorizationActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenHeight = dm.heightPixels;
        pw.setHeight(screenHeight / 3);

        pw.setContentView(listView); // 设置弹出显示的view
        // 设置popupwindow的背景,点击popupwindow之外的区域,popupwindow消失
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(false);
        pw.setOutsideTouchable(true);
        // 在ll_main_account下方弹出
        pw.showAsDropDown(ll_main_account, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown name and the id are updated together so the login button and
                // add1688SonLogin use the same main account.
                tv_account.setText(logins.get(position).login_1688);
                login_1688_id = logins.get(position).login_1688_id;
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });
    }
}
