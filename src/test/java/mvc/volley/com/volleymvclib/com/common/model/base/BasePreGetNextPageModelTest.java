/*
 * Tests the prefetching pager against a local HTTP server that serves two pages. Model turns each
 * Page reply into list items and a has-next flag, and builds its request URL from a page counter
 * that a refresh resets and each next-page request increments. After a refresh, the test expects
 * the model to fetch page 2 in the background into mNextPageData. The first getNextPageData is
 * then answered at once from that buffer, and the second reports the end without a third request.
 */
package mvc.volley.com.volleymvclib.com.common.model.base;

import static org.junit.Assert.assertEquals;

import com.cn.zalrevo.Waits;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A two-page list served by a local server: refresh, background prefetch, next page, end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class BasePreGetNextPageModelTest {
    /**
     * Parsed JSON reply: this page's items and whether another page follows; the code field comes
     * from BaseResponseData.
     */
    public static class Page extends BaseResponseData {
        public List<String> list;
        public boolean more;
    }

    static class Model extends BasePreGetNextPageModel<String> {
        String base;
        /**
         * Read by send, so it must be set before each request: refresh sets it to 1 and each
         * next-page request adds one before sending.
         */
        int page;

        /**
         * The response code itself is the success status; the server always answers 0.
         */
        protected int checkResponseIsSuccess(BaseResponseData d) { return d.getCode(); }
        protected ArrayList<String> getResponseResultList(BaseResponseData d, boolean r) { return new ArrayList<>(((Page) d).list); }
        protected String getPageContextFromResponse(BaseResponseData d) { return "" + page; }
        protected boolean getHasNextPageFromResponse(BaseResponseData d) { return ((Page) d).more; }
        protected int sendRefreshDataRequest() { page = 1; return send(); }
        protected int sendGetNetxPageRequest() { page++; return send(); }
        /**
         * On page 2 this requests base + "/page?p=2", with the model as listener; it returns the
         * sequence number that sendGetRequest hands out.
         */
        int send() { return ProtocolManager.getInstance().sendGetRequest(base + "/page?p=" + page, null, Page.class, this); }
    }

    @Test
    public void refreshesPrefetchesNextPageAndStops() throws Exception {
        // Counts every request, so the test can prove that the call after the last page sends
        // nothing.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", ex -> {
            hits.incrementAndGet();
            // The query is "p=N", so substring(2) leaves N; more is p < 2, true for page 1 and
            // false for page 2.
            int p = Integer.parseInt(ex.getRequestURI().getQuery().substring(2));
            byte[] out = ("{\"code\":0,\"more\":" + (p < 2) + ",\"list\":[\"p" + p + "a\",\"p" + p + "b\"]}").getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        Model m = new Model();
        m.base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> events = new ArrayList<>();
        // Each event is recorded as "code isRefresh hasNext".
        m.register((model, code, msg, processData, isRefresh, hasNext) -> events.add(code + " " + isRefresh + " " + hasNext));

        m.refreshData();
        // Waits for the background prefetch of page 2 to land, so both requests are done before
        // anything is asserted.
        Waits.until(() -> !m.mNextPageData.isEmpty());
        assertEquals("[0 true true]", events.toString());
        assertEquals("[p1a, p1b]", m.getDataList().toString());

        // Served from the prefetched buffer, so the event and the appended items are checked with
        // no wait.
        m.getNextPageData();
        assertEquals("[0 true true, 0 false false]", events.toString());
        assertEquals("[p1a, p1b, p2a, p2b]", m.getDataList().toString());

        // With has-next already false, a third event "0 false false" is expected, while hits stays
        // 2: one request for the refresh and one for the prefetch.
        m.getNextPageData();
        assertEquals(false, m.isHasNextPage());
        assertEquals("0 false false", events.get(2));
        assertEquals(2, hits.get());
        server.stop(0);
    }
}
