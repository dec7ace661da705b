package com.mellania.ejianli.start;

import static com.mellania.ejianli.testsupport.Screens.read;
import static com.mellania.ejianli.testsupport.Screens.resetStandIn;
import static com.mellania.ejianli.testsupport.Screens.settleAnswers;
import static com.mellania.ejianli.testsupport.Screens.type;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.view.BaseLayout;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * On a phone of 360 x 740 dp, from the first screen by touch: signing in, each of the five tabs, and each
 * screen that a tab's entries open. Every control and text those screens show has room, lies on the screen
 * (or in something that scrolls) and is the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    /**
     * Filled by touch and checkTree over the whole walk; the single test method reads it only at
     * the end.
     */
    private final List<String> faults = new ArrayList<String>();

    @Test
    public void everythingWithinThreeTouchesOfTheStartHasRoomOnTheScreenAndTakesTheTouch() throws Exception {
        // resetStandIn waits for calls left by an earlier test and empties the data dir;
        // putShippedData then puts the login answer back, so read("login") finds it.
        resetStandIn();
        ApiServer.putShippedData();
        JSONObject user = new JSONObject(read("login")).getJSONObject("msg").getJSONObject("user");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() brings the activity to visible, so its window has the size that check measures
        // against.
        Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();
        settleAnswers();
        check(login, "Login");
        type(login, R.id.et_username, user.getString("loginid"));
        type(login, R.id.et_password, user.getString("password"));
        // A touch, not performClick, so a covered login button is recorded as a fault instead of
        // being pressed anyway.
        touch(login.findViewById(R.id.btn_login), "Login");
        Activity main = open(waitForStarted(login));
        // Class names of activities already checked: if two entries, even on different tabs, start
        // the same activity, it is opened and checked once.
        Set<String> seen = new HashSet<String>();
        for (int tab : new int[] {R.id.rl_project, R.id.rl_message, R.id.rl_addresslist, R.id.rl_find, R.id.rl_my}) {
            String where = "MainActivity/" + main.getResources().getResourceEntryName(tab);
            touch(main.findViewById(tab), where);
            check(main, where);
            // Collected from the whole decor view after the tab is shown, so the list includes the
            // tab buttons as well as the page now visible.
            for (View entry : controls(main.getWindow().getDecorView())) {
                touch(entry, where);
                // getNextStartedActivity removes the intent from Robolectric's queue; it is null
                // when the touch only changes the current screen.
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getComponent() != null && seen.add(next.getComponent().getClassName())) {
                    Activity screen = open(next);
                    check(screen, where + " > " + screen.getClass().getSimpleName());
                    // Finished right after its check; main stays the activity whose entries are
                    // touched next.
                    screen.finish();
                }
            }
        }
        // Comparing with "" makes a failure print each fault on its own line.
        assertEquals("", String.join("\n", faults));
    }

    /**
     * The class comes from the intent's component; settleAnswers lets the requests made while the
     * screen is created be answered before it is checked.
     */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settleAnswers();
        return activity;
    }

    /** A finger's tap on the middle of v, sent to its window; a tap that another view would take is a fault. */
    private void touch(View v, String where) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The middle of v in window coordinates: at (40, 600) with a size of 200 x 96 it is (140,
        // 648).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        // A child of v taking the touch still counts as reaching v, since the event passes through
        // v to get there.
        View taker = taker(v.getRootView(), (int) x, (int) y);
        if (taker != v && !within(taker, v)) {
            faults.add(where + ": a touch on " + name(v) + " reaches " + (taker == null ? "nothing" : name(taker)));
            // No event is sent in this case, so a control that does not take the touch starts
            // nothing.
            return;
        }
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the looper 100 ms forward, so the click posted on ACTION_UP and other short delays
        // run before settleAnswers waits for the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settleAnswers();
    }

    /** The controls that a finger can reach on the screen now (rows of lists left out). */
    private static List<View> controls(View v) {
        List<View> found = new ArrayList<View>();
        // An invisible or gone view hides its whole subtree, and list rows are skipped with their
        // AdapterView.
        if (v.getVisibility() != View.VISIBLE || v instanceof AdapterView) {
            return found;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int x = at[0] + v.getWidth() / 2;
        int y = at[1] + v.getHeight() / 2;
        // Collected only if its middle lies inside the root and hit-testing there returns v
        // itself; the children are visited either way.
        if (v.isClickable() && x >= 0 && y >= 0 && x < v.getRootView().getWidth() && y < v.getRootView().getHeight()
                && taker(v.getRootView(), x, y) == v) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(controls(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    /** Each control and text shown: not 0 px, inside the window unless something scrolls it, not covered. */
    private void check(Activity activity, String where) {
        View root = activity.getWindow().getDecorView();
        // The decor view's size is the window size that every view's bounds are tested against.
        checkTree(root, where, root.getWidth(), root.getHeight());
    }

    private void checkTree(View v, String where, int width, int height) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text is not tested unless it is clickable.
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        // The AdapterView itself is skipped, but unlike in controls the recursion below still
        // walks its rows.
        if ((v.isClickable() || text) && !(v instanceof AdapterView)) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Zero size is tested first, even for views inside something that scrolls.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(where + ": " + name(v) + " is " + v.getWidth() + " x " + v.getHeight() + " px");
            } else if (!scrolled(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > width || at[1] + v.getHeight() > height)) {
                faults.add(where + ": " + name(v) + " lies off the screen at " + at[0] + "," + at[1]);
            } else if (v.isClickable() && !scrolled(v)) {
                View taker = taker(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
                if (taker != v && !within(taker, v) && !within(v, taker) && !loadState(taker)) {
                    faults.add(where + ": " + name(v) + " is covered by " + name(taker));
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            checkTree(((ViewGroup) v).getChildAt(i), where, width, height);
        }
    }

    /** The view that a touch at (x, y) reaches first: the topmost clickable one there, as Android dispatches it. */
    private static View taker(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        // Children are tried from last to first, since later children draw on top and get the
        // touch first; the first one that returns a view wins.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View taker = taker(((ViewGroup) v).getChildAt(i), x, y);
            if (taker != null) {
                return taker;
            }
        }
        // If no child takes the point, v takes it only when clickable or long-clickable; otherwise
        // the caller's loop goes on to earlier siblings.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean within(View v, View ancestor) {
        // The walk starts at v's parent, so a view is never within itself, and a null v gives
        // false.
        for (ViewParent p = v == null ? null : v.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Whether something that scrolls holds v (a list, a pager, a scroll view): v may lie outside the window. */
    private static boolean scrolled(View v) {
        // Stops where the parent is no longer a View, at the window's root.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** Whether v is a page's load state (加载中 / 网络不给力 / 暂无数据), which covers the page till its data comes. */
    private static boolean loadState(View v) {
        // Climbs from v and decides at the first p whose grandparent is a BaseLayout: true only if
        // p is one of that layout's three load views. Without such an ancestor it is false.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof View && ((View) p.getParent()).getParent() instanceof BaseLayout) {
                BaseLayout base = (BaseLayout) ((View) p.getParent()).getParent();
                return p == base.ll_load_start || p == base.ll_load_nonet || p == base.ll_load_no_data;
            }
        }
        return false;
    }

    private static String name(View v) {
        // For example 'Button #btn_login'; a view without an id gets no id part.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + id + text;
    }
}
