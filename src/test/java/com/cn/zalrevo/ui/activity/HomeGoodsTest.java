/*
 * Exercises the home tab and the product detail end to end, reaching HomeActivity through
 * MainActivity and SplashActivity after signing in, and checks the views against what ShopServer
 * serves. Helpers walk the view tree (find, shown), reach each category page's grid, read the
 * detail's six draw-code slots, and query the server directly with the member's session cookie, so
 * shown codes can be compared with stored tickets. Some tests script ShopServer by failing a path,
 * holding replies until named steps, or changing config. Where a test fails a path or changes
 * config it restores that in a finally block. The static detail and detailController hold the last
 * opened detail screen for slots() and newIntent.
 */
package com.cn.zalrevo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cn.zalrevo.AppTests;
import com.cn.zalrevo.R;
import com.cn.zalrevo.Waits;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.stub.ShopServer;
import com.cn.zalrevo.ui.adapter.CjmAdapter;
import com.cn.zalrevo.ui.fragment.HomeFragment;
import com.cn.zalrevo.ui.vew.HomeContentView;
import com.cn.zalrevo.ui.vew.HomeTopView;
import com.youth.banner.Banner;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab and the product detail with its draw codes, run from the app's own entry against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeGoodsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTests.server();
    }

    /** A tap on draw in an earlier test must not count as this test's fast second tap. */
    @Before
    public void clearFastClick() throws Exception {
        // lastClickTime is a static field of FastClickUtil, so reflection sets it to zero, making
        // the next tap look long after any earlier one.
        java.lang.reflect.Field last = com.cn.zalrevo.utils.FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first: first the view itself, then each child in index order, returning
        // the first match or null.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts shown under a view, each in brackets. */
    static String shown(View v) {
        // Anything not VISIBLE hides its whole subtree, so GONE and INVISIBLE both give "".
        if (v.getVisibility() != View.VISIBLE) return "";
        // Empty TextViews add nothing; a product cell with a name and a price gives, for example,
        // "[口红礼盒][¥299]".
        String s = v instanceof TextView && ((TextView) v).length() > 0 ? "[" + ((TextView) v).getText() + "]" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static HomeActivity home(String member) throws Exception {
        AppTests.signIn(member);
        // Reset because tabIndex is static, so home opens on the home tab whatever an earlier test
        // left.
        HomeActivity.tabIndex = 0;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main starts splash, and splash starts home; each AppTests.open builds the activity from
        // the intent its predecessor started.
        HomeActivity home = (HomeActivity) AppTests.open(shadowOf(AppTests.open(shadowOf(main).getNextStartedActivity())).getNextStartedActivity());
        // Waits until the content row is in the view tree, which later steps take as the tab
        // having loaded.
        Waits.until(() -> find(home.getWindow().getDecorView(), HomeContentView.class) != null);
        return home;
    }

    @Test
    public void homeTab() throws Exception {
        HomeActivity home = home("home-tab-member");
        View root = home.getWindow().getDecorView();
        HomeTopView top = find(root, HomeTopView.class);
        Banner banner = top.findViewById(R.id.banner);
        ViewFlipper vf = top.findViewById(R.id.vf);
        // The banner holds the two adverts the server lists; the flipper holds the three winners'
        // product names.
        assertEquals(2, banner.getRealCount());
        assertEquals("蓝牙耳机 智能手机 口红礼盒 ", winners(vf));
        // the strip and the pager follow each other
        HomeContentView content = find(root, HomeContentView.class);
        ViewPager pager = content.findViewById(R.id.viewpager);
        RecyclerView strip = root.findViewById(R.id.rv_title);
        // A strip cell is created and bound to position 2 outside the layout; clicking it must
        // move the pager to page 2.
        RecyclerView.ViewHolder cell = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(cell, 2);
        cell.itemView.performClick();
        Waits.until(() -> pager.getCurrentItem() == 2);
        // The reverse direction: moving the pager must move the strip's highlight, read through
        // selected().
        pager.setCurrentItem(1);
        Waits.until(() -> selected(strip) == 1);
        // each page lists its category; a product opens its detail
        Waits.until(() -> grid(pager, 2) != null && shown(grid(pager, 2)).equals("[口红礼盒][¥299]"));
        AdapterView<?> grid = grid(pager, 2);
        // Clicking the first product starts the detail with the product id "6" and its category id
        // "3".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("id"));
        assertEquals("3", detail.getStringExtra("cid"));
        // the strip shows over the list once the banner row has scrolled away: scrolled on the two-row 数码 page, once
        // every page has its products and the pager is measured again on that page, so no later answer changes the list
        pager.setCurrentItem(0);
        pager.requestLayout();
        // Pages 0 and 1 must both have products and the pager must have finished layout, so the
        // list height no longer changes before it is scrolled.
        Waits.until(() -> grid(pager, 0).getCount() > 0 && grid(pager, 1).getCount() > 0 && !pager.isLayoutRequested());
        // The banner row's parent is the home ListView holding both rows, the banner row at
        // position getHeaderViewsCount() and the content row after it.
        ListView list = (ListView) top.getParent();
        // A 30-pixel scroll leaves the banner row partly in view, so the strip stays hidden;
        // selecting the content row pushes the banner row away and the strip must appear.
        list.scrollListBy(30);
        Waits.until(() -> true);
        assertEquals(View.GONE, strip.getVisibility());
        list.setSelection(list.getHeaderViewsCount() + 1);
        Waits.until(() -> strip.getVisibility() == View.VISIBLE);
        // a re-bind of both rows repeats neither pages nor winners
        list.getAdapter().getView(list.getHeaderViewsCount(), top, list);
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, content, list);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("蓝牙耳机 智能手机 口红礼盒 ", winners(vf));
        // 去看看 → posts tab, a banner tap → lottery tab, the guide opens the introduction
        Waits.until(() -> find(banner, ImageView.class) != null);
        // Banner images load asynchronously; a tap on one switches HomeActivity to tab index 2,
        // whose fragment is tagged DrawPrizeFragment2.
        find(banner, ImageView.class).performClick();
        Waits.until(() -> HomeActivity.tabIndex == 2);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("DrawPrizeFragment2").isVisible());
        top.findViewById(R.id.tv_qkk).performClick();
        Waits.until(() -> HomeActivity.tabIndex == 1);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("DryingSheetFragment1").isVisible());
        // The guide is built from the intent home started; its three headers each show one panel.
        top.findViewById(R.id.tv_cjgl).performClick();
        Activity guide = AppTests.open(shadowOf(home).getNextStartedActivity());
        View kjlc = guide.findViewById(R.id.layout_kjlc), kjgz = guide.findViewById(R.id.layout_kjgz), yhsd = guide.findViewById(R.id.layout_yhsd);
        guide.findViewById(R.id.ll_yhsd).performClick();
        // Visibility values are View constants, 0 for VISIBLE and 8 for GONE, so each string means
        // that only the tapped header's panel shows.
        assertEquals("8 8 0", kjlc.getVisibility() + " " + kjgz.getVisibility() + " " + yhsd.getVisibility());
        guide.findViewById(R.id.ll_kjgz).performClick();
        assertEquals("8 0 8", kjlc.getVisibility() + " " + kjgz.getVisibility() + " " + yhsd.getVisibility());
        guide.findViewById(R.id.ll_cjlc).performClick();
        assertEquals("0 8 8", kjlc.getVisibility() + " " + kjgz.getVisibility() + " " + yhsd.getVisibility());
    }

    /** The adverts fail and answer last of the tab's three loads: the list still shows the categories and the winners. */
    @Test
    public void homeTabShowsWhenItsLastLoadFails() throws Exception {
        // The advert list is made to fail, and its reply is scripted to go out only at the "two
        // in" step, so it answers after the other two loads.
        ShopServer.fail("app/advert/getAdvertList");
        ShopServer.order("two in", "send app/advert/getAdvertList");
        try {
            HomeActivity.tabIndex = 0;
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Fragment tab = home.getSupportFragmentManager().findFragmentByTag("HomeFragment0");
            // HomeFragment's private requestCount is read by reflection; 2 means the two other
            // loads have answered, so the advert failure released next is the tab's last answer.
            Field answered = HomeFragment.class.getDeclaredField("requestCount");
            answered.setAccessible(true);
            Waits.until(() -> {
                try {
                    return answered.getInt(tab) == 2;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            ShopServer.step("two in");
            View root = home.getWindow().getDecorView();
            Waits.until(() -> find(root, HomeContentView.class) != null);
            assertEquals("蓝牙耳机 智能手机 口红礼盒 ", winners(find(root, HomeTopView.class).findViewById(R.id.vf)));
            assertEquals(3, ((ViewPager) find(root, HomeContentView.class).findViewById(R.id.viewpager)).getAdapter().getCount());
        } finally {
            // fail() and order() with no arguments clear the scripts, so later tests get normal,
            // unheld answers.
            ShopServer.fail();
            ShopServer.order();
        }
    }

    /**
     * Kept static so slots() and the tests read the last opened detail, and so the controller can
     * later deliver a new intent to the same activity.
     */
    static GoodsDetailActivity detail;
    static ActivityController<GoodsDetailActivity> detailController;

    static GoodsDetailActivity open(Intent intent) {
        detailController = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
        return detail = detailController.get();
    }

    static GoodsDetailActivity open(String id, String cid) {
        return open(new Intent().putExtra("id", id).putExtra("cid", cid));
    }

    /** The draw codes in the six slots. */
    static List<String> slots() {
        // Reads the adapter's data list directly: six entries once loaded, with empty strings for
        // slots with no code.
        return ((CjmAdapter) ((AdapterView<?>) detail.findViewById(R.id.gv_goods_cjm)).getAdapter()).datas;
    }

    /** What the stand-in answers the signed-in member for a path. */
    static JSONObject server(String path, String json) throws Exception {
        // Uses the API base set by AppTests.server and the member's token as the Cookie header,
        // the same session the app uses.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zalrevo.api") + path).openConnection();
        c.setRequestProperty("Cookie", LoginManager.getInstance().getToken());
        if (json != null) {
            // With a body, HttpURLConnection sends a POST instead of the default GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request; the body is parsed as JSON and returned
        // whole, so callers read code or data themselves.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static List<String> stored(String pid) throws Exception {
        // The member's stored ticket numbers for a product, in the server's order, for comparison
        // with slots().
        return server("app/ticket/getTicketList?ProductId=" + pid, null).getJSONObject("data").getJSONArray("ticketList").toJavaList(String.class);
    }

    @Test
    public void productDetailGetsACode() throws Exception {
        HomeActivity home = home("goods-member");
        ViewPager pager = find(home.getWindow().getDecorView(), HomeContentView.class).findViewById(R.id.viewpager);
        // The category on page 1 lists two products, and the first is opened here.
        Waits.until(() -> grid(pager, 1) != null && grid(pager, 1).getCount() == 2);
        AdapterView<?> grid = grid(pager, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // This is the class's own open, which builds GoodsDetailActivity from the started intent
        // and keeps it in detail.
        open(shadowOf(home).getNextStartedActivity());
        // The slots, the same-kind grid and the title all load asynchronously, so one wait covers
        // all three.
        Waits.until(() -> slots().size() == 6 && shown(detail.findViewById(R.id.gv_goods_content)).equals("[扫地机器人][¥1999]")
                && ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        // The title carries today's date as its period, computed here the same way so the check
        // passes on any day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(" 第" + today + "期  空气炸锅", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("399", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        // The join count comes from the server's product data rather than a fixed number.
        String joined = server("app/prod/findProduct?ID=4", null).getJSONObject("data").getJSONObject("reprod").getString("baseNum");
        assertEquals("累计" + joined + "人参与", ((TextView) detail.findViewById(R.id.tv_leiji)).getText().toString());
        Waits.until(() -> ((ImageView) detail.findViewById(R.id.iv_img)).getDrawable() != null);
        // A new member starts with all six slots empty.
        assertEquals(Arrays.asList("", "", "", "", "", ""), slots());
        detail.findViewById(R.id.tv_djcj).performClick();
        // A draw fills slot 0, and the same code must show in the dialog and be the only one
        // stored for product "4".
        Waits.until(() -> !slots().get(0).isEmpty());
        String code = slots().get(0);
        assertEquals(code, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cjm)).getText().toString());
        assertEquals(Arrays.asList(code), stored("4"));
        // a same-kind product opens in place
        AdapterView<?> same = detail.findViewById(R.id.gv_goods_content);
        same.performItemClick(same.getChildAt(0), 0, 0);
        // The same-kind tap starts GoodsDetailActivity again; giving that intent to the same
        // controller reuses the screen, which must reload the new product with empty slots.
        detailController.newIntent(shadowOf(detail).getNextStartedActivity());
        Waits.until(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().toString().endsWith("扫地机器人") && slots().get(0).isEmpty());
    }

    @Test
    public void signedOutDrawOpensLoginAndRulesTabsSwitch() {
        open("4", "2");
        // With no member signed in, the codes row is hidden and a draw tap starts LoginActivity.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_wdcjm).getVisibility());
        detail.findViewById(R.id.tv_djcj).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.ll_cjgz).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The rules screen is asked for with type 0, which opens its first tab.
        assertEquals(0, intent.getIntExtra("type", -1));
        Activity rules = Robolectric.buildActivity(SweepstakesRulesActivity.class, intent).setup().get();
        int[] tabs = {R.id.tv_cycj, R.id.tv_kjgz, R.id.tv_zjgz, R.id.tv_ljgz}, panels = {R.id.layout_cycj, R.id.layout_kjgz1, R.id.layout_zjgz, R.id.layout_ljgz};
        // For each tab t, only panel t may be visible and only tab t coloured color_3d3, with the
        // rest color_959; tab 0 is checked before any click.
        for (int t = 0; t < 4; t++) {
            if (t > 0) rules.findViewById(tabs[t]).performClick();
            for (int p = 0; p < 4; p++) {
                assertEquals(p == t, rules.findViewById(panels[p]).getVisibility() == View.VISIBLE);
                assertEquals(rules.getResources().getColor(p == t ? R.color.color_3d3 : R.color.color_959), ((TextView) rules.findViewById(tabs[p])).getCurrentTextColor());
            }
        }
        // The same intent with type 2 must open straight on the third panel.
        intent.putExtra("type", 2);
        rules = Robolectric.buildActivity(SweepstakesRulesActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, rules.findViewById(R.id.layout_zjgz).getVisibility());
    }

    @Test
    public void adEnabledGetsTheCodeThroughTheRewardVideo() throws Exception {
        // Ads are turned on in the server config; the wait on isAdConfig shows the app has read it
        // before the detail opens.
        ShopServer.setConfig("ProductAdEnable", "1");
        try {
            home("ad-member");
            Waits.until(() -> "1".equals(HomeActivity.isAdConfig));
            open("3", "1");
            Waits.until(() -> slots().size() == 6);
            detail.findViewById(R.id.tv_djcj).performClick();
            Waits.until(() -> !slots().get(0).isEmpty());
            assertEquals(slots().get(0), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cjm)).getText().toString());
            assertEquals(slots().subList(0, 1), stored("3"));
            // a later ad closed before its end earns no code
            TTRewardVideoAd.closedEarly = true;
            // Clears the last tap time again so this second tap is not dropped as a fast click.
            clearFastClick();
            detail.findViewById(R.id.tv_djcj).performClick();
            Waits.until(() -> "视频没有正常看完成".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(slots().subList(0, 1), stored("3"));
        } finally {
            TTRewardVideoAd.closedEarly = false;
            ShopServer.setConfig("ProductAdEnable", "0");
            // isAdConfig is static, so it is reset along with the server config.
            HomeActivity.isAdConfig = "0";
        }
    }

    @Test
    public void sixCodesAtMostOnAppAndServer() throws Exception {
        AppTests.signIn("six-codes-member");
        // Five codes are made through the API first, so the screen opens with slots 0 to 4 filled.
        for (int i = 0; i < 5; i++) server("app/ticket/createTicket", "{\"ProductId\":2}");
        open("2", "1");
        Waits.until(() -> slots().get(4).length() > 0);
        ((AdapterView<?>) detail.findViewById(R.id.gv_goods_cjm)).performItemClick(null, 5, 5);
        Waits.until(() -> slots().get(5).length() > 0);
        assertEquals(slots(), stored("2"));
        detail.findViewById(R.id.tv_djcj).performClick();
        // A seventh draw is refused on the screen with a toast, and a direct request gets code 403
        // from the server, leaving six codes.
        assertEquals("您已抽满6次, 请等待开奖", ShadowToast.getTextOfLatestToast());
        assertEquals(403, server("app/ticket/createTicket", "{\"ProductId\":2}").getIntValue("code"));
        assertEquals(slots(), stored("2"));
    }

    /** Draw is tapped while the code list is on its way; in either order of the two replies the slots end as the server's codes. */
    @Test
    public void drawTappedBeforeTheCodesArrive() throws Exception {
        AppTests.signIn("race-member");
        String list = "app/ticket/getTicketList", create = "app/ticket/createTicket";
        // the list made after the new code comes back first; then the list made before it comes back last
        String[][] orders = {{"make " + create, "make " + list, "send " + list, "first in", "send " + create},
                {"make " + list, "make " + create, "send " + create, "first in", "send " + list}};
        // Each round uses its own product, "5" then "6", and first makes one code through the API
        // so the list reply contains it.
        for (int i = 0; i < 2; i++) {
            String pid = String.valueOf(5 + i);
            String held = server(create, "{\"ProductId\":" + pid + "}").getJSONObject("data").getJSONObject("ticket").getString("number");
            int shown = i + 1;
            // listIn means the list reply has been applied. codeIn counts shown dialogs, which
            // accumulate across rounds, so round i waits for i + 1.
            BooleanSupplier listIn = () -> slots().contains(held), codeIn = () -> ShadowDialog.getShownDialogs().size() == shown;
            ShopServer.order(orders[i]);
            clearFastClick();
            // Only create is run; the screen is kept in detail so slots() reads this round's
            // screen.
            detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", pid).putExtra("cid", "2")).create().get();
            detail.findViewById(R.id.tv_djcj).performClick();
            // In round 0 the list answers first and the new code is held until "first in"; in
            // round 1 the new code answers first and the list waits.
            Waits.until(i == 0 ? listIn : codeIn);
            ShopServer.step("first in");
            Waits.until(i == 0 ? codeIn : listIn);
            // Either way the slots must be the server's two codes followed by four empty ones, for
            // example "A,B,,,," when A and B are stored.
            assertEquals(String.join(",", stored(pid)) + ",,,,", String.join(",", slots()));
        }
    }

    /** The product grid of a category page, once it is there. */
    static AdapterView<?> grid(ViewPager pager, int page) {
        // getItem gives the page's fragment, whose view is null until created, in which case this
        // returns null.
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return v == null ? null : v.findViewById(R.id.gv_home_content);
    }

    static String winners(ViewFlipper vf) {
        String s = "";
        // Each flipper child adds its name and a space, which is why the expected strings end in a
        // space.
        for (int i = 0; i < vf.getChildCount(); i++) s += ((TextView) vf.getChildAt(i).findViewById(R.id.tv_name)).getText() + " ";
        return s;
    }

    /** The category the strip highlights. */
    static int selected(RecyclerView strip) {
        // Binds each position into a fresh cell in turn and returns the first one whose name is
        // shown in the highlight colour color_ff2.
        for (int i = 0; ; i++) {
            RecyclerView.ViewHolder cell = strip.getAdapter().createViewHolder(strip, 0);
            strip.getAdapter().bindViewHolder(cell, i);
            if (((TextView) cell.itemView.findViewById(R.id.tv_name)).getCurrentTextColor() == strip.getResources().getColor(R.color.color_ff2)) return i;
        }
    }
}
