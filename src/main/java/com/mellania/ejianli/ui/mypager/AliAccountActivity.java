/*
 * Lists the unit's saved login entries and offers a form to add one from an account, app key, app
 * secret and token. onCreate sets the layout, binds views and listeners, then getDatas fetches the
 * entries and shows each login name through AccountAdapter. The check button requires all four
 * fields, sends them through AliModel.setUpUnit1688login under a progress dialog, and refetches
 * the list on success. Each request's HttpHandler is passed to addXUtilThread.
 */
package com.mellania.ejianli.ui.mypager;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnit1688logins;
import com.mellania.ejianli.model.AliModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class AliAccountActivity extends BaseActivity {


    private RelativeLayout ll_title;
    private MyListView mlv_account;
    private EditText et_account;
    private EditText et_app_key;
    private EditText et_app_secret;
    private EditText et_token;
    private TextView tv_check;
    private ImageView iv_add_main_account;
    private LinearLayout ll_add_view;
    /**
     * Backs AccountAdapter. A successful fetch with data replaces it outright, and an empty one
     * clears it.
     */
    private List<GetUnit1688logins.Login> logins = new ArrayList<>();
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before bindViews, because findViewById only finds views once the layout is set.
        setViewLoad(R.layout.activity_ali_account, R.id.ll_title, R.id.sv_content);
        fetchIntent();
        bindViews();
        bindListener();
        getDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_check:
                //校验保存
                setUpUnit1688login();
                break;
            case R.id.iv_add_main_account:
                // The add form is only ever revealed here, never hidden again.
                if (ll_add_view.getVisibility() != View.VISIBLE) {
                    ll_add_view.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void setUpUnit1688login() {
        // TextUtils.isEmpty is true for null or zero-length text. If any of the four fields is
        // empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(et_account.getText()) || TextUtils.isEmpty(et_app_key.getText())
                || TextUtils.isEmpty(et_app_secret.getText()) || TextUtils.isEmpty(et_token.getText())) {
            ToastUtils.shortgmsg(context, "必须填写完整");
        }else {
            // The dialog is dismissed in all three callbacks, so success, error and timeout each
            // close it.
            final Dialog dialog = Util.createProgressDialog(context, "正在校验");
            Util.showDialog(dialog, context);
            HttpHandler httpHandler = AliModel.setUpUnit1688login(context, et_account.getText().toString(), et_app_key.getText().toString(),
                    et_app_secret.getText().toString(), et_token.getText().toString(), new OnRequestListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "校验成功!");
                            // Refetching makes the newly verified account appear in the list.
                            getDatas();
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
    }


    private void bindListener() {
        tv_check.setOnClickListener(this);
        iv_add_main_account.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void getDatas() {
        // Errors and timeouts are ignored, which leaves the current list as it was.
        HttpHandler httpHandler = AliModel.getUnit1688logins(context, new OnRequestListener<List<GetUnit1688logins.Login>>() {
            @Override
            public void onSuccess(List<GetUnit1688logins.Login> result) {
                // A new adapter is set in both branches, so the list redraws from the current
                // logins field. An empty or absent result ends with an empty list.
                if (Util.isListNotNull(result)) {
                    logins = result;
                    AccountAdapter accountAdapter = new AccountAdapter();
                    mlv_account.setAdapter(accountAdapter);
                } else {
                    logins.clear();
                    AccountAdapter accountAdapter = new AccountAdapter();
                    mlv_account.setAdapter(accountAdapter);
                }
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onTimeOut(String msg) {
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * Reads the outer logins field on every call rather than holding its own copy.
     */
    private class AccountAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return logins.size();
        }

        @Override
        public Object getItem(int i) {
            return logins.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag, and only a new row is inflated
            // and has its TextView looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_auth, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_auth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(logins.get(position).login_1688);
            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_name;
    }

    private void bindViews() {
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        mlv_account = (MyListView) findViewById(R.id.mlv_account);
        et_account = (EditText) findViewById(R.id.et_account);
        et_app_key = (EditText) findViewById(R.id.et_app_key);
        et_app_secret = (EditText) findViewById(R.id.et_app_secret);
        et_token = (EditText) findViewById(R.id.et_token);
        tv_check = (TextView) findViewById(R.id.tv_check);
        iv_add_main_account = (ImageView) findViewById(R.id.iv_add_main_account);
        ll_add_view = (LinearLayout) findViewById(R.id.ll_add_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * Reads nothing from the launching intent, so the screen depends only on what getDatas
     * fetches.
     */
    private void fetchIntent() {

    }
}
