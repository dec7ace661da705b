/*
 * Builds MultipartRequest objects and inspects getBody and getBodyContentType without ever sending
 * a request. Three constructor shapes are covered: parallel lists of part names and file lists, a
 * single named file, and a null file whose list field is sent as JSON. Parts are found in the body
 * by their Content-Disposition text and the CRLF layout.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellania.ejianli.bean.InquirySituation;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipartRequestTest {

    /**
     * Creates the files for each test and removes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A no-op listener is enough because no request is queued.
     */
    private static final Response.ErrorListener NO_ERROR = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Test
    public void bodyHoldsEachFieldAndEachFileUnderItsPartName() throws Exception {
        // Known bytes let the assertions find the file content between its part header and the
        // next CRLF.
        File img = tmp.newFile("a.jpg");
        FileOutputStream out = new FileOutputStream(img);
        out.write("IMGDATA".getBytes("UTF-8"));
        out.close();
        // Left empty; only its part header is checked.
        File sign = tmp.newFile("sign.png");

        // names and files run in parallel: names.get(i) is the part name for each file in
        // files.get(i), so "imgs" gets a.jpg and "sign" gets sign.png.
        List<String> names = new ArrayList<String>();
        names.add("imgs");
        names.add("sign");
        List<List<File>> files = new ArrayList<List<File>>();
        List<File> imgs = new ArrayList<File>();
        imgs.add(img);
        files.add(imgs);
        List<File> signs = new ArrayList<File>();
        signs.add(sign);
        files.add(signs);
        Map<String, Object> params = new HashMap<String, Object>();
        // An Integer value is written as its text, so the part body is "12".
        params.put("notice_id", 12);
        params.put("content", "已整改");

        // Port 9 on localhost is never contacted here; only the built body is inspected.
        MultipartRequest request = new MultipartRequest("http://127.0.0.1:9/x", NO_ERROR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, names, files, params);

        String body = new String(request.getBody(), "UTF-8");
        String type = request.getBodyContentType();
        // The boundary is read from the content type so the closing delimiter can be checked.
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());

        assertEquals(Request.Method.POST, request.getMethod());
        assertTrue(type.startsWith("multipart/form-data"));
        // A field part is: name header, Content-Type text/plain with UTF-8, a blank line, the
        // value, then CRLF.
        assertTrue(body.contains("name=\"notice_id\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n12\r\n"));
        assertTrue(body.contains("\r\n\r\n已整改\r\n"));
        // The .jpg file gets Content-Type image/jpeg, and its raw bytes follow the blank line.
        assertTrue(body.contains("name=\"imgs\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nIMGDATA\r\n"));
        assertTrue(body.contains("name=\"sign\"; filename=\"sign.png\""));
        // The body must end with the closing delimiter "--boundary--" and CRLF.
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void singleFileConstructorSendsTheFileUnderTheGivenName() throws Exception {
        File file = tmp.newFile("light.jpg");
        Map<String, String> params = new HashMap<String, String>();
        MultipartRequest request = new MultipartRequest("http://127.0.0.1:9/x", NO_ERROR,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                    }
                }, "img", file, params);

        String body = new String(request.getBody(), "UTF-8");
        assertTrue(body.contains("name=\"img\"; filename=\"light.jpg\""));
    }

    @Test
    public void aListFieldGoesOutAsItsJson() throws Exception {
        InquirySituation situation = new InquirySituation();
        situation.name = "钢筋";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("situation", Collections.singletonList(situation));
        // A null listener and a null file cast to File pick the single-file constructor; the body
        // must still be built with the remaining fields.
        MultipartRequest request = new MultipartRequest("http://127.0.0.1:9/x", NO_ERROR, null, "imgs", (File) null, params);

        String body = new String(request.getBody(), "UTF-8");
        String part = body.substring(body.indexOf("name=\"situation\""));
        // Cuts the part value from just after the header's blank line, +4 for "\r\n\r\n", up to
        // the next "\r\n--" delimiter.
        part = part.substring(part.indexOf("\r\n\r\n") + 4, part.indexOf("\r\n--"));
        // The list is written as a JSON array of objects carrying the name field.
        assertEquals("钢筋", new JSONArray(part).getJSONObject(0).getString("name"));
    }
}
