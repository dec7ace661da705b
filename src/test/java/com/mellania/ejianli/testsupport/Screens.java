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
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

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
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

/**
 * What the job tests do with the screens and the API stand-in, the way a user and the server do it:
 * run the main looper, wait for answers, lay screens out, find views, windows, rows and pages, read
 * and type texts, tap labels and rows, read the logged requests.
 */
public final class Screens {

    private Screens() {
    }

    // ------------------------------------------------------------------------------- stand-in

    /**
     * Empties the stand-in once the calls an earlier test left on their way have reached it; every GET
     * goes to it (no answers cached from an earlier test).
     */
    public static void resetStandIn() {
        settleAnswers();
        ApiServer.reset();
        new HttpUtils().configDefaultHttpCacheExpiry(0);
    }

    /**
     * Lets the calls still on their way reach the stand-in and their answers their screens: runs the main
     * looper until no xUtils, Volley or AsyncTask thread has work (queued, or a thread not parked for more)
     * and the looper has nothing due, 15 s at most.
     */
    public static void settleAnswers() {
        long end = System.currentTimeMillis() + 15000;
        try {
            while ((working() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean working() throws ReflectiveOperationException {
        Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
        active.setAccessible(true);
        List<Object> queues = new ArrayList<Object>();
        for (Class<?> pool : new Class<?>[] {HttpUtils.class, BitmapUtils.class}) {
            Field executor = pool.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            queues.add(((ThreadPoolExecutor) executor.get(null)).getQueue());
        }
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean volley = t.getKey().getClass().getName().startsWith("com.android.volley.");
            if ((volley || t.getKey().getName().matches("(HttpUtils|BitmapUtils|AsyncTask) #\\d+")) && !waitsForWork(t.getValue())) {
                return true;
            }
            for (Field f : volley ? t.getKey().getClass().getDeclaredFields() : new Field[0]) {
                if (BlockingQueue.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    queues.add(f.get(t.getKey()));
                }
            }
        }
        for (Object queue : queues) {
            if (!((BlockingQueue<?>) queue).isEmpty()) {
                return true;
            }
        }
        return active.get(AsyncTask.SERIAL_EXECUTOR) != null;
    }

    /** Whether stack is parked in a pool's getTask or a Volley dispatcher's take (waiting for work). */
    private static boolean waitsForWork(StackTraceElement[] stack) {
        for (int i = 1; i + 1 < stack.length; i++) {
            if (stack[0].getMethodName().equals("park") && (stack[i].getMethodName().equals("getTask")
                    || stack[i].getMethodName().equals("take") && stack[i + 1].getClassName().startsWith("com.android.volley."))) {
                return true;
            }
        }
        return false;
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
        runUntil(what, condition);
        idle();
    }

    /** waitUntil without the idle() after it: returns as soon as condition holds. */
    public static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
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

    /**
     * Whether condition holds now; a RuntimeException (a view, page or adapter it reads not made
     * yet) counts as not yet, and so does null.
     */
    public static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return Boolean.TRUE.equals(condition.call());
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** Measures and lays out the activity's window at phone size (1080 x 1920), so pagers create their pages. */
    public static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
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

    /** The newest window shown now whose root passes test, or null. */
    public static View newestWindow(Predicate<View> test) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (test.test(roots.get(i))) {
                return roots.get(i);
            }
        }
        return null;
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

    /** The views of type under root (root included), depth first. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first view of type under root (root included, depth first) that passes test, or null. */
    public static <T extends View> T first(View root, Class<T> type, Predicate<? super T> test) {
        for (T view : views(root, type)) {
            if (test.test(view)) {
                return view;
            }
        }
        return null;
    }

    /** The first view of type under root (root included, depth first), or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        return first(root, type, view -> true);
    }

    /** Every text shown under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView view : views(root, TextView.class)) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /** The text view under root whose (trimmed) text is label, or null. */
    public static View find(View root, String label) {
        return first(root, TextView.class, view -> view.getText().toString().trim().equals(label));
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
        return items(list.getAdapter());
    }

    /** The data rows of list (without header or footer rows), as its own adapter gives them. */
    public static List<String> dataItems(ListView list) {
        return items(wrapped(list));
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    /** The list's own adapter (without header or footer rows). */
    public static ListAdapter wrapped(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The number of data rows of list (0 without an adapter). */
    public static int dataCount(ListView list) {
        ListAdapter adapter = wrapped(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The fragment a FragmentPagerAdapter gives for page position of pager. */
    public static Fragment pagerItem(View pager, int position) {
        return ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(position);
    }

    /** The rows of the SuperRecyclerView id on fragment's page (-1 while there is no page, view or adapter). */
    public static int recyclerRows(Fragment fragment, int id) {
        if (fragment == null || fragment.getView() == null) {
            return -1;
        }
        RecyclerView.Adapter<?> adapter = ((SuperRecyclerView) fragment.getView().findViewById(id)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** A row of list made and bound the way the list does it (for the view type of position). */
    @SuppressWarnings("unchecked")
    public static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A finger's tap (down, up 50 ms later) in the middle of row, sent to the list that lays it out. */
    public static void tap(ViewGroup list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
