// Stand-in for the platform's HTTP API server (the real server is not available here).
// JDK only (com.sun.net.httpserver), bound to 127.0.0.1. It holds no business logic and makes up no
// answers: it hands back the files it is given and writes down what it was sent.
//
//   java stubs/server/ApiStandIn.java PORT DATA_DIR [BASE]      (BASE defaults to /app/api; PORT 0 = any free port)
//
// - <BASE>/<endpoint>[/<id>...]  ->  the body of DATA_DIR/<endpoint>.json, as it is (HTTP 200);
//   with no such file: {"errcode":"404","msg":"no data for <endpoint>"} (HTTP 200, the app reads errcode).
//   Query string and ids after the endpoint do not change the answer.
// - any other path: the file DATA_DIR/files/<path> (a leading "/files/" is dropped), as it is;
//   with no such file: HTTP 404.
// - every request is appended as one JSON line to DATA_DIR/requests.log:
//   {"method","path","endpoint","query":{..},"authorization","fields":{..},"files":[{"field","name","size"}],"body"}
//   fields: url-encoded or multipart form fields (a name sent twice gets an array); body: the raw text of
//   any other request body (e.g. the JSON the app posts as a StringEntity).
//
// Tests start it in-process: ApiStandIn.start(0, dataDir) then port()/baseUrl(), stop().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiStandIn {

    public static final String DEFAULT_BASE = "/app/api";

    private static final Pattern ENDPOINT = Pattern.compile("[A-Za-z0-9_\\-]+");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final String base;
    private final Object logLock = new Object();

    private ApiStandIn(HttpServer server, ExecutorService executor, Path dataDir, String base) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
        this.base = base;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/server/ApiStandIn.java PORT DATA_DIR [BASE]");
            System.exit(2);
        }
        ApiStandIn s = start(Integer.parseInt(args[0]), Paths.get(args[1]), args.length > 2 ? args[2] : DEFAULT_BASE);
        System.out.println("ApiStandIn: " + s.baseUrl() + "  data " + s.dataDir.toAbsolutePath()
                + "  log " + s.dataDir.resolve("requests.log").toAbsolutePath());
        new CountDownLatch(1).await();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the default base /app/api. */
    public static ApiStandIn start(int port, Path dataDir) throws IOException {
        return start(port, dataDir, DEFAULT_BASE);
    }

    public static ApiStandIn start(int port, Path dataDir, String base) throws IOException {
        String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        if (!b.startsWith("/")) {
            b = "/" + b;
        }
        Files.createDirectories(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ApiStandIn");
                t.setDaemon(true);
                return t;
            }
        });
        final ApiStandIn standIn = new ApiStandIn(server, executor, dataDir, b);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    standIn.handle(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        // started from a daemon thread, so the server's dispatcher thread is a daemon too and never
        // keeps a test JVM alive; main() blocks on its own
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "ApiStandIn-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT + base, the value for the system property ejianli.api. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + base;
    }

    public Path dataDir() {
        return dataDir;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());

        String endpoint = null;
        if (path.equals(base) || path.startsWith(base + "/")) {
            String rest = path.length() > base.length() ? path.substring(base.length() + 1) : "";
            int slash = rest.indexOf('/');
            endpoint = slash >= 0 ? rest.substring(0, slash) : rest;
        }

        log(ex, method, path, endpoint, body);

        if (endpoint != null) {
            Path file = ENDPOINT.matcher(endpoint).matches() ? dataDir.resolve(endpoint + ".json") : null;
            byte[] answer;
            if (file != null && Files.isRegularFile(file)) {
                answer = Files.readAllBytes(file);
            } else {
                answer = ("{\"errcode\":\"404\",\"msg\":" + quote("no data for " + endpoint) + "}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            send(ex, method, 200, "application/json;charset=UTF-8", answer);
            return;
        }

        Path files = dataDir.resolve("files").toAbsolutePath().normalize();
        String rel = path.startsWith("/files/") ? path.substring("/files/".length()) : path.substring(1);
        Path file = files.resolve(rel).normalize();
        if (!rel.isEmpty() && file.startsWith(files) && Files.isRegularFile(file)) {
            send(ex, method, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
        } else {
            send(ex, method, 404, "application/json;charset=UTF-8",
                    ("{\"errcode\":\"404\",\"msg\":" + quote("no file " + path) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String method, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    // ---------------------------------------------------------------- request log

    private void log(HttpExchange ex, String method, String path, String endpoint, byte[] body) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        Charset charset = charset(contentType);

        Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
        List<String[]> files = new ArrayList<String[]>();
        String text = null;
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, charset), charset.name(), fields);
        } else if (ct.startsWith("multipart/")) {
            parseMultipart(body, contentType, charset, fields, files);
        } else if (body.length > 0) {
            text = new String(body, charset);
        }
        Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseUrlEncoded(rawQuery, "UTF-8", query);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"method\":").append(quote(method));
        sb.append(",\"path\":").append(quote(path));
        sb.append(",\"endpoint\":").append(endpoint == null ? "null" : quote(endpoint));
        sb.append(",\"query\":");
        appendMap(sb, query);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        sb.append(",\"authorization\":").append(auth == null ? "null" : quote(auth));
        sb.append(",\"fields\":");
        appendMap(sb, fields);
        sb.append(",\"files\":[");
        for (int i = 0; i < files.size(); i++) {
            String[] f = files.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"field\":").append(quote(f[0])).append(",\"name\":").append(quote(f[1]))
                    .append(",\"size\":").append(f[2]).append('}');
        }
        sb.append("],\"body\":").append(text == null ? "null" : quote(text));
        sb.append("}\n");

        synchronized (logLock) {
            Files.createDirectories(dataDir);
            Files.write(dataDir.resolve("requests.log"), sb.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static void appendMap(StringBuilder sb, Map<String, List<String>> map) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append(quote(e.getKey())).append(':');
            List<String> values = e.getValue();
            if (values.size() == 1) {
                sb.append(quote(values.get(0)));
            } else {
                sb.append('[');
                for (int i = 0; i < values.size(); i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(quote(values.get(i)));
                }
                sb.append(']');
            }
        }
        sb.append('}');
    }

    private static void add(Map<String, List<String>> map, String name, String value) {
        List<String> values = map.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            map.put(name, values);
        }
        values.add(value);
    }

    private static void parseUrlEncoded(String s, String charset, Map<String, List<String>> out) {
        if (s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            add(out, decode(name, charset), decode(value, charset));
        }
    }

    private static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DISP_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern DISP_FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private static Charset charset(String contentType) {
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1));
                } catch (RuntimeException e) {
                    // unknown charset: fall back to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** Splits a multipart body on its boundary; form fields go to fields, files to files (field, file name, size). */
    private static void parseMultipart(byte[] body, String contentType, Charset charset,
                                       Map<String, List<String>> fields, List<String[]> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) {
            return;
        }
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end, charset, fields, files);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Charset charset,
                                 Map<String, List<String>> fields, List<String[]> files) {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int contentStart;
        if (headersEnd >= 0 && headersEnd <= end) {
            contentStart = headersEnd + 4;
        } else {
            headersEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > end) {
                return;
            }
            contentStart = headersEnd + 2;
        }
        // header values may carry UTF-8 file names
        String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        Charset partCharset = charset;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                Matcher n = DISP_NAME.matcher(line);
                if (n.find()) {
                    name = n.group(1);
                }
                Matcher f = DISP_FILE.matcher(line);
                if (f.find()) {
                    fileName = f.group(1);
                }
            } else if (lower.startsWith("content-type:")) {
                Matcher c = CHARSET.matcher(line);
                if (c.find()) {
                    partCharset = charset(line);
                }
            }
        }
        int length = Math.max(0, end - contentStart);
        if (fileName != null) {
            files.add(new String[]{name == null ? "" : name, fileName, String.valueOf(length)});
        } else if (name != null) {
            add(fields, name, new String(body, contentStart, length, partCharset));
        }
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A JSON string literal. */
    public static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".pdf")) {
            return "application/pdf";
        } else if (n.endsWith(".zip")) {
            return "application/zip";
        } else if (n.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        } else if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html;charset=UTF-8";
        } else if (n.endsWith(".txt")) {
            return "text/plain;charset=UTF-8";
        }
        return "application/octet-stream";
    }
}
