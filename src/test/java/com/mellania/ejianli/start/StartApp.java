package com.mellania.ejianli.start;

import static com.mellania.ejianli.testsupport.Screens.read;
import static com.mellania.ejianli.testsupport.Screens.type;
import static com.mellania.ejianli.testsupport.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.Login;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README start: runs the app under Robolectric against the API stand-in and writes what the
 * screens show to target/start/ (a PNG and a text dump of the view tree per screen).
 * <pre>
 * mvn -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false test -Dejianli.user=demo -Dejianli.password=demo123
 * </pre>
 * The stand-in serves a copy of stubs/server/data. The app boots from the manifest's launcher
 * (MyApplication, then Login); with a user and password (by default the data file's user) it signs
 * in as a user does and captures the screen that opens next (MainActivity with its five tabs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        ApiServer.putShippedData();
        JSONObject dataUser = new JSONObject(read("login")).getJSONObject("msg").getJSONObject("user");
        // A system property overrides the data file's user; setting it to an empty value stops the
        // run after the login screen.
        String user = System.getProperty("ejianli.user", dataUser.getString("loginid"));
        String password = System.getProperty("ejianli.password", dataUser.getString("password"));
        // The basedir property when set, else the working directory; mkdirs leaves an existing
        // directory as it is.
        File out = new File(System.getProperty("basedir", "."), "target/start");
        out.mkdirs();

        // the launcher the manifest names
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launch);
        // Ensures that buildActivity(Login.class, launch) builds the same activity the manifest
        // launches.
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(Login.class, launch).setup().get();
        settle();
        assertNotNull(login.findViewById(R.id.btn_login));
        capture(login, new File(out, "1-login"));

        if (user.isEmpty() || password.isEmpty()) {
            return;
        }
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        // performClick presses the button whether or not anything covers it.
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStarted(login);
        // The target is checked only for the data file's own user; for any other user, whatever
        // activity starts is captured.
        if (user.equals(dataUser.getString("loginid"))) {
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        capture(screen, new File(out, "2-" + cls.getSimpleName()));
        System.out.println("StartApp: screens written to " + out.getAbsolutePath());
    }

    /** Runs the main looper until the stand-in has had no new request for a second (20 s at most). */
    private static void settle() throws InterruptedException {
        // Starting at -1 makes the first count, even 0, a change that starts the quiet timer. If
        // the counts read are 0, 2, 2, 2 and so on, the timer restarts at 2, and the loop ends
        // once 2 has held for more than 1000 ms.
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int now = ApiServer.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
            // The sleep gives the HTTP threads wall-clock time to answer between looper runs.
            Thread.sleep(50);
        }
        // A last idle runs whatever the final answers posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** base.png: the window as drawn; base.txt: its view tree with ids and texts. */
    private static void capture(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out is measured and laid out at the display size; w360dp at
        // xhdpi is 720 px wide.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Areas that no view paints come out white instead of transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        OutputStream png = new FileOutputStream(base.getPath() + ".png");
        try {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } finally {
            png.close();
        }
        // The text file starts with the activity's full class name, followed by the tree from
        // depth 1.
        StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, 1, tree);
        Files.write(new File(base.getPath() + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Indents two spaces per level. An id without a resource name is written as its number. Gone
     * and invisible views are marked but their children are still listed.
     */
    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }
}
