// Working replacement for the xUtils HTTP library (not available here): the error handed to
// RequestCallBack.onFailure, carrying the HTTP status code (0 when no answer was received).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException() {
        super();
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status code of the failed answer, or 0 when the request did not get one. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
