// Working replacement for the xUtils HTTP library (not available here): the callbacks of one
// request. HttpUtils calls every method on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called before the request goes out. */
    public void onStart() {
    }

    /** Progress of the upload (isUploading true) or of reading the answer (false); total is -1 when unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** Called instead of onSuccess/onFailure once HttpHandler.cancel() has been called. */
    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * @param error the failure; its exception code is the HTTP status (0 if none came back)
     * @param msg   the answer body for an HTTP error status, else the failure's message
     */
    public abstract void onFailure(HttpException error, String msg);
}
