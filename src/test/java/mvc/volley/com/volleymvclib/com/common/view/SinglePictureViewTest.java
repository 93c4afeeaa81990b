package mvc.volley.com.volleymvclib.com.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cn.zalrevo.Waits;

import java.io.File;
import java.io.FileOutputStream;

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
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SinglePictureView view = new SinglePictureView(activity);
        activity.setContentView(view);
        view.doDisplay(file.getPath(), 300, 200);
        Waits.until(() -> view.getBitmap() != null);
        assertEquals(6, view.getBitmap().getWidth());
        assertEquals(300, view.getLargeImageView().getLayoutParams().width);
        assertEquals(View.GONE, view.progressBar.getVisibility());

        view.doDisplay("", 100, 100);
        assertNotNull(view.getLargeImageView().getDrawable());
    }
}
