/*
 * Robolectric tests that run ContractNet calls against the ApiServer test server and check both
 * the callback and the request that reached the server. Before each test, setUp resets ApiServer
 * and saves a token. Each test first gives ApiServer a canned answer with put. It then calls one
 * ContractNet method with a callback that writes into a two-slot array, and waitFor runs the main
 * looper until one slot is filled. The success test also reads ApiServer's request log to check
 * the method, the authorization value and the query parameters that were sent.
 */
package com.mellania.ejianli.ui.contract.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.testsupport.ApiServer;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoListEntity;
import com.mellania.ejianli.ui.contract.entity.HtUserAuthorityEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * ContractNet sends the stored token and the caller's parameters to the endpoint, parses an
 * errcode 200 answer into the callback's entity type, and reports any other errcode with its msg.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractNetTest {

    /**
     * Robolectric's application context, used both for SpUtils and as the context argument of the
     * ContractNet calls.
     */
    private Context context;

    @BeforeClass
    public static void startStandIn() {
        // Started once for the class, before any test, so every test can register answers on the
        // same server.
        ApiServer.start();
    }

    @Before
    public void setUp() {
        // The first test expects exactly one logged getHtBaseInfoList request, which relies on
        // this reset running before every test.
        ApiServer.reset();
        context = RuntimeEnvironment.getApplication();
        // The list test expects this exact value, "token-7", as the authorization of the logged
        // request, with no prefix added.
        SpUtils.getInstance(context).save("token", "token-7");
    }

    @Test
    public void listAnswerIsParsedIntoTheCallbacksEntity() throws Exception {
        // errcode is sent as the string "200", and msg is an object holding the paging counts and
        // one contract row; confirm_time is never asserted.
        ApiServer.put("getHtBaseInfoList", "{\"errcode\":\"200\",\"msg\":{\"totalPage\":2,\"curPage\":1,"
                + "\"totalRecorder\":16,\"contractLists\":[{\"contract_id\":41,\"base_info_id\":52,"
                + "\"contract_name\":\"主体施工合同\",\"contract_number\":\"HT-001\",\"item_name\":\"执行中\","
                + "\"confirm_time\":\"1700000000\"}]}}");
        // got[0] receives the success entity and got[1] the failure message; an array lets the
        // anonymous callback write results that waitFor polls.
        final Object[] got = new Object[2];
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", "3001");
        params.addQueryStringParameter("pageIndex", "1");
        ContractNet.INSTANCE.getHtBaseInfoList(params, new MyCallBack<HtBaseInfoListEntity>() {
            @Override
            public void onMySucess(HtBaseInfoListEntity entity) {
                got[0] = entity;
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                got[1] = msg;
            }
        }, context, false);
        // Blocks until one of the two callbacks has run, or fails after 10 s.
        waitFor(got);

        // The failure message doubles as the assertion text, so an unexpected onMyFail shows the
        // server's msg.
        assertNull((String) got[1], got[1]);
        HtBaseInfoListEntity.MsgBean msg = ((HtBaseInfoListEntity) got[0]).getMsg();
        assertEquals(16, msg.getTotalRecorder());
        assertEquals(2, msg.getTotalPage());
        HtBaseInfoListEntity.MsgBean.ContractListsBean row = msg.getContractLists().get(0);
        assertEquals(41, row.getContract_id());
        assertEquals(52, row.getBase_info_id());
        assertEquals("主体施工合同", row.getContract_name());
        assertEquals("HT-001", row.getContract_number());

        // Each log entry is a JSON string with "method", "authorization" and a "query" object, as
        // read below.
        List<String> log = ApiServer.requests("getHtBaseInfoList");
        assertEquals(1, log.size());
        JSONObject line = new JSONObject(log.get(0));
        assertEquals("GET", line.getString("method"));
        assertEquals("token-7", line.getString("authorization"));
        assertEquals("3001", line.getJSONObject("query").getString("project_group_id"));
        assertEquals("1", line.getJSONObject("query").getString("pageIndex"));
    }

    @Test
    public void otherErrcodeGoesToOnMyFailWithTheServersMsg() throws Exception {
        // Here msg is a plain string rather than an object; the test expects it to reach onMyFail
        // unchanged.
        ApiServer.put("getHtUserAuthority", "{\"errcode\":\"500\",\"msg\":\"无权限\"}");
        final Object[] got = new Object[2];
        ContractNet.INSTANCE.getHtUserAuthority(new RequestParams(), new MyCallBack<HtUserAuthorityEntity>() {
            @Override
            public void onMySucess(HtUserAuthorityEntity entity) {
                got[0] = entity;
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                got[1] = msg;
            }
        }, context);
        waitFor(got);

        // got[0] must stay null, so onMySucess was never called for errcode "500".
        assertNull(got[0]);
        assertEquals("无权限", got[1]);
    }

    /**
     * Loops until a slot is filled or the 10 s deadline passes. Each pass idles the main looper so
     * posted callbacks run, then sleeps 10 ms to let the request make progress. The final assert
     * tells a timeout apart from a wrong result.
     */
    private static void waitFor(Object[] got) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && got[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback within 10 s", got[0] != null || got[1] != null);
    }
}
