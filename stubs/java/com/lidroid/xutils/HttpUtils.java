// Working replacement for the xUtils HTTP library (not available here): sends requests with
// java.net.HttpURLConnection on a background pool and calls the RequestCallBack on the main thread.
// GET puts the query parameters in the URL; other methods send the body entity as it is, or the
// form fields as multipart/form-data (when any is a File) or as x-www-form-urlencoded. GET answers
// are kept in memory for the configured cache expiry (0 turns the cache off for this instance).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000L;
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final long PROGRESS_INTERVAL = 100L;

    private static final ExecutorService EXECUTOR = backgroundPool(5, "HttpUtils");

    /** A pool of that many daemon threads named "name #n", which end after 30 s idle (BitmapUtils has one too). */
    static ExecutorService backgroundPool(int threads, final String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + " #" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /** GET answers by full URL. */
    private static final Map<String, CachedAnswer> CACHE = new ConcurrentHashMap<String, CachedAnswer>();
    private static volatile long defaultCacheExpiry = DEFAULT_CACHE_EXPIRY;

    private static final class CachedAnswer {
        final String body;
        final long expiresAt;

        CachedAnswer(String body, long expiresAt) {
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }

    private long currentCacheExpiry;

    public HttpUtils() {
        currentCacheExpiry = defaultCacheExpiry;
    }

    /** How long (ms) GET answers of this instance are reused; 0 or less always asks the server. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentCacheExpiry = expiry;
        return this;
    }

    /** Sets the expiry (ms) new instances start with, and this instance's. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        defaultCacheExpiry = expiry;
        currentCacheExpiry = expiry;
        return this;
    }

    /** Sends the request in the background; the callback gets the answer body as a String. */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, callBack, null, false, false);
    }

    /**
     * GETs url into the file target; the callback gets that File.
     *
     * @param autoResume when the file already holds a part, ask only for the rest and append it
     * @param autoRename when the answer names its file (Content-Disposition), rename target to it
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(HttpMethod.GET, url, null, callBack, new File(target), autoResume, autoRename);
    }

    // ---------------------------------------------------------------------------------------------

    private <T> HttpHandler<T> start(final HttpMethod method, final String url, final RequestParams params,
                                     final RequestCallBack<T> callBack, final File target,
                                     final boolean autoResume, final boolean autoRename) {
        final HttpHandler<T> handler = new HttpHandler<T>(callBack);
        final Handler main = new Handler(Looper.getMainLooper());
        final long expiry = currentCacheExpiry;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new Call<T>(main, handler, callBack, method, url, params, target, autoResume, autoRename, expiry).run();
            }
        });
        return handler;
    }

    /** One request, run on a pool thread. */
    private static final class Call<T> {
        private final Handler main;
        private final HttpHandler<T> handler;
        private final RequestCallBack<T> callBack;
        private final HttpMethod method;
        private final String url;
        private final RequestParams params;
        private final File target;
        private final boolean autoResume;
        private final boolean autoRename;
        private final long expiry;
        private long lastProgress;

        Call(Handler main, HttpHandler<T> handler, RequestCallBack<T> callBack, HttpMethod method, String url,
             RequestParams params, File target, boolean autoResume, boolean autoRename, long expiry) {
            this.main = main;
            this.handler = handler;
            this.callBack = callBack;
            this.method = method == null ? HttpMethod.GET : method;
            this.url = url;
            this.params = params == null ? new RequestParams() : params;
            this.target = target;
            this.autoResume = autoResume;
            this.autoRename = autoRename;
            this.expiry = expiry;
        }

        void run() {
            HttpURLConnection conn = null;
            try {
                if (handler.isCancelled()) {
                    deliverCancelled();
                    return;
                }
                String fullUrl = buildUrl(url, params);
                boolean cacheable = target == null && method == HttpMethod.GET && expiry > 0;
                if (cacheable) {
                    CachedAnswer cached = CACHE.get(fullUrl);
                    if (cached != null && cached.expiresAt > System.currentTimeMillis()) {
                        deliverSuccess(new ResponseInfo<T>(cast(cached.body), 200, "OK",
                                cached.body.length(), true));
                        return;
                    }
                }

                conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                handler.setConnection(conn);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setUseCaches(false);
                conn.setRequestMethod(method.toString());
                boolean contentTypeSet = false;
                for (RequestParams.Header h : params.getHeaders()) {
                    if (h.name == null || h.value == null) {
                        continue;
                    }
                    if (h.replace) {
                        conn.setRequestProperty(h.name, h.value);
                    } else {
                        conn.addRequestProperty(h.name, h.value);
                    }
                    if ("Content-Type".equalsIgnoreCase(h.name)) {
                        contentTypeSet = true;
                    }
                }
                long resumeFrom = 0;
                if (target != null && autoResume && target.isFile() && target.length() > 0) {
                    resumeFrom = target.length();
                    conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
                }

                if (method != HttpMethod.GET && method != HttpMethod.HEAD) {
                    writeBody(conn, contentTypeSet);
                }

                int code = conn.getResponseCode();
                String reason = conn.getResponseMessage();
                if (handler.isCancelled()) {
                    deliverCancelled();
                    return;
                }
                if (target != null && code == 416 && resumeFrom > 0) {
                    // The file is already complete.
                    deliverSuccess(new ResponseInfo<T>(cast(target), code, reason, target.length(), false));
                    return;
                }
                if (code < 200 || code >= 300) {
                    String body = readString(conn, conn.getErrorStream());
                    deliverFailure(new HttpException(code, reason), body);
                    return;
                }
                if (target != null) {
                    File file = readToFile(conn, code == 206 ? resumeFrom : 0);
                    if (file == null) {
                        deliverCancelled();
                        return;
                    }
                    deliverSuccess(new ResponseInfo<T>(cast(file), code, reason, file.length(), false));
                } else {
                    String body = readString(conn, conn.getInputStream());
                    if (handler.isCancelled()) {
                        deliverCancelled();
                        return;
                    }
                    if (cacheable) {
                        CACHE.put(fullUrl, new CachedAnswer(body, System.currentTimeMillis() + expiry));
                    }
                    deliverSuccess(new ResponseInfo<T>(cast(body), code, reason, body.length(), false));
                }
            } catch (Exception e) {
                if (handler.isCancelled()) {
                    deliverCancelled();
                } else {
                    Log.w(TAG, method + " " + url + " failed: " + e);
                    String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    deliverFailure(new HttpException(msg, e), msg);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @SuppressWarnings("unchecked")
        private T cast(Object o) {
            return (T) o;
        }

        // ----- body --------------------------------------------------------------------------

        private void writeBody(HttpURLConnection conn, boolean contentTypeSet) throws IOException {
            String charset = params.getCharset();
            HttpEntity entity = params.getBodyEntity();
            List<RequestParams.BodyParam> fields = params.getBodyParams();
            if (entity != null) {
                if (!contentTypeSet && entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                if (entity.getContentEncoding() != null) {
                    conn.setRequestProperty("Content-Encoding", entity.getContentEncoding().getValue());
                }
                long length = entity.getContentLength();
                conn.setDoOutput(true);
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                } else {
                    conn.setChunkedStreamingMode(8192);
                }
                OutputStream out = new ProgressOutputStream(conn.getOutputStream(), length);
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
                return;
            }
            boolean hasFile = false;
            for (RequestParams.BodyParam p : fields) {
                if (p.file != null) {
                    hasFile = true;
                    break;
                }
            }
            if (hasFile) {
                writeMultipart(conn, fields, charset, contentTypeSet);
            } else if (!fields.isEmpty() || method == HttpMethod.POST || method == HttpMethod.PUT) {
                StringBuilder sb = new StringBuilder();
                for (RequestParams.BodyParam p : fields) {
                    if (p.name == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(p.name, charset)).append('=')
                            .append(URLEncoder.encode(p.value == null ? "" : p.value, charset));
                }
                byte[] bytes = sb.toString().getBytes(charset);
                if (!contentTypeSet) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = new ProgressOutputStream(conn.getOutputStream(), bytes.length);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
        }

        private void writeMultipart(HttpURLConnection conn, List<RequestParams.BodyParam> fields, String charset,
                                    boolean contentTypeSet) throws IOException {
            String boundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");
            byte[][] heads = new byte[fields.size()][];
            long total = 0;
            for (int i = 0; i < fields.size(); i++) {
                RequestParams.BodyParam p = fields.get(i);
                StringBuilder h = new StringBuilder();
                h.append("--").append(boundary).append("\r\n");
                h.append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
                if (p.file != null) {
                    String mime = p.mimeType;
                    if (TextUtils.isEmpty(mime)) {
                        mime = URLConnection.guessContentTypeFromName(p.file.getName());
                    }
                    if (TextUtils.isEmpty(mime)) {
                        mime = "application/octet-stream";
                    }
                    h.append("; filename=\"").append(quote(p.file.getName())).append("\"\r\n");
                    h.append("Content-Type: ").append(mime).append("\r\n");
                    h.append("Content-Transfer-Encoding: binary\r\n\r\n");
                    total += p.file.length();
                } else {
                    h.append("\r\n");
                    h.append("Content-Type: text/plain; charset=").append(charset).append("\r\n\r\n");
                    total += (p.value == null ? "" : p.value).getBytes(charset).length;
                }
                heads[i] = h.toString().getBytes(charset);
                total += heads[i].length + 2;
            }
            byte[] tail = ("--" + boundary + "--\r\n").getBytes(charset);
            total += tail.length;

            if (!contentTypeSet) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = new ProgressOutputStream(conn.getOutputStream(), total);
            try {
                byte[] buf = new byte[8192];
                for (int i = 0; i < fields.size(); i++) {
                    RequestParams.BodyParam p = fields.get(i);
                    out.write(heads[i]);
                    if (p.file != null) {
                        InputStream in = new FileInputStream(p.file);
                        try {
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                if (handler.isCancelled()) {
                                    throw new IOException("cancelled");
                                }
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write((p.value == null ? "" : p.value).getBytes(charset));
                    }
                    out.write('\r');
                    out.write('\n');
                }
                out.write(tail);
            } finally {
                out.close();
            }
        }

        private static String quote(String s) {
            return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
        }

        /** Counts the bytes written and reports them as upload progress. */
        private final class ProgressOutputStream extends FilterOutputStream {
            private final long total;
            private long written;

            ProgressOutputStream(OutputStream out, long total) {
                super(out);
                this.total = total;
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written++;
                progress(total, written, true, false);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                written += len;
                progress(total, written, true, false);
            }

            @Override
            public void close() throws IOException {
                progress(total, written, true, true);
                super.close();
            }
        }

        // ----- answer ------------------------------------------------------------------------

        private String readString(HttpURLConnection conn, InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            long total = conn.getContentLength();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                    read += n;
                    progress(total, read, false, false);
                }
                progress(total, read, false, true);
            } finally {
                in.close();
            }
            return new String(bytes.toByteArray(), charsetOf(conn.getContentType()));
        }

        /** Writes the answer into target (appending from offset when resuming); null when cancelled. */
        private File readToFile(HttpURLConnection conn, long offset) throws IOException {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : length + offset;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, offset > 0);
            try {
                byte[] buf = new byte[8192];
                long read = offset;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (handler.isCancelled()) {
                        return null;
                    }
                    out.write(buf, 0, n);
                    read += n;
                    progress(total, read, false, false);
                }
                progress(total, read, false, true);
            } finally {
                out.close();
                in.close();
            }
            File result = target;
            if (autoRename) {
                String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
                if (!TextUtils.isEmpty(name)) {
                    File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
                    if (!renamed.equals(target.getAbsoluteFile())) {
                        if (renamed.exists()) {
                            renamed.delete();
                        }
                        if (target.renameTo(renamed)) {
                            result = renamed;
                        }
                    }
                }
            }
            return result;
        }

        private static String fileNameOf(String disposition) {
            if (disposition == null) {
                return null;
            }
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i < 0) {
                return null;
            }
            String name = disposition.substring(i + "filename=".length()).trim();
            int semi = name.indexOf(';');
            if (semi >= 0) {
                name = name.substring(0, semi).trim();
            }
            if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
                name = name.substring(1, name.length() - 1);
            }
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw name
            }
            name = new File(name).getName();
            return name.length() == 0 ? null : name;
        }

        private static String charsetOf(String contentType) {
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    String p = part.trim();
                    if (p.toLowerCase().startsWith("charset=")) {
                        String cs = p.substring("charset=".length()).replace("\"", "").trim();
                        try {
                            if (java.nio.charset.Charset.isSupported(cs)) {
                                return cs;
                            }
                        } catch (Exception ignored) {
                            // fall back to UTF-8
                        }
                    }
                }
            }
            return "UTF-8";
        }

        // ----- main-thread delivery ------------------------------------------------------------

        private void progress(final long total, final long current, final boolean uploading, boolean force) {
            if (callBack == null) {
                return;
            }
            long now = System.currentTimeMillis();
            if (!force && now - lastProgress < PROGRESS_INTERVAL) {
                return;
            }
            lastProgress = now;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!handler.isCancelled()) {
                        callBack.onLoading(total, current, uploading);
                    }
                }
            });
        }

        private void deliverSuccess(final ResponseInfo<T> info) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        }

        private void deliverFailure(final HttpException error, final String msg) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, msg);
                }
            });
        }

        /** On the main thread: the outcome, or onCancelled once the request was cancelled. */
        private void deliver(final Runnable outcome) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack == null) {
                        return;
                    }
                    if (handler.isCancelled()) {
                        callBack.onCancelled();
                    } else {
                        outcome.run();
                    }
                }
            });
        }

        private void deliverCancelled() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onCancelled();
                    }
                }
            });
        }
    }

    private static String buildUrl(String url, RequestParams params) throws UnsupportedEncodingException {
        List<NameValuePair> query = params.getQueryStringParams();
        if (query.isEmpty()) {
            return url;
        }
        String charset = params.getCharset();
        StringBuilder sb = new StringBuilder(url);
        for (NameValuePair p : query) {
            if (p.getName() == null) {
                continue;
            }
            char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getName(), charset)).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
        }
        return sb.toString();
    }
}
