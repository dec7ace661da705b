// Stand-in for the Pgyer update SDK, which can't be had here: a new version's details.
package com.pgyersdk.javabean;

public class AppBean {

    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
