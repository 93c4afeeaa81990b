/*
 * Walks account flows end to end under Robolectric. These are WeChat login from the launch chain
 * with its agreement dialogs, refused WeChat answers, the mine tab's links and record lists,
 * settings and logout followed by a fresh login, the double-back exit, and the lost-network toast.
 * Helpers take started intents off the application's queue and build the expected activity, read
 * TextViews from activities, dialogs or views, and fake WeChat's reply to WXEntryActivity. Members
 * come from AppTests.signIn with distinct codes, so each test gets its own server-side member;
 * "demo" is the draw winner.
 */
package com.cn.zalrevo.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.cn.zalrevo.AppTests;
import com.cn.zalrevo.R;
import com.cn.zalrevo.Waits;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.ui.model.CreateTicketModel;
import com.cn.zalrevo.ui.model.InfoModel;
import com.cn.zalrevo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.view.PullToRefreshSimpleListView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login with WeChat, the mine tab, records, settings and logout, exit, and the network notice. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTests.server();
    }

    @Before
    public void firstTab() {
        // HomeActivity.tabIndex is static and outlives each test, so it is reset so every
        // HomeActivity here starts on the first tab.
        HomeActivity.tabIndex = 0;
    }

    static <T extends Activity> T open(Class<T> type) {
        // Takes the next pending intent started anywhere in the app. The class check comes before
        // building, so an unexpected next screen fails here rather than in a later lookup.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(Object in, int id) {
        // The lookup depends on the container: an Activity, a Dialog, or otherwise a View cast;
        // the found view must be a TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** WeChat's answer as WeChat sends it: the SDK's own bundle of a SendAuth.Resp, its token and checksum. */
    static WXEntryActivity answer(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields with the SDK's own keys. The checksum below is
        // computed by the SDK's routine from the same SDK version and package name put in the
        // extras, so the three agree.
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // setup runs create, start and resume, so WXEntryActivity handles the answer during
        // creation; callers then check isFinishing.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    static HomeActivity mineTab(String code) {
        AppTests.signIn(code);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_mine).performClick();
        // The name must match LoginManager's and also be non-empty, so the wait cannot end while
        // the view and the manager both still hold no name.
        Waits.until(() -> text(mine(home), R.id.tv_name).equals(LoginManager.getInstance().getName()) && !text(mine(home), R.id.tv_name).isEmpty());
        return home;
    }

    static View mine(HomeActivity home) {
        // The mine fragment is found by its tag; getView stays null until the fragment has created
        // its view.
        return home.getSupportFragmentManager().findFragmentByTag("MineFragment3").getView();
    }

    @Test
    public void wechatLoginFromTheStart() {
        // Only setup here; each open call below then takes the next started intent in order and
        // asserts the expected screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        open(SplashActivity.class);
        HomeActivity home = open(HomeActivity.class);
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.rl_wx_login).performClick();
        // With the agreement box unticked, the WeChat button only shows a toast.
        assertEquals("请先勾选同意用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_ysxy).performClick();
        assertEquals("隐私政策", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        // Tapping this button in the privacy dialog leaves the box unticked, while the matching
        // button in the service agreement dialog below ticks it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_jj).performClick();
        assertFalse(((CheckBox) login.findViewById(R.id.iv_check)).isChecked());
        login.findViewById(R.id.tv_yhxy).performClick();
        assertEquals("用户服务协议", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ty).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.iv_check)).isChecked());
        login.findViewById(R.id.rl_wx_login).performClick();
        // With WeChat absent under Robolectric, the ticked login tap only toasts and starts no
        // activity.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        int[] posts = {0};
        // The one-element array lets the lambda count notify_wx_login posts; any other event adds
        // zero.
        NotifyManager.OnNotifyListener count = (data, event) -> posts[0] += event.equals("notify_wx_login") ? 1 : 0;
        NotifyManager.getInstance().registerListener(count);
        WXEntryActivity wx = answer("wx-login-a", BaseResp.ErrCode.ERR_OK);
        // The login screen finishes once the faked answer has become a login. The listener is
        // removed straight after so it counts nothing from later tests, and exactly one post must
        // have been seen.
        Waits.until(login::isFinishing);
        NotifyManager.getInstance().unRegisterListener(count);
        assertEquals(1, posts[0]);
        assertTrue(wx.isFinishing());
        InfoModel info = new InfoModel(); // the kept token is the server's session of the new member
        info.sendGetInfo();
        // InfoModel answers asynchronously; the wait ends once the member part of the reply is
        // filled.
        Waits.until(() -> info.loginBean.getData().getMember() != null);
        assertEquals("微信用户", info.loginBean.getData().getMember().getNickName());
        // The server's id for the kept session must equal the owner saved at login.
        assertEquals(LoginManager.getInstance().getOwnerInfo().getId(), info.loginBean.getData().getId());
        home.findViewById(R.id.rl_mine).performClick();
        assertEquals("微信用户", text(mine(home), R.id.tv_name)); // from the login, no info request
    }

    @Test
    public void refusedOrCancelledWechatAnswerLogsNobodyIn() throws InterruptedException {
        // Both a user cancel and an auth denial must close WXEntryActivity at once and leave
        // nobody logged in.
        for (int err : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            assertTrue(answer("wx-refused", err).isFinishing());
            Thread.sleep(500); // a wrongly sent login would have come back by now
            // Drains whatever arrived during the sleep before login state is read.
            Waits.until(() -> true);
            assertFalse(LoginManager.getInstance().isLogin());
        }
    }

    @Test
    public void mineTabOpensEachScreenAndRecordsComeFromTheServer() {
        // A fresh code gives a new member with no tickets yet, so the participation list below
        // holds only the ticket made here.
        HomeActivity home = mineTab("records-member");
        assertEquals("微信用户", text(mine(home), R.id.tv_name));
        int[] ids = {R.id.tv_setting, R.id.tv_jfsc, R.id.rl_about, R.id.rl_yjfk, R.id.rl_lxkf, R.id.tv_zjjl};
        Class<?>[] screens = {SettingActivity.class, ShopActivity.class, AboutActivity.class, FeedbackActivity.class, LXKFActivity.class, RecordActivity.class};
        // ids and screens are parallel arrays: each tap must start the screen at the same index,
        // and taking each intent off home's queue keeps the next check to its own tap.
        for (int i = 0; i < ids.length; i++) {
            mine(home).findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Makes one ticket for product "2" through the model with the signed-in session.
        CreateTicketModel ticket = new CreateTicketModel();
        ticket.sendRequest("2");
        Waits.until(() -> ticket.productBean.getData().getTicket() != null);
        // The same RecordActivity is opened from both tv_cyjl and tv_zjjl; its title tells which
        // list it shows.
        mine(home).findViewById(R.id.tv_cyjl).performClick();
        RecordActivity records = open(RecordActivity.class);
        assertEquals("参与记录", text(records, R.id.tv_title));
        Waits.until(() -> adapter(records).getCount() == 1);
        // The row is built straight from the adapter, so the check does not depend on the list
        // having laid out its children.
        View row = adapter(records).getView(0, null, rows(records));
        assertEquals(ticket.productBean.getData().getTicket().getNumber(), text(row, R.id.tv_cjm));
        row.findViewById(R.id.rl_gs).performClick();
        // Tapping the row starts a screen carrying the ticket's product id, "2" as created above.
        assertEquals("2", shadowOf(records).getNextStartedActivity().getStringExtra("id"));
    }

    static ListView rows(RecordActivity records) {
        return ((PullToRefreshSimpleListView) records.findViewById(R.id.record_refresh_list)).getRefreshableView();
    }

    static Adapter adapter(RecordActivity records) {
        Adapter adapter = rows(records).getAdapter();
        // The refresh list may wrap its adapter in a HeaderViewListAdapter; unwrapping it counts
        // data rows only, without header or footer views.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void winRecordsOfTheDrawWinner() {
        // "demo" is the member who won the latest draw, so the win list has rows; the expected
        // period and code are that member's.
        HomeActivity home = mineTab("demo");
        mine(home).findViewById(R.id.tv_zjjl).performClick();
        assertEquals("深圳", text(mine(home), R.id.tv_city));
        RecordActivity records = open(RecordActivity.class);
        assertEquals("中奖记录", text(records, R.id.tv_title));
        Waits.until(() -> adapter(records).getCount() > 0);
        View row = adapter(records).getView(0, null, rows(records));
        assertEquals("20261212期", text(row, R.id.tv_time));
        assertEquals("518236", text(row, R.id.tv_cjm));
    }

    @Test
    public void settingsShowTheMemberAndLogoutGoesBackToLogin() {
        HomeActivity home = mineTab("logout-member");
        mine(home).findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = open(SettingActivity.class);
        // Settings shows the new member's nickname and sex from the login data.
        assertEquals("微信用户", text(setting, R.id.tv_nick));
        assertEquals("男", text(setting, R.id.tv_sex));
        setting.findViewById(R.id.rl_xy).performClick();
        // Both agreement rows open PriveActivity; its title tells them apart, and only the privacy
        // view shows ll_zc.
        assertEquals("用户服务协议", text(open(PriveActivity.class), R.id.tv_title));
        setting.findViewById(R.id.rl_zc).performClick();
        PriveActivity prive = open(PriveActivity.class);
        assertEquals("隐私政策", text(prive, R.id.tv_title));
        assertEquals(View.VISIBLE, prive.findViewById(R.id.ll_zc).getVisibility());
        setting.findViewById(R.id.rl_outlogin).performClick();
        // Confirming the logout dialog clears the login, finishes settings and returns
        // HomeActivity to tab 0 with its first tab marked selected.
        ShadowDialog.getLatestDialog().findViewById(R.id.qd).performClick();
        Waits.until(() -> true);
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(setting.isFinishing());
        assertEquals(0, HomeActivity.tabIndex);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_home_sel).getVisibility());
        // Logout starts the login screen. Answering it as "demo" signs in a different member,
        // whose name and city then replace the previous member's on the mine tab.
        LoginActivity login = open(LoginActivity.class);
        answer("demo", BaseResp.ErrCode.ERR_OK);
        Waits.until(login::isFinishing);
        home.findViewById(R.id.rl_mine).performClick();
        assertEquals("小明 深圳", text(mine(home), R.id.tv_name) + " " + text(mine(home), R.id.tv_city));
    }

    @Test
    public void twoBackPressesWithinFourSecondsCloseTheApp() {
        // Signed out, HomeActivity starts LoginActivity, which is opened here so the test can see
        // it close too.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginActivity login = open(LoginActivity.class);
        // The first press only toasts exit_tips; the second press, made straight after, finishes
        // both home and the login screen.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing() && login.isFinishing());
    }

    @Test
    public void lostNetworkIsToldOnce() {
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy(); // as on rotation
        // The destroyed instance is created first, so the final count of one toast shows that it
        // adds no second notice.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // Clears toasts from the setup so the count below starts at zero.
        ShadowToast.reset();
        // With a network still active, a connectivity broadcast must show nothing.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waits.until(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Dropping the active network makes the next broadcast a lost-network case.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waits.until(() -> true);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
