package com.mellania.ejianli.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the job tests do with the screens and the API stand-in, the way a user and the server do it:
 * run the main looper, wait for answers, read and type texts, tap labels, read the logged requests.
 */
public final class Screens {

    private Screens() {
    }

    // ------------------------------------------------------------------------------- stand-in

    /** Empties the stand-in; every GET goes to it (no answers cached from an earlier test). */
    public static void resetStandIn() {
        ApiServer.reset();
        new HttpUtils().configDefaultHttpCacheExpiry(0);
    }

    /** Lets the answers still on their way reach their screens (before the next test). */
    public static void settleAnswers() throws InterruptedException {
        int seen = -1;
        for (int i = 0; i < 20 && seen != ApiServer.requests().size(); i++) {
            seen = ApiServer.requests().size();
            Thread.sleep(100);
            idle();
        }
    }

    /** The platform's answer: {"errcode":"200","msg":msgJson}. */
    public static String ok(String msgJson) {
        return "{\"errcode\":\"200\",\"msg\":" + msgJson + "}";
    }

    /** JSON written with ' for " (single quotes for readability). */
    public static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    /** The answer the stand-in gives to endpoint now (DATA_DIR/endpoint.json). */
    public static String read(String endpoint) throws Exception {
        return new String(Files.readAllBytes(ApiServer.dataDir().resolve(endpoint + ".json")), StandardCharsets.UTF_8);
    }

    /** The one logged request to endpoint. */
    public static JSONObject single(String endpoint) throws Exception {
        List<String> lines = ApiServer.requests(endpoint);
        assertEquals(endpoint + " requests: " + lines, 1, lines.size());
        return new JSONObject(lines.get(0));
    }

    /** The last request the stand-in received for endpoint. */
    public static JSONObject last(String endpoint) throws JSONException {
        List<String> log = ApiServer.requests(endpoint);
        assertFalse("no request to " + endpoint, log.isEmpty());
        return new JSONObject(log.get(log.size() - 1));
    }

    public static JSONObject query(JSONObject request) throws Exception {
        return request.getJSONObject("query");
    }

    public static JSONObject fields(JSONObject request) throws Exception {
        return request.getJSONObject("fields");
    }

    // ---------------------------------------------------------------------------------- looper

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (answers arrive from the HTTP threads) until condition holds, 15 s at most. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                List<String> sent = new ArrayList<String>();
                for (String line : ApiServer.requests()) {
                    sent.add(new JSONObject(line).getString("path"));
                }
                fail("timed out waiting for " + what + "; requests: " + sent + "; toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(10);
        }
    }

    /** The next activity that activity starts, waiting for it. */
    public static Intent waitForStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    // ----------------------------------------------------------------------------------- views

    /** The question (two-button dialog) showing now, or null. */
    public static AlertDialog question() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The windows shown now (activities, dialogs and popups), newest last. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<View>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment of type the activity holds now, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The text view under root whose (trimmed) text is label, or null. */
    public static View find(View root, String label) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(label)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view labelled label under root (the nearest clickable view around its text). */
    public static void clickText(View root, String label) {
        View v = find(root, label);
        assertNotNull("nothing labelled " + label, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The row (child) of list that shows text, or null. */
    public static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------------------- lists

    /** The rows of list, as its adapter gives them. */
    public static List<String> items(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** The list's own adapter (without header or footer rows). */
    public static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The number of data rows of list (0 without an adapter). */
    public static int dataCount(ListView list) {
        ListAdapter adapter = wrapped(list);
        return adapter == null ? 0 : adapter.getCount();
    }
}
