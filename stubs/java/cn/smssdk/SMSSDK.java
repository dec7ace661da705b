// Stand-in for the SMS verification SDK, which can't be had here: no SMS is sent. getVerificationCode
// makes a random 4-6 digit code for the phone and writes it to the log (tag "SMSSDK"); only that code
// passes submitVerificationCode. Events reach the registered handlers on the main thread.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static String appKey;

    public static synchronized void initSDK(Context context, String key, String secret) {
        appKey = key;
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Makes a new code for zone+phone (replacing an earlier one) and logs it. */
    public static void getVerificationCode(String zone, String phone) {
        if (TextUtils.isEmpty(phone)) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone is empty"));
            return;
        }
        int length = 4 + RANDOM.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        synchronized (SMSSDK.class) {
            codes.put(key(zone, phone), code.toString());
        }
        Log.i(TAG, "verification code for +" + zone + " " + phone + ": " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    /** Accepts only the last code made for zone+phone; an accepted code is used up. */
    public static void submitVerificationCode(String zone, String phone, String code) {
        boolean ok;
        synchronized (SMSSDK.class) {
            String expected = codes.get(key(zone, phone));
            ok = expected != null && expected.equals(code);
            if (ok) {
                codes.remove(key(zone, phone));
            }
        }
        if (ok) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
        }
    }

    private static String key(String zone, String phone) {
        return (zone == null ? "" : zone.trim()) + "|" + (phone == null ? "" : phone.trim());
    }

    private static void deliver(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : targets) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
