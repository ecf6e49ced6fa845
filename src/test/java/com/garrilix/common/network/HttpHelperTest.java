/*
 * Posts through HttpHelper to a JDK HttpServer on the loopback address and checks which
 * NetCallback method fires, and with what code and message, for each way a request can end: a
 * readable answer, a 500, a cut-off JSON body, a body carrying the server's own refusal code, and
 * no server at all. setUp gives each path one fixed reply, starts the server and stores its
 * address as the API base URL, so the relative paths the tests post resolve to it. Every test
 * posts with request code 7 and reads the Outcome the callback filled.
 */
package com.garrilix.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilix.common.bean.AppConfigBean;
import com.pelletia.app.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import unnamed.ApiConfig;
import unnamed.SpUtils;

/** How requests fail: a server error, an unreadable answer, a refused request, no server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private HttpServer server;

    /** What the callback was told. */
    private static class Outcome implements HttpHelper.NetCallback<AppConfigBean> {
        AppConfigBean result;
        /**
         * A Boolean rather than a boolean, so null tells that onNetError has not run yet; post
         * waits until either this or result is set.
         */
        Boolean networkError;
        int code;
        String msg;

        @Override
        public void onNetResult(AppConfigBean result, int requestCode, String msg) {
            this.result = result;
            this.code = requestCode;
            this.msg = msg;
        }

        @Override
        public void onNetError(boolean isNetWorkError, int requestCode, String msg) {
            this.networkError = isNetWorkError;
            this.code = requestCode;
            this.msg = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.reset(null);
        // Port 0 lets the system pick a free port, which is read back when the base URL is stored.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer("/ok", 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"app_cp_cd_time\":12}}");
        answer("/refused", 200, "{\"code\":1001,\"msg\":\"missing code\"}");
        answer("/broken", 500, "");
        answer("/garbled", 200, "{\"code\":0,\"data\":");
        server.start();
        // The trailing slash lets a path such as "ok" follow the base directly.
        SpUtils.putString(ApiConfig.KEY_API_BASE_URL, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For sendResponseHeaders, -1 means no body while 0 would mean a chunked one, so the
            // empty 500 reply is sent with -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Outcome post(String path) {
        Outcome outcome = new Outcome();
        new HttpHelper().post(path, new HashMap<>(), AppConfigBean.class, 7, outcome);
        TestHost.waitFor(() -> outcome.result != null || outcome.networkError != null);
        return outcome;
    }

    @Test
    public void answerComesBackAsItsData() {
        Outcome outcome = post("ok");
        assertEquals(12, outcome.result.getApp_cp_cd_time());
        assertEquals(7, outcome.code);
    }

    @Test
    public void serverErrorIsNotANetworkError() {
        Outcome outcome = post("broken");
        assertFalse(outcome.networkError);
        // The HTTP status comes back here in place of the request code 7.
        assertEquals(500, outcome.code);
    }

    @Test
    public void unreadableAnswerIsABadResponse() {
        Outcome outcome = post("garbled");
        assertFalse(outcome.networkError);
        assertEquals(HttpHelper.CODE_BAD_RESPONSE, outcome.code);
    }

    @Test
    public void refusedRequestCarriesTheServersCodeAndReason() {
        Outcome outcome = post("refused");
        assertFalse(outcome.networkError);
        // A nonzero code in the body reaches onNetError with the body's own code and msg instead
        // of the request code.
        assertEquals(1001, outcome.code);
        assertEquals("missing code", outcome.msg);
    }

    @Test
    public void noServerIsANetworkError() {
        // Stopped before the post so the connection fails; this case reports a network error and
        // keeps the request code 7.
        server.stop(0);
        Outcome outcome = post("ok");
        assertTrue(outcome.networkError);
        assertEquals(7, outcome.code);
    }
}
