// Working replacement for the media picker library (not available here): one picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private int type;

    public LocalMedia() {
    }

    /** @param type 1 for a picture, 2 for a video */
    public LocalMedia(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /** Absolute path of the file on the device. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
