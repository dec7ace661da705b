// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: a text or image message
// with its attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Status {
        CREATE, SUCCESS, FAIL
    }

    private String from;
    private final String to;
    private final String text;
    private final String imagePath;
    private final boolean sendOriginalImage;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private EMCallBack statusCallback;
    private Status status = Status.CREATE;

    private EMMessage(String from, String to, String text, String imagePath, boolean sendOriginalImage) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.imagePath = imagePath;
        this.sendOriginalImage = sendOriginalImage;
    }

    public static EMMessage createTxtSendMessage(String content, String toUser) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), toUser, content, null, false);
    }

    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String toUser) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), toUser, null, imagePath, sendOriginalImage);
    }

    /** The other side of the chat: the receiver of a message sent from here, else its sender. */
    public String conversationId() {
        String me = EMClient.getInstance().getCurrentUser();
        if (from == null || from.equals(me)) {
            return to;
        }
        return from;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** The text of a text message, null for an image message. */
    public String getText() {
        return text;
    }

    /** The local file of an image message, null for a text message. */
    public String getImagePath() {
        return imagePath;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    /** The attribute as text; throws when the message has no such attribute. */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }
}
