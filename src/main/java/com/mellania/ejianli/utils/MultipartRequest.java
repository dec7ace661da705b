/*
 * Builds a Volley POST whose body is a multipart/form-data document assembled in memory.
 * getBodyContentType and getBody share one boundary per request. Text fields come first, then each
 * file group in order, then the closing boundary. parseNetworkResponse decodes the reply bytes to
 * a String, which deliverResponse passes to the listener. The two narrower constructors both end
 * in the list-of-groups form.
 */
package com.mellania.ejianli.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Volley 的表单上传 (POST multipart/form-data): 文字字段 + 文件.
 * <p>
 * 文件按字段名分组: 一个字段名对应一组文件 (fileNames.get(i) 对应 files.get(i)), 每个文件作为
 * 一个 part 发出, 文件名取本地文件名. 文字和数字字段原样发出, 其他值 (列表、对象) 发它的 JSON, 值为 null 的字段不发.
 * 返回的内容以文字交给 Response.Listener. 请求头 (Authorization 等) 由调用方覆盖 getHeaders 给出.
 */
public class MultipartRequest extends Request<String> {

    private static final String TAG = "MultipartRequest";
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";
    /** 上传可能较慢: 60 秒, 不重发 (重发会重复提交) */
    private static final int TIMEOUT_MS = 60000;

    private final Response.Listener<? super String> listener;
    private final List<String> fileNames;
    private final List<List<File>> files;
    private final Map<String, ?> params;
    /**
     * Random per request so it is unlikely to occur inside any field or file content. The same
     * value must appear in the content type and in every separator.
     */
    private final String boundary = "----ejianli" + UUID.randomUUID().toString().replace("-", "");

    /**
     * 多组文件: fileNames.get(i) 是第 i 组文件 files.get(i) 的字段名.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<? super String> listener, List<String> fileNames,
                            List<List<File>> files, Map<String, ?> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        // Null lists become empty so getBody can take their sizes without checks.
        this.fileNames = fileNames != null ? fileNames : new ArrayList<String>();
        this.files = files != null ? files : new ArrayList<List<File>>();
        // May be null; getBody then sends file parts only.
        this.params = params;
        // Keeps Volley from storing the reply in its cache.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    /**
     * 一组文件, 都用字段名 filePartName.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<? super String> listener, String filePartName,
                            List<File> files, Map<String, ?> params) {
        // A null file list becomes an empty group, so only text fields are sent.
        this(url, errorListener, listener, Collections.singletonList(filePartName),
                Collections.singletonList(files != null ? files : new ArrayList<File>()), params);
    }

    /**
     * 一个文件, 字段名 filePartName; file 为 null 时只发文字字段.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<? super String> listener, String filePartName,
                            File file, Map<String, ?> params) {
        this(url, errorListener, listener, filePartName,
                file != null ? Collections.singletonList(file) : new ArrayList<File>(), params);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Every file is read fully into this buffer, so the body held in memory is as large as the
        // whole upload plus its headers.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Entries with a null key or value get no part at all.
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                    write(out, LINE_END);
                    Object value = entry.getValue();
                    // Strings and numbers go as text, so 3 sends "3". Anything else, such as a
                    // list of "a" and "b", sends its Gson JSON ["a","b"].
                    write(out, value instanceof CharSequence || value instanceof Number ? value.toString() : JsonUtils.toJSonStr(value));
                    write(out, LINE_END);
                }
            }
            // Only indexes present in both lists are sent: with two names and three groups, the
            // third group is dropped.
            int groups = Math.min(fileNames.size(), files.size());
            for (int i = 0; i < groups; i++) {
                String name = fileNames.get(i);
                List<File> group = files.get(i);
                if (name == null || group == null) {
                    continue;
                }
                for (File file : group) {
                    // Null entries and paths that are not regular files, such as folders or
                    // deleted files, are logged and left out.
                    if (file == null || !file.isFile()) {
                        Log.e(TAG, "跳过不存在的文件: " + file);
                        continue;
                    }
                    // Guessed from the file extension, so "a.jpg" gives image/jpeg. Unknown
                    // extensions fall back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                            + file.getName() + "\"" + LINE_END);
                    write(out, "Content-Type: " + type + LINE_END);
                    write(out, LINE_END);
                    copy(file, out);
                    write(out, LINE_END);
                }
            }
            // The closing separator ends with two dashes, telling the server no parts follow.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            Log.e(TAG, "表单内容生成失败", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // Decodes with the charset named in the reply's Content-Type, or UTF-8 when it names
            // none.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default when the named charset is unknown.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener silently drops the reply.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Field names, values and file names are all encoded as UTF-8.
        out.write(text.getBytes(CHARSET));
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closes the file even when reading it fails midway.
            in.close();
        }
    }
}
