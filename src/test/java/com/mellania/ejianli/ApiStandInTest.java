/*
 * Sends requests through the app's xUtils HttpUtils to the ApiServer support server under
 * Robolectric, then checks both the answer and the server's request log. The server is started
 * once for the class. Before each test it is reset and loaded with the shipped data files, so the
 * log holds only that test's requests. post() turns the asynchronous callback into a return value
 * by idling the main looper until a callback has run.
 */
package com.mellania.ejianli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.utils.ConstantUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own HttpUtils, sent to ConstantUtils.login, reaches the API stand-in: the answer is the
 * data file's body and the stand-in's log holds what was posted.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiStandInTest {

    @BeforeClass
    public static void startStandIn() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        ApiServer.reset();
        ApiServer.putShippedData();
    }

    @Test
    public void loginFormPostGetsDataFileAndIsLogged() throws Exception {
        // The app's login URL has to point at this server; otherwise the post below would go
        // elsewhere and nothing would be logged.
        assertEquals(ApiServer.url("login"), ConstantUtils.login);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "test-token");
        params.addBodyParameter("loginid", "demo");
        params.addBodyParameter("password", "e14fcd72fc01736928c70c08a0328de5");

        String[] answer = post(ConstantUtils.login, params);

        // answer[1] is set only by onFailure, so null means onSuccess ran; the message shown on
        // failure is that failure text.
        assertNull(answer[1], answer[1]);
        // The whole answer must equal the shipped login.json, read back as UTF-8.
        String expected = new String(Files.readAllBytes(ApiServer.dataDir().resolve("login.json")), StandardCharsets.UTF_8);
        assertEquals(expected, answer[0]);

        List<String> log = ApiServer.requests("login");
        assertEquals(1, log.size());
        JSONObject line = new JSONObject(log.get(0));
        assertEquals("POST", line.getString("method"));
        // The log keeps the full request path that ApiServer.url("login") produced.
        assertEquals("/app/api/login", line.getString("path"));
        assertEquals("test-token", line.getString("authorization"));
        // Form parameters are logged as a parsed object under fields, one key per parameter.
        assertEquals("demo", line.getJSONObject("fields").getString("loginid"));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", line.getJSONObject("fields").getString("password"));
    }

    @Test
    public void loginJsonBodyAsLoginSendsItIsLogged() throws Exception {
        // Login posts its fields as a JSON StringEntity
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginid", "demo");
        map.put("password", "e14fcd72fc01736928c70c08a0328de5");
        RequestParams params = new RequestParams();
        // A JSON StringEntity is not form-encoded, so the log keeps it as a raw string under body,
        // which the test parses again below.
        params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));

        String[] answer = post(ConstantUtils.login, params);

        assertNull(answer[1], answer[1]);
        assertEquals("200", new JSONObject(answer[0]).getString("errcode"));
        JSONObject body = new JSONObject(new JSONObject(ApiServer.requests("login").get(0)).getString("body"));
        assertEquals("demo", body.getString("loginid"));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", body.getString("password"));
    }

    /** Sends through the app's HttpUtils; returns {result, failure}. Callbacks run on the main looper. */
    private static String[] post(String url, RequestParams params) throws InterruptedException {
        // One-element arrays let the anonymous callback write results that this method reads after
        // the wait.
        final String[] out = new String[2];
        final boolean[] done = new boolean[1];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                out[0] = responseInfo.result;
                done[0] = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                out[1] = "failure: " + msg;
                done[0] = true;
            }
        });
        // Polls for up to 10 seconds. Idling the main looper runs the callbacks posted to it, and
        // the 10 ms sleep gives the background request time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback within 10 s", done[0]);
        return out;
    }
}
