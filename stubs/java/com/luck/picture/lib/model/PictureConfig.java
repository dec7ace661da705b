// Working replacement for the media picker library (not available here): opens the picker screen
// (com.luck.picture.lib.MediaPickActivity) with the options given to init, and hands the chosen
// files to the OnSelectResultCallback when the user taps "完成".
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.MediaPickActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        /** The files chosen in multiple-select mode. */
        void onSelectSuccess(List<LocalMedia> resultList);

        /** The file chosen in single-select mode. */
        void onSelectSuccess(LocalMedia media);
    }

    private static final PictureConfig INSTANCE = new PictureConfig();

    private FunctionOptions options = new FunctionOptions.Builder().create();
    private OnSelectResultCallback callback;

    private PictureConfig() {
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options != null ? options : new FunctionOptions.Builder().create();
        return this;
    }

    public FunctionOptions getOptions() {
        return options;
    }

    /** Opens the picker; the callback is called once, on the main thread, if the user confirms. */
    public void openPhoto(Context context, OnSelectResultCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, MediaPickActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Used by the picker screen: gives the result to the waiting callback, which is then dropped. */
    public void deliver(List<LocalMedia> selected) {
        OnSelectResultCallback cb = callback;
        callback = null;
        if (cb == null || selected == null) {
            return;
        }
        if (options.getSelectMode() == FunctionOptions.SELECT_MODE_SINGLE) {
            if (!selected.isEmpty()) {
                cb.onSelectSuccess(selected.get(0));
            }
        } else {
            cb.onSelectSuccess(selected);
        }
    }
}
