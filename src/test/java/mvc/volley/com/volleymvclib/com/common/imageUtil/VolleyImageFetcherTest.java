/*
 * Serves an 8x8 PNG from a local HttpServer, but only to requests whose X-Token header is abc.
 * Images are then loaded through VolleyImageFetcher with and without that header, and the test
 * checks the success flag given to the callback and the drawable shown. A second test checks the
 * cache key that CacheKeyGlideUrl builds from a URL and a sign.
 */
package mvc.volley.com.volleymvclib.com.common.imageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.LazyHeaders;
import com.cn.zalrevo.Waits;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Images that need a header (e.g. a token) load through the fetcher; without it the load reports failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VolleyImageFetcherTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Glide keeps a process-wide instance, and tearing it down after each test keeps one
        // test's loads and caches out of the next.
        Glide.tearDown();
    }

    @Test
    public void loadsWithTheCallersHeaders() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = "abc".equals(ex.getRequestHeaders().getFirst("X-Token"));
            // Any other header value gets 403 with no body (length -1).
            ex.sendResponseHeaders(ok ? 200 : 403, ok ? png.size() : -1);
            if (ok) ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView iv = new ImageView(activity);
        activity.setContentView(iv);
        ArrayList<Boolean> results = new ArrayList<>();

        LazyHeaders headers = new LazyHeaders.Builder().addHeader("X-Token", "abc").build();
        // The callback records only the success flag, and the size of results tells the test when
        // the load has finished.
        VolleyImageFetcher.getInstance().loadImage(activity, base + "a.png", headers, iv, 0, 0, (ok, d) -> results.add(ok));
        Waits.until(() -> results.size() == 1);
        assertEquals(true, results.get(0));
        assertNotNull(iv.getDrawable());

        // LazyHeaders.DEFAULT carries no X-Token, so the server answers 403 and the callback
        // reports false.
        VolleyImageFetcher.getInstance().loadImage(activity, base + "b.png", LazyHeaders.DEFAULT, iv, 0, 0, (ok, d) -> results.add(ok));
        Waits.until(() -> results.size() == 2);
        assertEquals(false, results.get(1));

        // without the header the short overload shows the caller's error image
        ImageView err = new ImageView(activity);
        // This overload takes no headers, so the request is refused and error_ic is set instead.
        VolleyImageFetcher.getInstance().loadImage(activity, base + "c.png", err, R.drawable.error_ic);
        Waits.until(() -> err.getDrawable() != null);
        assertEquals(R.drawable.error_ic, shadowOf(err.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cacheKeyMapsStoreTypeAndAddsTheSign() {
        CacheKeyGlideUrl url = new CacheKeyGlideUrl("http://h.example/f?storeType=CLOUDDISK&id=1", LazyHeaders.DEFAULT, "s1");
        // storeType=CLOUDDISK becomes storeType=MESSAGE, the rest of the query is kept, and the
        // sign s1 is appended after @SIGN=.
        assertEquals("http://h.example/f?storeType=MESSAGE&id=1@SIGN=s1", url.getCacheKey());
    }
}
