/*
 * Displays a 6x4 PNG in SinglePictureView, first from a file written to the cache directory and
 * then from a local HTTP server. Waits.until waits for the bitmap to arrive asynchronously. The
 * size passed to doDisplay sets the image view's width independently of the bitmap's own size, and
 * the progress bar is hidden once loading ends. Glide is torn down after each test so its loaders
 * and caches do not carry over.
 */
package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.Headers;
import com.cn.zalrevo.Waits;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The full-screen preview shows a picture at the size asked for and hides its spinner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SinglePictureViewTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void showsAPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 6x4 bitmap has a width that differs from the requested 300, so the asserts can
            // tell the bitmap's size apart from the view's.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SinglePictureView view = new SinglePictureView(activity);
        activity.setContentView(view);
        // Width 300 and height 200 size the image view, while the loaded bitmap keeps its own 6 px
        // width.
        view.doDisplay(file.getPath(), 300, 200);
        Waits.until(() -> view.getBitmap() != null);
        assertEquals(6, view.getBitmap().getWidth());
        assertEquals(300, view.getLargeImageView().getLayoutParams().width);
        assertEquals(View.GONE, view.progressBar.getVisibility());

        // An empty path still leaves a drawable in the image view.
        view.doDisplay("", 100, 100);
        assertNotNull(view.getLargeImageView().getDrawable());
    }

    @Test
    public void showsAPictureByItsPathOnTheServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/p.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            // Closing the exchange ends the response, so the client receives the full body.
            ex.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SinglePictureView view = new SinglePictureView(activity);
        activity.setContentView(view);
        // Default Glide headers are set on the view before the remote load starts.
        view.setHeaders(Headers.DEFAULT);
        // The relative path "img/p.png" is joined to the base URL ending in "/", so the request
        // reaches the context registered above.
        view.doDisplay("img/p.png", 300, 200, "space", "uuid", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Waits.until(() -> view.getBitmap() != null);
        // The server is stopped only after the bitmap has arrived, so the download cannot be cut
        // off.
        server.stop(0);
        assertEquals(6, view.getBitmap().getWidth());
    }
}
