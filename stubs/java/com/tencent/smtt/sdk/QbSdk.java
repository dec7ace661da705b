// Stand-in for the Tencent X5 browser SDK, which can't be had here: there is no X5 core, so the
// init reports, on the main thread, that the core step finished and the X5 view did not load (the
// system WebView is used).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param x5Loaded whether the X5 view core was loaded */
        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
