package com.mellania.ejianli.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.List;

/**
 * 登录页选服务器地址的弹窗: 每个地址一行, 点一行先关掉弹窗, 再执行对应的 listener
 * (Login 的 listener 切换 ConstantUtils 的地址并显示所选名字). iconList 可为 null.
 */
public class NetPopWindow extends BasePopWindow {

    public NetPopWindow(Context context, List<String> names, List<Integer> iconList,
                        List<View.OnClickListener> listenerList) {
        super(context, names, iconList, listenerList, 2,
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), 0);
    }

    /**
     * 在 parent 所在窗口的正中弹出.
     */
    @Override
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
