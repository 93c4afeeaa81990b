/*
 * Starts a local HttpServer before each test and calls the HttpUtils fetch helpers against it. The
 * /echo context answers with the request method, a non-ASCII character and the request body, all
 * in UTF-8. Each result therefore shows which method arrived, how the body was encoded and whether
 * the reply was decoded as UTF-8. /missing answers 404. Async results are stored in results under
 * their own key and checked once all five are present.
 */
package mvc.volley.com.volleymvclib.com.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn.zalrevo.Waits;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plain HTTP helpers fetch from a server: sync GET, async GET/POST, POST through HttpClient. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;
    private final Map<String, String> results = new ConcurrentHashMap<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (ex.getRequestMethod() + " 好 " + body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // A response length of -1 sends the 404 with no body.
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void fetchesFromTheServer() {
        assertEquals("GET 好 ", HttpUtils.syncFetchDataByGet(base + "/echo"));
        // A 404 gives the synchronous helper a null result.
        assertNull(HttpUtils.syncFetchDataByGet(base + "/missing"));

        HashMap<String, String> params = new HashMap<>();
        params.put("name", "a b");
        HttpUtils.asyncFetchDataByGet(base + "/echo", r -> results.put("get", r));
        // ConcurrentHashMap rejects null values, so the callbacks that can receive null store
        // String.valueOf of the result, the text "null".
        HttpUtils.asyncFetchDataByGet(base + "/missing", r -> results.put("missing", String.valueOf(r)));
        HttpUtils.asyncFetchDataByPost(base + "/echo", params, r -> results.put("post", r));
        HttpUtils.asyncFetchDataByPostAndHttpClient(base + "/echo", params, r -> results.put("client", r));
        HttpUtils.asyncFetchDataByPostAndHttpClient(base + "/echo", null, r -> results.put("clientFailed", String.valueOf(r)));
        Waits.until(() -> results.size() == 5);
        assertEquals("GET 好 ", results.get("get"));
        assertEquals("null", results.get("missing"));
        // The space in "a b" arrives form-encoded as "+", which gives the echoed body name=a+b.
        assertEquals("POST 好 name=a+b", results.get("post"));
        assertEquals("POST 好 name=a+b", results.get("client"));
        assertEquals("null", results.get("clientFailed"));
    }

    @Test
    public void userAgentNamesTheAppAndItsVersion() {
        // The message argument prints the actual agent string if the prefix check fails.
        assertTrue(HttpHelper.userAgent, HttpHelper.userAgent.startsWith("utophia/1.0 "));
    }
}
