/*
 * Loads one 12x9 PNG through ImageFetcher in three ways and checks the drawable each ImageView
 * ends up with. The image comes from a temp file, from a local HttpServer, and from an HTTP path
 * the server does not serve. Each ImageView is set as the activity's whole content with fixed
 * layout params, so the expected drawable sizes follow from that view size.
 */
package mvc.volley.com.volleymvclib.com.common.imageUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cn.zalrevo.Waits;

import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImageFetcherTest {
    @Test
    public void loadsAFileAndAnHttpImageAndShowsTheErrorImageForAMissingOne() throws Exception {
        File png = File.createTempFile("img", ".png");
        ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView iv = new ImageView(activity);
        activity.setContentView(iv, new FrameLayout.LayoutParams(100, 100));

        ImageFetcher.getInstance().loadImage(activity, png.getAbsolutePath(), iv);
        Waits.until(() -> iv.getDrawable() != null);
        // the 12x9 picture fitted into the 100x100 view
        assertEquals(100, iv.getDrawable().getIntrinsicWidth());
        // A width of 100 means a scale of 100/12, and 9 × 100/12 = 75.
        assertEquals(75, iv.getDrawable().getIntrinsicHeight());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            byte[] out = Files.readAllBytes(png.toPath());
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        ImageView web = new ImageView(activity);
        activity.setContentView(web, new FrameLayout.LayoutParams(90, 90));
        ImageFetcher.getInstance().loadImage(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", web);
        Waits.until(() -> web.getDrawable() != null);
        // centerCrop fills the 90x90 view
        assertEquals(90, web.getDrawable().getIntrinsicWidth());

        // a missing image shows the caller's error image
        ImageView missing = new ImageView(activity);
        activity.setContentView(missing, new FrameLayout.LayoutParams(90, 90));
        // The server has no context for /none.png, so it answers 404, and the error_ic passed as
        // the last argument is what the view shows.
        ImageFetcher.getInstance().loadImage(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/none.png", missing, R.drawable.error_ic);
        Waits.until(() -> missing.getDrawable() != null);
        server.stop(0);
        // The server is stopped only after the error image has arrived. The shadow records which
        // resource id the drawable was created from.
        assertEquals(R.drawable.error_ic, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
