/*
 * Exercises Util's static helpers under Robolectric against the app's shared preferences, which
 * are cleared before each test so values saved in one test cannot leak into another. The
 * host-rewriting test changes static fields of ConstantUtils, so setUp records the current host
 * and restoreHost writes it back after every test; without that, later tests in the same JVM would
 * see the changed endpoints. The other tests cover unit-type checks, per-user project keys, number
 * and time formatting, file-type detection from a path, and the two-button dialog.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.mellania.ejianli.listener.DialogButtonOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    /**
     * Only its text matters: every field that contains the old host is expected to have that part
     * replaced by this value.
     */
    private static final String NEW_HOST = "http://127.0.0.1:9/app/api";

    private Application app;
    private String originalHost;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing first gives each test empty preferences, which the "" result in
        // localUserIdIsTheSavedUserIdOrEmpty depends on.
        SpUtils.getInstance(app).clear();
        originalHost = ConstantUtils.base_url_host;
    }

    @After
    public void restoreHost() {
        // The rewrite runs only when a test moved the host, and it calls the same replacement with
        // old and new swapped, so every derived endpoint gets its original text back too.
        if (!originalHost.equals(ConstantUtils.base_url_host)) {
            Util.decompileClassFieldVale(new ConstantUtils(), ConstantUtils.base_url_host, originalHost);
        }
    }

    @Test
    public void decompileClassFieldValeSwitchesEveryEndpointToTheNewHost() {
        String rujinPackage = ConstantUtils.rujinPackage;

        // The asserts read the static fields, so the replacement is expected to reach them, e.g.
        // login becomes NEW_HOST + "/login", while a field without the host text is left as it
        // was.
        Util.decompileClassFieldVale(new ConstantUtils(), originalHost, NEW_HOST);

        assertEquals(NEW_HOST, ConstantUtils.base_url_host);
        assertEquals(NEW_HOST + "/login", ConstantUtils.login);
        assertEquals(NEW_HOST + "/addMobileError", ConstantUtils.addMobileError);
        // 不含服务器地址的字段不动
        assertEquals(rujinPackage, ConstantUtils.rujinPackage);
    }

    @Test
    public void unitTypeTwoIsShigongfangAndZongbaoButThreeIsOnlyShigongfang() {
        // Type "2" must satisfy both isCurrentUnitIsShigongfang and isCurrentUnitIsZongBao but not
        // isCurrentUnitIsJianli; type "3" keeps the first check and loses the second.
        SpUtils.getInstance(app).save("unit_type", "2");
        assertTrue(Util.isCurrentUnitIsShigongfang(app));
        assertTrue(Util.isCurrentUnitIsZongBao(app));
        assertFalse(Util.isCurrentUnitIsJianli(app));

        SpUtils.getInstance(app).save("unit_type", "3");
        assertTrue(Util.isCurrentUnitIsShigongfang(app));
        assertFalse(Util.isCurrentUnitIsZongBao(app));
    }

    @Test
    public void localUserIdIsTheSavedUserIdOrEmpty() {
        // With no user_id saved the result is the empty string, not null.
        assertEquals("", Util.getLocalUserId(app));
        SpUtils.getInstance(app).save("user_id", "7");
        assertEquals("7", Util.getLocalUserId(app));
    }

    @Test
    public void saveProjectInforWritesTheKeysScopedByUserAndGroup() {
        SpUtils sp = SpUtils.getInstance(app);
        sp.save("user_id", "7");
        sp.save("project_group_id", "3");

        // The scoped keys are user_id then project_group_id then the field name, so "7" + "3" +
        // "projectid" gives "73projectid"; the unscoped project_id key is written as well.
        Util.saveProjectInfor(app, "15", "1号楼");

        assertEquals("15", sp.getString("73projectid", null));
        assertEquals("1号楼", sp.getString("73project_name", null));
        assertEquals("15", sp.getString("project_id", ""));
    }

    @Test
    public void parseIntGivesZeroForTextThatIsNoNumber() {
        // Surrounding spaces are accepted (" 12 " gives 12), while text that is not a number and
        // null both give 0 instead of throwing.
        assertEquals(12, Util.parseInt(" 12 "));
        assertEquals(0, Util.parseInt("abc"));
        assertEquals(0, Util.parseInt(null));
    }

    @Test
    public void secondToHmsFormatsHoursMinutesSeconds() {
        // Each field is two zero-padded digits: 65 s is 0 h 1 min 5 s, giving "00:01:05"; 3601 s
        // is 1 h 0 min 1 s, giving "01:00:01".
        assertEquals("00:00:00", Util.secondToHMS(0));
        assertEquals("00:01:05", Util.secondToHMS(65));
        assertEquals("01:00:01", Util.secondToHMS(3601));
    }

    @Test
    public void fileTypeFollowsTheExtension() {
        // The extension decides the type regardless of case and after any query string:
        // "b.JPG?x=1" counts as an image, and an extension outside the known groups, such as .zip,
        // gives FILE_TYPE_OTHER.
        assertEquals(Util.FILE_TYPE_IMAGE, Util.getFileType("http://h/a/b.JPG?x=1"));
        assertEquals(Util.FILE_TYPE_WORD, Util.getFileType("/sd/x.docx"));
        assertEquals(Util.FILE_TYPE_PDF, Util.getFileType("x.pdf"));
        assertEquals(Util.FILE_TYPE_OTHER, Util.getFileType("x.zip"));
    }

    @Test
    public void showDialogCallsTheListenerOfTheButtonClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicked = new ArrayList<String>();
        Util.showDialog(activity, "是否删除?", "否", "是", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("left");
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("right");
            }
        });
        // Robolectric keeps the latest AlertDialog shown, which is how the test reaches the dialog
        // built inside showDialog; the left label is expected on the negative button and the right
        // label on the positive one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("否", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("是", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the click run before the listener list
        // and isShowing are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicked.size());
        // Only the right-hand listener may fire, and the dialog is expected to be closed after the
        // click.
        assertEquals("right", clicked.get(0));
        assertFalse(dialog.isShowing());
    }
}
