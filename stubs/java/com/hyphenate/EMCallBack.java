// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here: the answer to a login, logout or message send.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
