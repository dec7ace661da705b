/*
 * Checks that DHYTCrashHandler, once init has run, saves details of an uncaught crash in SpUtils
 * and still hands the crash to the default handler that was in place before. setUp installs a
 * recording handler as that earlier handler and clears SpUtils, and tearDown puts back the real
 * default.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DHYTCrashHandlerTest {

    /**
     * Kept so tearDown can restore it; otherwise the recorder would stay the JVM-wide default for
     * later tests.
     */
    private Thread.UncaughtExceptionHandler original;
    /**
     * Set only by the recording handler, so it is non-null only if the crash was forwarded.
     */
    private Throwable passedOn;

    @Before
    public void setUp() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn = e;
            }
        });
        // Clears stored values so the ERR_* keys read below can only come from this crash.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashIsKeptForTheUploadAndPassedToThePreviousHandler() {
        Application app = RuntimeEnvironment.getApplication();
        DHYTCrashHandler handler = DHYTCrashHandler.getInstance();
        handler.init(app);
        RuntimeException crash = new RuntimeException("wrapper", new IllegalStateException("boom"));

        // Calls whatever default handler is installed after init; the assertions expect that to be
        // DHYTCrashHandler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        SpUtils sp = SpUtils.getInstance(app);
        String type = sp.get(SpUtils.ERR_TYPE, null);
        String code = sp.get(SpUtils.ERR_CODE, null);
        String msg = sp.get(SpUtils.ERR_MSG, null);
        // ERR_TYPE and ERR_CODE come from the wrapped IllegalStateException (its class name and
        // message "boom"), while ERR_MSG contains the outer message "wrapper".
        assertEquals("java.lang.IllegalStateException", type);
        assertEquals("boom", code);
        assertTrue(msg.contains("wrapper"));
        assertSame(crash, passedOn);
    }
}
