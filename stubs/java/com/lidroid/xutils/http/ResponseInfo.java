// Working replacement for the xUtils HTTP library (not available here): a finished answer, with the
// body (String for send, File for download) in the public field `result`.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    public final String reasonPhrase;
    public final long contentLength;
    public final boolean resultFormCache;

    public ResponseInfo(T result, int statusCode, String reasonPhrase, long contentLength, boolean resultFormCache) {
        this.result = result;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.contentLength = contentLength;
        this.resultFormCache = resultFormCache;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", result=" + result + "}";
    }
}
