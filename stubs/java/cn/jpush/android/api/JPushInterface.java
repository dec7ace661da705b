// Stand-in for the JPush push SDK, which can't be had here: registration, alias and tags are kept
// in memory for this process; no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushStandIn";

    private static boolean debugMode;
    private static String registrationId = "";
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this device: it gets a registration id that stays the same for the process. */
    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("standin");
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            registrationId = sb.toString();
        }
        stopped = false;
        log("init, registration id " + registrationId);
    }

    /** The id made by init, or "" while the device is not registered. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        log("push stopped");
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        log("push resumed");
    }

    /** Keeps the alias and tags and answers on the main thread: 0 when taken. */
    public static void setAliasAndTags(Context context, final String newAlias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        final Set<String> kept;
        synchronized (JPushInterface.class) {
            alias = newAlias;
            kept = newTags == null ? Collections.<String>emptySet()
                    : Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
            tags = kept;
            log("alias=" + alias + " tags=" + tags + (stopped ? " (push stopped)" : ""));
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, kept);
                }
            });
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
