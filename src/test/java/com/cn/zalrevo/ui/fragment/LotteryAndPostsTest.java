/*
 * Drives HomeActivity's lottery tab (rl_kjq) and posts tab (rl_sd) with Robolectric against
 * ShopServer's seeded data, reading screens through shown, which joins the visible non-empty texts
 * as " [text]". home signs in and switches tab; lottery also waits until the latest draw, a
 * product and the ticker rows have loaded; postTabs waits for DryingSheetFragment's two child
 * tabs; list waits for a page count; drag sends a synthetic vertical swipe. ShopServer.order and
 * step hold a reply until the test names a step, and setWinner changes the shared seed, so it is
 * undone in finally.
 */
package com.cn.zalrevo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.cn.zalrevo.AppTests;
import com.cn.zalrevo.R;
import com.cn.zalrevo.Waits;
import com.cn.zalrevo.stub.ShopServer;
import com.cn.zalrevo.ui.activity.DrawPrizeHistoryActivity;
import com.cn.zalrevo.ui.activity.GoodsDetailActivity;
import com.cn.zalrevo.ui.activity.HomeActivity;
import com.cn.zalrevo.ui.model.DrawPrizeModel;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshSimpleListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The lottery tab (tab 2) and the winners' posts (tab 1), against the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class LotteryAndPostsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTests.server();
    }

    /**
     * A view that is not VISIBLE returns "" and cuts off its whole subtree, and empty TextViews
     * add nothing. For example, visible digits 5 then 1 give " [5] [1]", which lets assertions
     * match whole sequences such as "[5] [1] [8]".
     */
    private static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).length() > 0) s.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(shown(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    /**
     * Signs in before the activity is built, so the tab loads with that member's data.
     */
    private static HomeActivity home(String member, int tab) {
        AppTests.signIn(member);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tab).performClick();
        return home;
    }

    private static View lottery(String member) {
        View root = home(member, R.id.rl_kjq).findViewById(R.id.main_layout);
        // The draw, the product name and the ticker come from separate requests, so all three are
        // waited for before any test reads the tab.
        Waits.until(() -> shown(root).contains("[20261212期开奖码]") && shown(root).contains("[扫地机器人]")
                && ((ViewGroup) root.findViewById(R.id.vf)).getChildCount() > 0);
        return root;
    }

    /**
     * Consumes the next started intent, so each call sees only what the latest click started.
     */
    private static Intent next(View view) {
        return shadowOf((android.app.Activity) view.getContext()).getNextStartedActivity();
    }

    private static void assertDetail(Intent intent, String id, String cid) {
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(cid, intent.getStringExtra("cid"));
    }

    @Test
    public void winnerSeesTheLatestDrawAndTheirOwnWinCard() throws Exception {
        View root = lottery("demo");
        // The "demo" member is the winner, so the win card is shown while the city data block
        // stays hidden until expanded.
        assertTrue(shown(root), shown(root).contains("[20261212期开奖码]") && shown(root).contains("[展开]") && shown(root).contains("[5] [1] [8] [2] [3] [6] [各城市开奖数据]"));
        assertTrue(shown(root), shown(root).contains("[恭喜您中奖啦！] [蓝牙耳机] [899] [518236]"));
        assertEquals(View.GONE, root.findViewById(R.id.layout_kj).getVisibility());
        // tv_zk toggles the city list: the first click shows the percentages and the second click
        // hides rv_city again.
        root.findViewById(R.id.tv_zk).performClick();
        Waits.until(() -> shown(root).contains("[收起] [深圳] [100%] [杭州] [76%] [成都] [41%]"));
        root.findViewById(R.id.tv_zk).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.rv_city).getVisibility());
        root.findViewById(R.id.rl_zj).performClick();
        assertDetail(next(root), "3", "1");
        // the ticker: one row per draw with a winner, also after the winners' list answers again
        ViewFlipper vf = root.findViewById(R.id.vf);
        assertEquals(3, vf.getChildCount());
        assertTrue(shown(vf.getChildAt(0)).contains("[蓝牙耳机]"));
        // winnumModel is private, so it is read by reflection from the first DrawPrizeFragment
        // found in the activity.
        Field field = DrawPrizeFragment.class.getDeclaredField("winnumModel");
        field.setAccessible(true);
        DrawPrizeModel winnums = (DrawPrizeModel) field.get(((HomeActivity) root.getContext()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof DrawPrizeFragment).findFirst().get());
        // An array is used because the lambda can only capture an effectively final variable.
        boolean[] again = {false};
        winnums.register((m, code, msg, processed, refresh, next) -> again[0] = true);
        winnums.sendRequestGetWinnumIndexList();
        Waits.until(() -> again[0]);
        // The count stays at 3 after the second answer, so a repeated reply replaces the ticker
        // rows and does not add to them.
        assertEquals(3, vf.getChildCount());
        assertTrue(shown(root).contains("[5] [1] [8] [2] [3] [6] [各城市开奖数据]"));
    }

    @Test
    public void otherMemberSeesTheWinnersListAndTheLinks() {
        // the product grid shows no item before its products are sent
        ShopServer.order("grid seen", "send app/prod/getProductList");
        View root = home("wx-lottery-a", R.id.rl_kjq).findViewById(R.id.main_layout);
        Waits.until(() -> shown(root).contains("[20261212期开奖码]"));
        AdapterView<?> grid = root.findViewById(R.id.gv_draw_prize);
        // The products reply is held until the step below, so the grid must be empty here.
        assertEquals(0, grid.getCount());
        ShopServer.step("grid seen");
        // Six products and one winner row are the seeded counts once every reply has arrived.
        Waits.until(() -> grid.getCount() == 6 && ((ListView) root.findViewById(R.id.lv_zjmd)).getCount() == 1);
        assertEquals(View.GONE, root.findViewById(R.id.layout_zj).getVisibility());
        ListView winners = root.findViewById(R.id.lv_zjmd);
        assertEquals(1, winners.getCount());
        String row = shown(winners.getAdapter().getView(0, null, winners));
        assertTrue(row, row.contains("[蓝牙耳机]") && row.contains("[899]") && row.contains("[小明]") && row.contains("[518236]"));
        // A null view is passed and the product opened still matches the row, so the detail is
        // chosen by position.
        winners.performItemClick(null, 0, 0);
        assertDetail(next(root), "3", "1");
        // Position 4 is the fifth product, which opens product 5 in category 2.
        grid.performItemClick(null, 4, 4);
        assertDetail(next(root), "5", "2");
        // The three rule links must open with type 1, 2 and 3, in this order.
        int[] rules = {R.id.tv_kjm, R.id.tv_zjgz, R.id.tv_ljgz};
        for (int i = 0; i < 3; i++) {
            root.findViewById(rules[i]).performClick();
            assertEquals(i + 1, next(root).getIntExtra("type", 0));
        }
        root.findViewById(R.id.tv_wq).performClick();
        Intent intent = next(root);
        assertEquals(DrawPrizeHistoryActivity.class.getName(), intent.getComponent().getClassName());
        // The history screen is built from the very intent the click produced, so its extras are
        // the ones used.
        View history = Robolectric.buildActivity(DrawPrizeHistoryActivity.class, intent).setup().get().getWindow().getDecorView();
        Waits.until(() -> shown(history).contains("[20261209期] [2] [6] [4] [8] [0] [5]"));
        assertTrue(shown(history).contains("[20261212期] [5] [1] [8] [2] [3] [6] [20261211期] [0] [9] [3] [4] [1] [7] [20261210期]"));
    }

    @Test
    public void latestDrawWithoutWinnerSaysSo() {
        // Marks the latest draw as having no winner; finally restores "1" so the other tests see
        // the seed again.
        ShopServer.setWinner("20261212", "0");
        try {
            View root = lottery("wx-lottery-b");
            assertTrue(shown(root).contains("[本期没人中奖~]"));
            assertEquals(0, ((ListView) root.findViewById(R.id.lv_zjmd)).getCount());
            assertEquals(View.GONE, root.findViewById(R.id.layout_zj).getVisibility());
            // The ticker holds one row per draw with a winner, so one fewer than in the winner
            // test.
            assertEquals(2, ((ViewGroup) root.findViewById(R.id.vf)).getChildCount());
        } finally {
            ShopServer.setWinner("20261212", "1");
        }
    }

    /** The posts tab open, the screen turns: the new screen shows its first tab alone, built again. */
    @Test
    public void turnedScreenShowsTheFirstTabAlone() {
        AppTests.signIn("wx-posts-d");
        // tabIndex is static and outlives each activity, so it is reset before building, which
        // keeps an earlier test's tab from leaking in.
        HomeActivity.tabIndex = 0;
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        screen.get().findViewById(R.id.rl_sd).performClick();
        screen.recreate();
        HomeActivity home = screen.get();
        Waits.until(() -> shown(home.findViewById(R.id.main_layout)).contains("[智能手机] [¥3999]"));
        // Joining the tags of the visible fragments in main_layout shows any extra or duplicate
        // one; exactly "HomeFragment0" is expected.
        assertEquals("HomeFragment0", home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_layout && f.isVisible()).map(Fragment::getTag).collect(Collectors.joining(",")));
    }

    private static List<Fragment> postTabs() {
        HomeActivity home = home("wx-posts-c", R.id.rl_sd);
        Waits.until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DryingSheetFragment));
        Fragment sheets = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DryingSheetFragment).findFirst().get();
        // Index 0 is used as the hot tab and index 1 as the new tab in the tests below.
        Waits.until(() -> sheets.getChildFragmentManager().getFragments().size() == 2);
        return sheets.getChildFragmentManager().getFragments();
    }

    private static ListView list(Fragment tab, int count) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshSimpleListView) tab.getView().findViewById(R.id.hot_refresh_list)).getRefreshableView();
        Waits.until(() -> posts(list).getCount() == count);
        return list;
    }

    private static android.widget.Adapter posts(ListView list) {
        // The ListView wraps its adapter for header and footer rows; counts are taken from the
        // wrapped adapter, so they cover posts only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Sends a down, four evenly spaced moves 20 ms apart and an up, all at x 100. From 300 to 0
     * the moves are at y 225, 150, 75 and 0, an upward pull for the next page; from 10 to 500 it
     * is a downward pull to refresh.
     */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The posts tab's view made again, as on a return from the back stack, still holds two pages. */
    @Test
    public void postsViewMadeAgainKeepsTwoPages() {
        Fragment sheets = postTabs().get(0).getParentFragment();
        // Detach then attach destroys and rebuilds the fragment's view, and commitNow applies each
        // step at once so the check below sees the rebuilt view.
        sheets.getParentFragmentManager().beginTransaction().detach(sheets).commitNow();
        sheets.getParentFragmentManager().beginTransaction().attach(sheets).commitNow();
        assertEquals(2, ((ViewPager) sheets.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void hotPostsPageUpToTheServersTotalAndRefreshDown() {
        Fragment hot = postTabs().get(0);
        ListView list = list(hot, 20);
        String first = shown(posts(list).getView(0, null, list));
        assertTrue(first, first.contains("[小红] [浙江杭州] [20261210期中奖]") && first.contains("[770152]")
                && first.contains("[手机收到了，包装完好。]") && first.contains("[智能手机] [¥3999]"));
        View pull = hot.getView().findViewById(R.id.hot_refresh_list);
        // Position 21 lies past the 20 post rows, among the rows the header adapter adds, so the
        // list's end is in view before the pull up.
        list.setSelection(21);
        Waits.until(() -> list.getLastVisiblePosition() == 21);
        drag(pull, 300, 0);
        // Waits for 23 posts, the server's total, after the second page arrives.
        list(hot, 23);
        assertTrue(shown(posts(list).getView(0, null, list)).contains("[小红]"));
        assertTrue(shown(posts(list).getView(22, null, list)).contains("[每天坚持领码，终于中了。]"));
        list.setSelection(0);
        Waits.until(() -> list.getFirstVisiblePosition() == 0);
        // Pulling down from the top reloads, and the list falls back to the first page of 20.
        drag(pull, 10, 500);
        list(hot, 20);
    }

    @Test
    public void newPostsAndRecycledRowsAndProductTap() {
        List<Fragment> tabs = postTabs();
        ListView fresh = list(tabs.get(1), 20);
        View newest = posts(fresh).getView(0, null, fresh);
        assertTrue(shown(newest).contains("[中奖流程很透明。]"));
        // This newest post's ll_txt block is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.ll_txt).getVisibility());
        ListView hot = list(tabs.get(0), 20);
        View row = posts(hot).getView(0, null, hot);
        assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.gv_hot_dryingsheet)).getCount());
        // The product strip in the first hot row opens product 1 of category 1.
        row.findViewById(R.id.rl_sssq).performClick();
        assertDetail(next(hot), "1", "1");
        // post 11 (5th by likes) has no images: the recycled row must not keep post 2's
        assertTrue(posts(hot).getView(4, row, hot) == row);
        assertEquals(0, ((AdapterView<?>) row.findViewById(R.id.gv_hot_dryingsheet)).getCount());
        // the new list's next page goes below its first
        fresh.setSelection(21);
        Waits.until(() -> fresh.getLastVisiblePosition() == 21);
        // Drag on the new tab's own refresh view, so only that tab's list loads its next page.
        drag(tabs.get(1).getView().findViewById(R.id.hot_refresh_list), 300, 0);
        list(tabs.get(1), 23);
        assertTrue(shown(posts(fresh).getView(0, null, fresh)).contains("[中奖流程很透明。]"));
    }
}
