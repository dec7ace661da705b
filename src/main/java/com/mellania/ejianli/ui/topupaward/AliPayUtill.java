/*
 * Never completes a payment: payV2 logs the order string and reports PAY_FAIL to the listener
 * through a main-thread Handler.
 */
package com.mellania.ejianli.ui.topupaward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mellania.ejianli.utils.UtilLog;

/**
 * 支付宝支付。
 * 支付宝 SDK 在这里不可用，所以这里不会完成任何支付：每个订单都报告支付失败（未付款），
 * 结果在主线程交给监听。
 */
public class AliPayUtill {

    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 1;
    /**
     * 支付失败（未付款）
     */
    public static final int PAY_FAIL = 2;

    private OnRedPaperDataChangeListener listener;
    private Activity activity;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread calls
     * payV2.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AliPayUtill(OnRedPaperDataChangeListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * 发起支付
     *
     * @param orderString 服务端生成的订单信息
     */
    public void payV2(final String orderString) {
        UtilLog.e("tag", "支付不可用，订单未支付：" + orderString);
        // Because the result is posted, it arrives after payV2 returns, even when payV2 is called
        // on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported when the listener or activity is null or the activity is
                // finishing.
                if (listener != null && activity != null && !activity.isFinishing()) {
                    listener.OnRedPaperDataChange(PAY_FAIL);
                }
            }
        });
    }

    /**
     * 支付结果：1 成功，2 失败
     */
    public interface OnRedPaperDataChangeListener {
        void OnRedPaperDataChange(int change);
    }
}
