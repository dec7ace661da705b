// Working replacement for the media picker library (not available here): what the picker shows and
// how it selects, built with FunctionOptions.Builder.
package com.luck.picture.lib.model;

import android.graphics.Color;

public class FunctionOptions {

    /** Pictures. */
    public static final int TYPE_IMAGE = 1;
    /** Videos. */
    public static final int TYPE_VIDEO = 2;
    /** Several files may be chosen; they come back through onSelectSuccess(List). */
    public static final int SELECT_MODE_MULTIPLE = 1;
    /** One file is chosen; it comes back through onSelectSuccess(LocalMedia). */
    public static final int SELECT_MODE_SINGLE = 2;

    private int type = TYPE_IMAGE;
    private int selectMode = SELECT_MODE_MULTIPLE;
    private boolean showCamera;
    private int completeColor = Color.parseColor("#3399ff");

    public int getType() {
        return type;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getCompleteColor() {
        return completeColor;
    }

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        /** TYPE_IMAGE (1) or TYPE_VIDEO (2). */
        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        /** SELECT_MODE_MULTIPLE (1) or SELECT_MODE_SINGLE (2). */
        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        /** Kept for the caller; this picker lists existing files only and has no camera button. */
        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        /** Colour of the "完成" button. */
        public Builder setCompleteColor(int color) {
            options.completeColor = color;
            return this;
        }

        public FunctionOptions create() {
            FunctionOptions copy = new FunctionOptions();
            copy.type = options.type;
            copy.selectMode = options.selectMode;
            copy.showCamera = options.showCamera;
            copy.completeColor = options.completeColor;
            return copy;
        }
    }
}
