// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: the chat service is
// kept in memory for this process. Login succeeds for any non-empty user name; messages sent are
// kept in per-conversation lists; nothing ever arrives from other users. Callbacks are delivered on
// the main thread.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    /** Codes this stand-in reports through EMCallBack.onError. */
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_NOT_LOGGED_IN = 201;
    static final int ERROR_FILE_NOT_FOUND = 401;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Signs in: any non-empty user name is accepted, the password is not checked here. */
    public void login(final String userName, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
                    }
                }
            });
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener l : connectionListenersCopy()) {
                    l.onConnected();
                }
            }
        });
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The user signed in now, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void logout(boolean unbindToken) {
        synchronized (this) {
            currentUser = null;
        }
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    private synchronized List<EMConnectionListener> connectionListenersCopy() {
        return new ArrayList<EMConnectionListener>(connectionListeners);
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
