/*
 * Keeps one process-wide helper that holds the application context, stores the current chat
 * account name in local preferences, and logs out of the Hyphenate chat client. init must run
 * first. Until it sets appContext, setCurrentUserName and logout skip the preference step, and
 * getNotifier returns null. The nested Notifier posts one status-bar notification for incoming
 * messages and counts them since the last reset. logout calls reset, so the count and the
 * notification are cleared together with the stored account.
 */
package com.mellania.ejianli;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;

/**
 * 环信 (聊天) 的初始化、当前聊天账号、退出, 以及新消息的通知栏提示.
 */
public class DHYTHXSDKHelper {

    private static final String TAG = "DHYTHXSDKHelper";
    /** 本地配置里的当前聊天账号 */
    private static final String KEY_CHAT_USER = "chat_current_user";

    /**
     * Created lazily by getInstance; because the getter is synchronized, two threads cannot each
     * build their own instance.
     */
    private static DHYTHXSDKHelper instance;

    private Context appContext;
    private Notifier notifier;

    private DHYTHXSDKHelper() {
    }

    public static synchronized DHYTHXSDKHelper getInstance() {
        if (instance == null) {
            instance = new DHYTHXSDKHelper();
        }
        return instance;
    }

    /**
     * 在 Application.onCreate 里调用一次.
     */
    public synchronized void init(Context context) {
        // Prefers the application context so the long-lived singleton does not hold an activity;
        // falls back to the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A second init call replaces the Notifier, and the new one starts its message count from
        // zero.
        notifier = new Notifier(appContext);
    }

    /** 记下当前聊天账号 */
    public synchronized void setCurrentUserName(String userName) {
        if (appContext != null) {
            SpUtils.getInstance(appContext).save(KEY_CHAT_USER, userName);
        }
    }

    /**
     * 退出聊天服务器, 清掉当前聊天账号和通知栏的消息提示. 结果交给 callback (可以为 null).
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // Only the preference removal runs under the helper lock; the notifier reset and the SDK
        // logout run outside it.
        synchronized (this) {
            if (appContext != null) {
                SpUtils.getInstance(appContext).remove(KEY_CHAT_USER);
            }
        }
        if (notifier != null) {
            notifier.reset();
        }
        // The stored account and the notification are cleared before the SDK reports success, so
        // they stay cleared even if the server logout fails; the outcome reaches callback.
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /** 新消息提示 (init 之后才有) */
    public synchronized Notifier getNotifier() {
        // Before init both fields are null and this returns null, so callers must check the
        // result.
        if (notifier == null && appContext != null) {
            notifier = new Notifier(appContext);
        }
        return notifier;
    }

    /**
     * 新消息的通知栏提示: 标题为发送人 (消息的 from_name 属性, 没有时为账号), 内容为文字或 "[图片]".
     * 点通知打开本程序.
     */
    public static class Notifier {

        private static final String CHANNEL_ID = "chat_message";
        /**
         * A fixed id, so each notify with it replaces the previous message notification, and reset
         * cancels exactly this one.
         */
        private static final int NOTIFY_ID = 341;

        private final Context context;
        /**
         * Messages since the last reset; the text shows the count once it is above 1.
         */
        private int newMsgCount;

        Notifier(Context context) {
            this.context = context;
        }

        public synchronized void onNewMsg(EMMessage message) {
            if (message == null) {
                return;
            }
            // Counted before the NotificationManager check, so a message that cannot be shown
            // still raises the count.
            newMsgCount++;
            String from;
            try {
                // getStringAttribute throws HyphenateException when the attribute is absent, so
                // the sender's account becomes the title.
                from = message.getStringAttribute("from_name");
            } catch (HyphenateException e) {
                from = message.getFrom();
            }
            // Any message whose getText is null, whatever its type, is shown as the image
            // placeholder.
            String content = message.getText() != null ? message.getText() : "[图片]";
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            Notification.Builder builder;
            // On API 26 and later a notification needs a channel; the channel is created on the
            // first message and reused after that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            // With 3 unread messages and the text "hi" the content reads "[3条] hi"; with a single
            // message it is just "hi".
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(from)
                    .setContentText(newMsgCount > 1 ? "[" + newMsgCount + "条] " + content : content)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            // A tap opens the app's launcher activity; if the package has none, the notification
            // is posted with no tap action.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
                // FLAG_UPDATE_CURRENT refreshes the existing intent's extras.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // A SecurityException from notify is only logged, and the count has already gone up.
            try {
                manager.notify(NOTIFY_ID, builder.build());
            } catch (SecurityException e) {
                // 没有通知权限时不提示
                UtilLog.e(TAG, "notify: " + e);
            }
        }

        /** 清掉通知栏的消息提示 */
        public synchronized void reset() {
            // Zeroing the count means the next message is shown without a count prefix.
            newMsgCount = 0;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFY_ID);
            }
        }
    }
}
