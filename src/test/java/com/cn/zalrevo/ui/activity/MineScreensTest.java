/*
 * Drives the mine tab's screens through Robolectric against the ShopServer that AppTests.server()
 * starts once per class; the base URL it returns is kept for fetching uploaded images. fromMine
 * signs in as the given member, opens HomeActivity, switches to the mine tab and taps an entry,
 * then returns the activity that tap started, whose title and texts are then read. The feedback
 * test reads ShopServer's private static db through reflection to check the stored row. The image
 * test drives FeedbackActivity's picker through pick, which empties the upload folder first so
 * that each call counts and fetches only its own uploads.
 */
package com.cn.zalrevo.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.cn.zalrevo.AppTests;
import com.cn.zalrevo.R;
import com.cn.zalrevo.Waits;
import com.cn.zalrevo.stub.ShopServer;
import com.cn.zalrevo.utils.UploadUtils;
import com.lcw.library.imagepicker.ImagePickerActivity;
import com.mylhyl.acp.AcpActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's feedback, points mall, about and contact screens, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = AppTests.server();
    }

    /** Signs in, opens the mine tab, taps the entry and opens the screen it starts. */
    static Activity fromMine(String code, int id) {
        AppTests.signIn(code);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_mine).performClick();
        // Runs the tasks the tab click queued on the main looper, so the view with the given id
        // can be found by the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(id).performClick();
        // getNextStartedActivity takes the intent that the entry's click started, and
        // AppTests.open turns it into the activity returned.
        return AppTests.open(shadowOf(home).getNextStartedActivity());
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Walks the tree depth first, appending each TextView's text followed by "|"; other leaf views
     * add nothing, and hidden views are not skipped. For example, a group holding TextViews "A"
     * and "B" gives "A|B|".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * db is static, so Field.get takes null as its receiver; the feedback array is read again
     * after each submit so the latest rows are seen.
     */
    static List<Object> feedback() throws Exception {
        Field db = ShopServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JSONObject) db.get(null)).getJSONArray("feedback");
    }

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        Activity a = fromMine("feedback-member", R.id.rl_yjfk);
        assertEquals("意见反馈", title(a));
        // Counting first means the new row is expected at index stored, whatever earlier tests
        // have already stored.
        int stored = feedback().size();
        // The first tap has empty content, so it must be refused with the toast checked below and
        // nothing is stored.
        a.findViewById(R.id.tv_tj).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.ed_content)).setText("希望多上数码");
        ((TextView) a.findViewById(R.id.ed_phone)).setText("13800000009");
        a.findViewById(R.id.tv_tj).performClick();
        // The reply arrives asynchronously, and the screen finishing is the sign that the server
        // accepted the feedback.
        Waits.until(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        List<Object> all = feedback();
        assertEquals(stored + 1, all.size());
        JSONObject row = (JSONObject) all.get(stored);
        // Both fields are joined into one string, so a failure shows content and contact together.
        assertEquals("希望多上数码|13800000009", row.getString("content") + "|" + row.getString("contact"));
    }

    /**
     * Writes a blank w by h RGB image, as PNG when the name ends in ".png" and as JPEG otherwise;
     * big.jpg, for example, becomes a 2560x1920 JPEG.
     */
    static File image(File dir, String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        javax.imageio.ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    /** Taps the add cell, answers the picker with the paths, and returns what the server stored. */
    static List<byte[]> pick(FeedbackActivity a, boolean high, int uploads, File... files) throws Exception {
        File done = new File(UploadUtils.getRootFolder(), "ImageFile");
        // Only plain files are deleted; a missing folder is treated as an empty list.
        for (String n : done.exists() ? done.list() : new String[0]) new File(done, n).delete();
        AdapterView<?> grid = a.findViewById(R.id.gv_update_img);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // Checks that the tap went to the image picker and not to a permission request.
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        // The picker's reply carries the chosen paths under "selectItems" and the original-size
        // choice under "isHigh".
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths).putExtra("isHigh", high));
        Waits.until(() -> done.list() != null && done.list().length == uploads);
        String[] names = done.list();
        // Sorts by the number formed from each name's digits rather than by text, so a name with
        // digits 3 comes before one with 12. Every name must contain a digit, or parseInt throws.
        Arrays.sort(names, (x, y) -> Integer.parseInt(x.replaceAll("\\D", "")) - Integer.parseInt(y.replaceAll("\\D", "")));
        List<byte[]> stored = new ArrayList<>();
        for (String n : names) {
            // Each stored file is fetched back over HTTP from the server's img/ path, so the bytes
            // compared are those the server kept.
            try (InputStream in = new URL(base + "img/" + n).openStream()) {
                stored.add(in.readAllBytes());
            }
        }
        return stored;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs the app
    public void pickedImagesShowInTheGridAndAreUploaded() throws Exception {
        // Built directly, without sign-in, because only the picking and uploading are under test.
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.gv_update_img);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Without storage permission the first tap starts only AcpActivity; the null below
        // confirms that no picker started with it.
        assertEquals(AcpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Granting both permissions lets every later tap open the picker straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        File dir = a.getCacheDir();
        File big = image(dir, "big.jpg", 2560, 1920), tall = image(dir, "tall.png", 400, 1500), png = image(dir, "photo.png", 2400, 1800);
        // A zero-length file, created to check that an empty pick is skipped and not uploaded.
        File empty = new File(dir, "empty.jpg");
        empty.createNewFile();
        // Not original: a big JPEG is compressed, a long image kept as it is, the PNG after it still
        // re-encoded; an empty file is skipped.
        List<byte[]> stored = pick(a, false, 3, big, empty, tall, png);
        // The stored list is indexed in sorted upload-name order, which these checks take to be
        // the order the images were picked, without the skipped empty file.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.input_cod_chat_img_0)));
        assertFalse(Arrays.equals(Files.readAllBytes(big.toPath()), stored.get(0)));
        assertArrayEquals(Files.readAllBytes(tall.toPath()), stored.get(1));
        assertFalse(Arrays.equals(Files.readAllBytes(png.toPath()), stored.get(2)));
        // The adapter keeps "-1" first as the add-cell marker, followed by every picked path, the
        // skipped empty file included.
        assertEquals(Arrays.asList("-1", big.getPath(), empty.getPath(), tall.getPath(), png.getPath()), ((com.cn.zalrevo.ui.adapter.UpdateImgAdapter) grid.getAdapter()).imgs);

        // Original chosen: sent as it is; 5 MB or more is skipped. The add cell stays until six are in.
        File huge = new File(dir, "huge.jpg");
        // 5 << 20 is 5,242,880 bytes, exactly 5 MB, the boundary size that is already refused.
        Files.write(huge.toPath(), new byte[5 << 20]);
        // Expects nothing to be uploaded.
        pick(a, true, 0, huge);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.input_cod_chat_img_5)));
        // With five paths the add cell is still first.
        assertEquals("-1", grid.getAdapter().getItem(0));
        stored = pick(a, true, 1, big);
        assertArrayEquals(Files.readAllBytes(big.toPath()), stored.get(0));
        // A sixth path fills the grid, so the "-1" marker is gone from imgs.
        assertEquals(Arrays.asList(big.getPath(), empty.getPath(), tall.getPath(), png.getPath(), huge.getPath(), big.getPath()), ((com.cn.zalrevo.ui.adapter.UpdateImgAdapter) grid.getAdapter()).imgs);
        // peek does not consume the intent, so the same intent after tapping cell 0 means that the
        // tap, now on an image, started nothing.
        Intent last = shadowOf(a).peekNextStartedActivity();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertSame(last, shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void pointsMallLeadsToRecordsDetailAndExchange() {
        Activity shop = fromMine("mall-member", R.id.tv_jfsc);
        assertEquals("积分商城", title(shop));
        // Lets the mall's loaded content reach the views before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The message argument prints the whole screen text when the match fails.
        assertTrue(texts(shop.getWindow().getDecorView()), texts(shop.getWindow().getDecorView()).contains("积分兑好礼|兑换记录 >|积分兑换|"));
        shop.findViewById(R.id.tv_dhjl).performClick();
        // The records screen is opened and checked, but the rest of the test goes on using the
        // mall screen, which is still alive.
        Activity list = AppTests.open(shadowOf(shop).getNextStartedActivity());
        assertEquals("兑换记录", title(list));
        AdapterView<?> grid = shop.findViewById(R.id.gv_shop_content);
        // The first product cell shows exactly its name and its points price.
        assertEquals("积分商品1|500积分|", texts(grid.getChildAt(0)));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity detail = AppTests.open(shadowOf(shop).getNextStartedActivity());
        assertEquals("商品详情", title(detail));
        detail.findViewById(R.id.tv_jfdh).performClick();
        Activity done = AppTests.open(shadowOf(detail).getNextStartedActivity());
        assertEquals("兑换成功", title(done));
        assertTrue(texts(done.getWindow().getDecorView()).contains(done.getString(R.string.exchange_succ)));
    }

    @Test
    public void aboutAndContactShowTheirPages() {
        Activity about = fromMine("pages-member", R.id.rl_about);
        assertEquals("关于我们", title(about));
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_content)));
        // fromMine signs in again and builds a new HomeActivity, so each page is reached by the
        // same path as a user takes.
        Activity contact = fromMine("pages-member", R.id.rl_lxkf);
        assertEquals("联系客服", title(contact));
        assertTrue(texts(contact.getWindow().getDecorView()).contains(contact.getString(R.string.lxkf_content)));
    }
}
