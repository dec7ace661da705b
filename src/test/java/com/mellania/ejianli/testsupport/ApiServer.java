package com.mellania.ejianli.testsupport;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ApiStandIn;

/**
 * The API stand-in (stubs/server/ApiStandIn) for tests: one per JVM, on a free port, with a temp data dir.
 * <p>
 * start() sets the system property {@code ejianli.api} (read by ConstantUtils) to
 * http://127.0.0.1:PORT/app/api; call it before app classes load (a static block or @BeforeClass).
 * Robolectric loads this class again in each sandbox, so the JVM-wide state lives in system properties
 * ({@code ejianli.api}, {@code ejianli.api.data}); the port never changes within a JVM. If ConstantUtils
 * was already loaded in the caller's class loader with another host, start() switches its endpoint
 * fields to the stand-in (as Login does when the user picks a server), so test order does not matter.
 */
public final class ApiServer {

    public static final String PROP = "ejianli.api";
    public static final String PROP_DATA = "ejianli.api.data";

    /** an interned literal: the same lock object in every class loader */
    private static final Object LOCK = "ejianli.api.lock";

    private ApiServer() {
    }

    /** Starts the stand-in once per JVM and points the app at it; returns the base URL. */
    public static String start() {
        synchronized (LOCK) {
            if (System.getProperty(PROP_DATA) == null) {
                try {
                    Path data = Files.createTempDirectory("ejianli-api");
                    ApiStandIn standIn = ApiStandIn.start(0, data);
                    System.setProperty(PROP, standIn.baseUrl());
                    System.setProperty(PROP_DATA, data.toAbsolutePath().toString());
                } catch (IOException e) {
                    throw new IllegalStateException("API stand-in did not start", e);
                }
            }
        }
        pointConstantUtilsAtStandIn();
        return base();
    }

    /** http://127.0.0.1:PORT/app/api */
    public static String base() {
        ensureStarted();
        return System.getProperty(PROP);
    }

    /** URL of base() + "/" + endpoint. */
    public static String url(String endpoint) {
        return base() + "/" + endpoint;
    }

    /** URL under which DATA_DIR/files/relPath is served. */
    public static String fileUrl(String relPath) {
        String b = base();
        return b.substring(0, b.indexOf('/', "http://".length())) + "/files/" + relPath;
    }

    public static Path dataDir() {
        ensureStarted();
        return Paths.get(System.getProperty(PROP_DATA));
    }

    /** Empties the data dir: no answers, no files, an empty log. */
    public static void reset() {
        try {
            deleteChildren(dataDir());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to base/endpoint[/...]: DATA_DIR/endpoint.json. */
    public static void put(String endpoint, String json) {
        write(dataDir().resolve(endpoint + ".json"), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A file served as it is at fileUrl(relPath). */
    public static void putFile(String relPath, byte[] bytes) {
        write(dataDir().resolve("files").resolve(relPath), bytes);
    }

    /** Copies the shipped stubs/server/data (login answer, home page lists) into the data dir. */
    public static void putShippedData() {
        Path shipped = Paths.get(System.getProperty("basedir", ".")).resolve("stubs/server/data");
        try {
            copyTree(shipped, dataDir());
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy " + shipped.toAbsolutePath(), e);
        }
    }

    /** Every logged request, one JSON line each, oldest first. */
    public static List<String> requests() {
        Path log = dataDir().resolve("requests.log");
        try {
            return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : new ArrayList<String>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The logged requests to base/endpoint[/...]. */
    public static List<String> requests(String endpoint) {
        String key = "\"endpoint\":" + ApiStandIn.quote(endpoint) + ",";
        List<String> out = new ArrayList<String>();
        for (String line : requests()) {
            if (line.contains(key)) {
                out.add(line);
            }
        }
        return Collections.unmodifiableList(out);
    }

    // ------------------------------------------------------------------------------------------

    private static void ensureStarted() {
        if (System.getProperty(PROP_DATA) == null) {
            start();
        }
    }

    /**
     * ConstantUtils reads ejianli.api once, when its class loads. If that happened (in this class
     * loader) before start(), its endpoint fields still name another host: switch them.
     */
    private static void pointConstantUtilsAtStandIn() {
        String target = System.getProperty(PROP);
        try {
            Class<?> c = Class.forName("com.mellania.ejianli.utils.ConstantUtils", true, ApiServer.class.getClassLoader());
            Field hostField = c.getField("base_url_host");
            String old = (String) hostField.get(null);
            if (target.equals(old)) {
                return;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == String.class) {
                    f.setAccessible(true);
                    String v = (String) f.get(null);
                    if (v != null && v.startsWith(old)) {
                        f.set(null, target + v.substring(old.length()));
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // no app classes on this class path: nothing to point
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Path file, byte[] bytes) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteChildren(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (DirectoryStream<Path> children = Files.newDirectoryStream(dir)) {
            for (Path p : children) {
                if (Files.isDirectory(p)) {
                    deleteChildren(p);
                }
                Files.delete(p);
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        try (DirectoryStream<Path> children = Files.newDirectoryStream(from)) {
            for (Path p : children) {
                Path target = to.resolve(p.getFileName().toString());
                if (Files.isDirectory(p)) {
                    copyTree(p, target);
                } else {
                    Files.write(target, Files.readAllBytes(p));
                }
            }
        }
    }
}
