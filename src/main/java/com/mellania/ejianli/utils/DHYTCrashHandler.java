/*
 * Installs itself as the process-wide default handler for uncaught exceptions. When one fires, it
 * saves the innermost cause's class name, that cause's message and the outer exception's stack
 * trace through SpUtils, then passes the exception on to whichever handler was installed before.
 * init must run first: until then context is null and saveCrash returns without saving anything.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理: 把异常记到本地配置 (SpUtils.ERR_MSG / ERR_CODE / ERR_TYPE),
 * 下次进入 MainActivity 时上传 (addMobileError), 然后交给系统原来的处理 (结束程序).
 */
public class DHYTCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DHYTCrashHandler";
    /** 堆栈最多记这么多字 */
    private static final int MAX_MSG_LENGTH = 8000;

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still get one
     * object.
     */
    private static DHYTCrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private DHYTCrashHandler() {
    }

    public static synchronized DHYTCrashHandler getInstance() {
        if (instance == null) {
            instance = new DHYTCrashHandler();
        }
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理; 原来的处理记下, 记录完后再交给它.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against init running twice: otherwise the second call would record this handler
        // as its own predecessor, and uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving is wrapped so that a failure here still lets the exception reach the earlier
        // handler.
        try {
            saveCrash(ex);
        } catch (Throwable t) {
            Log.e(TAG, "保存崩溃信息失败", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 记下异常: 类型为最里层原因的类名, 编号为其信息, 内容为完整堆栈.
     */
    void saveCrash(Throwable ex) {
        if (context == null || ex == null) {
            return;
        }
        Throwable root = ex;
        // Follows getCause to the deepest exception. For a RuntimeException caused by an
        // IOException with message "timeout", the type saved is java.io.IOException and the code
        // is "timeout".
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Prints the outer exception, whose trace includes its "Caused by" sections, so the saved
        // text covers the whole chain up to the 8000-character cut.
        ex.printStackTrace(pw);
        pw.flush();
        String msg = sw.toString();
        if (msg.length() > MAX_MSG_LENGTH) {
            msg = msg.substring(0, MAX_MSG_LENGTH);
        }
        // A cause without a message is saved with an empty code.
        String code = root.getMessage() != null ? root.getMessage() : "";
        SpUtils sp = SpUtils.getInstance(context);
        sp.save(SpUtils.ERR_TYPE, root.getClass().getName());
        sp.save(SpUtils.ERR_CODE, code);
        sp.save(SpUtils.ERR_MSG, msg);
        Log.e(TAG, msg);
    }
}
