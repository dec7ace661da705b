/*
 * Drives ApiStandIn directly over HttpURLConnection, with plain JUnit and no Robolectric. Each
 * test starts a server on port 0 over a fresh temporary data directory and stops it afterwards,
 * building URLs from baseUrl() or port(). The tests pin three behaviours: endpoint requests answer
 * with <endpoint>.json or a JSON 404 body, paths under /files/ are served byte for byte from
 * data/files, and each request is appended as a JSON line to data/requests.log.
 */
package com.mellania.ejianli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.ApiStandIn;

/** The API stand-in alone (plain JUnit, its own instance): the 404 answer, data files, files/ and the log. */
public class ApiStandInFilesTest {

    private Path data;
    private ApiStandIn standIn;

    @Before
    public void setUp() throws IOException {
        data = Files.createTempDirectory("standin-test");
        standIn = ApiStandIn.start(0, data);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void endpointWithoutDataAnswers404() throws IOException {
        // The endpoint is the first path segment, getNothing, and no getNothing.json was written
        // to the data directory.
        HttpURLConnection c = open(standIn.baseUrl() + "/getNothing/12?x=1");
        // A missing endpoint still gets HTTP 200; the 404 exists only as the errcode string in the
        // body.
        assertEquals(200, c.getResponseCode());
        assertEquals("{\"errcode\":\"404\",\"msg\":\"no data for getNothing\"}",
                new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void endpointAnswersItsDataFileWhateverTheIds() throws IOException {
        String json = "{\"errcode\":\"200\",\"msg\":{\"name\":\"项目\"}}";
        // The file is written after start, so data files are read when a request comes in, not at
        // startup.
        Files.write(data.resolve("getProjects.json"), json.getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = open(standIn.baseUrl() + "/getProjects/7/2");
        assertEquals(json, new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void filesAreServedAsTheyAre() throws IOException {
        // The zero and 0xff bytes would not survive a text round trip, so array equality shows the
        // file is sent unaltered.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.createDirectories(data.resolve("files/img"));
        Files.write(data.resolve("files/img/a.png"), png);

        HttpURLConnection c = open("http://127.0.0.1:" + standIn.port() + "/files/img/a.png");
        assertEquals(200, c.getResponseCode());
        assertEquals("image/png", c.getContentType());
        assertArrayEquals(png, read(c.getInputStream()));

        // A missing file, unlike a missing endpoint, gets a real HTTP 404 status.
        assertEquals(404, open("http://127.0.0.1:" + standIn.port() + "/files/img/none.png").getResponseCode());

        List<String> log = Files.readAllLines(data.resolve("requests.log"), StandardCharsets.UTF_8);
        assertEquals(2, log.size());
        // The prefix check relies on the key order method, path, endpoint. Both file requests are
        // logged, the 404 one included, and file requests carry a null endpoint.
        assertTrue(log.get(0), log.get(0).startsWith("{\"method\":\"GET\",\"path\":\"/files/img/a.png\",\"endpoint\":null"));
    }

    private static HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
