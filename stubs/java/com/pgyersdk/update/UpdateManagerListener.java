// Stand-in for the Pgyer update SDK, which can't be had here: told whether a new version exists.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    /** @param result the new version as JSON, read with getAppBeanFromString */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads the "downloadURL" of a version description; an unreadable text gives an empty bean. */
    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        if (TextUtils.isEmpty(result)) {
            return bean;
        }
        try {
            JSONObject json = new JSONObject(result);
            bean.setDownloadURL(json.optString("downloadURL", null));
        } catch (JSONException e) {
            Log.w("PgyUpdate", "unreadable version description: " + e.getMessage());
        }
        return bean;
    }

    /** Hands the download address to whatever app on the device opens it. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        if (activity == null || TextUtils.isEmpty(downloadURL)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
        } catch (ActivityNotFoundException e) {
            Log.w("PgyUpdate", "nothing can open " + downloadURL);
        }
    }
}
