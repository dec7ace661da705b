// Working replacement for the xUtils HTTP library (not available here): what one request carries —
// headers, query-string parameters, form fields (String or File) and an optional ready-made body.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One header; replace=true drops earlier values of the same name (setHeader). */
    public static final class Header {
        public final String name;
        public final String value;
        public final boolean replace;

        Header(String name, String value, boolean replace) {
            this.name = name;
            this.value = value;
            this.replace = replace;
        }
    }

    /** One form field; exactly one of value and file is set. */
    public static final class BodyParam {
        public final String name;
        public final String value;
        public final File file;
        public final String mimeType;

        BodyParam(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final String charset;
    private final List<Header> headers = new ArrayList<Header>();
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<BodyParam> bodyParams = new ArrayList<BodyParam>();
    private HttpEntity bodyEntity;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset == null ? "UTF-8" : charset;
    }

    public String getCharset() {
        return charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new Header(name, value, false));
    }

    public void setHeader(String name, String value) {
        headers.add(new Header(name, value, true));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BodyParam(name, value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new BodyParam(name, null, file, null));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        bodyParams.add(new BodyParam(name, null, file, mimeType));
    }

    /** The body is sent as it is, with its own content type; form fields are then not sent. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<BodyParam> getBodyParams() {
        return bodyParams;
    }
}
