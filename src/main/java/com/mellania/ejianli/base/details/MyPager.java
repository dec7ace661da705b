/*
 * Shows the signed-in user's profile from saved preferences, opens AliAccountActivity, and signs
 * out. initView builds the layout and routes both the logout button and the account text through
 * this fragment's onClick, and initData fills the two text views from SpUtils keys. logout clears
 * the saved login data and stops JPush before asking DHYTHXSDKHelper to log out of chat. Only when
 * that callback succeeds does it open Login and finish the host activity; on failure it shows a
 * toast.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mellania.R;
import com.mellania.ejianli.DHYTHXSDKHelper;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.mypager.AliAccountActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.hyphenate.EMCallBack;

/**
 * 我的 (首页第 5 个 tab): 登录时保存的用户信息, 1688 账号 (AliAccountActivity), 和退出登录.
 */
public class MyPager extends BaseFragment {

    private View view;
    private TextView tv_my_name;
    private TextView tv_my_info;
    private Button btn_logout;

    @Override
    public View initView() {
        view = createViewTitle(R.layout.start_my_pager);
        setBaseTitle("我的");
        tv_my_name = (TextView) view.findViewById(R.id.start_tv_my_name);
        tv_my_info = (TextView) view.findViewById(R.id.start_tv_my_info);
        btn_logout = (Button) view.findViewById(R.id.start_btn_logout);
        // The fragment itself is the click listener, and its onClick calls super before checking
        // the view id.
        btn_logout.setOnClickListener(this);
        view.findViewById(R.id.start_tv_my_ali).setOnClickListener(this);
        return view;
    }

    /**
     * 用户信息来自 Login.saveSpData 存下的值.
     */
    @Override
    public void initData() {
        SpUtils sp = SpUtils.getInstance(context);
        // Keys that were never saved show as empty strings.
        tv_my_name.setText(sp.getString("user_name", ""));
        tv_my_info.setText("账号：" + sp.getString("loginid", "")
                + "\n单位：" + sp.getString("unit_name", "")
                + "\n职务：" + sp.getString("user_type_name", "")
                + "\n签名：" + sp.getString(SpUtils.SIGNATURE, ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_btn_logout) {
            logout();
        } else if (v.getId() == R.id.start_tv_my_ali) {
            startActivity(new Intent(context, AliAccountActivity.class));
        }
    }

    /**
     * 退出登录: 不再自动登录, 删掉令牌和保存的账号密码, 停止推送, 退出聊天, 回到登录界面.
     */
    private void logout() {
        SpUtils sp = SpUtils.getInstance(context);
        // Preferences are cleared before the chat logout, so they stay cleared even when that
        // logout then fails.
        sp.save("autologin", "NO");
        sp.remove("token");
        sp.remove("loginid");
        sp.remove("loginpwd");
        // Stopped through the application context rather than the activity.
        JPushInterface.stopPush(context.getApplicationContext());
        DHYTHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both callbacks post their work to the UI thread, because starting activities and
                // showing toasts must run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(activity, Login.class));
                        // Finishing the host activity keeps Back from returning to the main screen
                        // after sign-out.
                        activity.finish();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The saved login data was already removed, but the user stays on this
                        // page and can try again.
                        ToastUtils.shortgmsg(context, "退出失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
