/*
 * Checks ProtocolManager's GET, form POST and JSON POST, plus its error and cancel paths, against
 * a local server started before each test. The /echo handler returns as JSON the method, raw
 * query, Content-Type, Cookie and body it received, along with code 7 and two Set-Cookie headers.
 * /fail answers 500 with no body, and /bad answers 200 with text that is not JSON. Callbacks
 * arrive asynchronously and are stored as (seq, code, headers, data); await picks a result by the
 * sequence number that each send call returns.
 */
package mvc.volley.com.volleymvclib.com.common.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cn.zalrevo.Waits;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;
import mvc.volley.com.volleymvclib.com.android.volley.toolbox.HttpHeaderUtils;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Requests through ProtocolManager (queue started by MainApplication) to a local echo server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ProtocolManagerTest {
    /**
     * Field names match the keys the echo handler writes, so the parser fills them by name.
     */
    public static class Echo extends BaseResponseData {
        public String method, query, type, cookie, body;
    }

    private HttpServer server;
    private String base;
    private final ArrayList<Object[]> answers = new ArrayList<>();
    /**
     * Index 0 is the sequence number, 1 the result code, 2 the response headers and 3 the parsed
     * response object.
     */
    private final IProtocolListener listener = (seq, code, headers, data) -> answers.add(new Object[]{seq, code, headers, data});

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            Map<String, Object> m = new HashMap<>();
            m.put("code", 7);
            m.put("method", ex.getRequestMethod());
            m.put("query", ex.getRequestURI().getRawQuery());
            m.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            m.put("cookie", ex.getRequestHeaders().getFirst("Cookie"));
            m.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Two separate Set-Cookie headers let echoOf check that both values survive in the
            // header list.
            ex.getResponseHeaders().add("Set-Cookie", "a=1");
            ex.getResponseHeaders().add("Set-Cookie", "b=2");
            byte[] out = JSON.toJSONString(m).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // A length of -1 sends the headers with no body.
        server.createContext("/fail", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        server.createContext("/bad", ex -> {
            // 8 is the byte length of "not json".
            ex.sendResponseHeaders(200, 8);
            ex.getResponseBody().write("not json".getBytes());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls until a callback with this sequence number is recorded, then returns the first such
     * entry.
     */
    private Object[] await(int seq) {
        Waits.until(() -> answers.stream().anyMatch(a -> (int) a[0] == seq));
        return answers.stream().filter(a -> (int) a[0] == seq).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private Echo echoOf(int seq) {
        Object[] a = await(seq);
        assertEquals(7, a[1]);
        // Joins all Set-Cookie values with ";" and then sorts the split parts, so the check does
        // not depend on header order: "b=2;a=1" gives [a=1, b=2].
        String cookies = HttpHeaderUtils.getAllValue((ArrayList<HttpHeaderItem>) a[2], "Set-Cookie", ";");
        assertEquals("[a=1, b=2]", new java.util.TreeSet<>(java.util.Arrays.asList(cookies.split(";"))).toString());
        return (Echo) a[3];
    }

    @Test
    public void eachSendFormReachesTheServerAndParsesTheAnswer() {
        ProtocolManager pm = ProtocolManager.getInstance();
        HashMap<String, String> form = new HashMap<>();
        form.put("q", "a b");
        // The form is appended after the existing query and URL-encoded, so "a b" becomes "a+b"
        // after "x=1". The fourth argument arrives as the Cookie header.
        Echo get = echoOf(pm.sendGetRequest(base + "/echo?x=1", form, "tok", Echo.class, listener));
        assertEquals("GET", get.method);
        assertEquals("x=1&q=a+b", get.query);
        assertEquals("tok", get.cookie);

        Echo post = echoOf(pm.sendPostRequest(base + "/echo", form, "tok", Echo.class, listener));
        assertEquals("POST", post.method);
        assertTrue(post.type.startsWith("application/x-www-form-urlencoded"));
        // Only the start is checked, so anything after the form field does not fail the test.
        assertTrue(post.body.startsWith("q=a+b"));
        assertEquals("tok", post.cookie);

        HashMap<String, Object> json = new HashMap<>();
        json.put("n", 1);
        Echo jpost = echoOf(pm.sendPostJsonRequest(base + "/echo", json, "tok", Echo.class, listener));
        assertEquals("POST", jpost.method);
        assertTrue(jpost.type.startsWith("application/json"));
        assertEquals("{\"n\":1}", jpost.body);
        // getOriginalData keeps the raw response text along with the parsed fields.
        assertTrue(jpost.getOriginalData().contains("\"code\":7"));
    }

    @Test
    public void errorsAndCancel() {
        ProtocolManager pm = ProtocolManager.getInstance();
        // A 500 reply is expected to report NET_WORK_ERROR as both the callback code and the
        // data's code, with null headers.
        Object[] fail = await(pm.sendGetRequest(base + "/fail", null, Echo.class, listener));
        assertEquals(ErrorCode.NET_WORK_ERROR, fail[1]);
        assertEquals(ErrorCode.NET_WORK_ERROR, ((BaseResponseData) fail[3]).getCode());
        assertNull(fail[2]);

        // A 200 reply that is not JSON is expected to report PARSE_ERROR in the same two places.
        Object[] bad = await(pm.sendGetRequest(base + "/bad", null, Echo.class, listener));
        assertEquals(ErrorCode.PARSE_ERROR, bad[1]);
        assertEquals(ErrorCode.PARSE_ERROR, ((BaseResponseData) bad[3]).getCode());

        // Clearing first means the count below covers only the cancelled request and the one after
        // it.
        answers.clear();
        int cancelled = pm.sendGetRequest(base + "/echo", null, Echo.class, listener);
        pm.cancelRequest(cancelled);
        await(pm.sendGetRequest(base + "/echo", null, Echo.class, listener));
        // The cancelled request must not have called the listener, so only the later request's
        // answer is recorded.
        assertEquals(1, answers.size());
    }
}
