// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: conversations and
// messages kept in memory. A message sent is stored in the conversation of its receiver and its
// status callback is told the outcome on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Conversations are already in memory, so there is nothing to read in. */
    public void loadAllConversations() {
    }

    /** Every conversation, by the other user's id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** The conversation with this user, or null when no message was exchanged with them yet. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** Messages received and not yet read; nothing arrives from others here, so only those count. */
    public synchronized int getUnreadMessageCount() {
        String me = client.getCurrentUser();
        int count = 0;
        for (EMConversation c : conversations.values()) {
            for (EMMessage m : c.getAllMessages()) {
                if (me == null || !me.equals(m.getFrom())) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Keeps the message in its conversation and reports success, or an error when nobody is signed
     * in or an image message's file does not exist.
     */
    public void sendMessage(final EMMessage message) {
        final int code;
        final String error;
        if (client.getCurrentUser() == null) {
            code = EMClient.ERROR_NOT_LOGGED_IN;
            error = "not logged in";
        } else if (message.getImagePath() != null && !new File(message.getImagePath()).isFile()) {
            code = EMClient.ERROR_FILE_NOT_FOUND;
            error = "file not found: " + message.getImagePath();
        } else {
            code = 0;
            error = null;
        }
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        message.setStatus(code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        synchronized (this) {
            String id = message.conversationId();
            EMConversation c = conversations.get(id);
            if (c == null) {
                c = new EMConversation(id);
                conversations.put(id, c);
            }
            c.add(message);
        }
        final EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        callback.onProgress(100, "sent");
                        callback.onSuccess();
                    } else {
                        callback.onError(code, error);
                    }
                }
            });
        }
    }
}
