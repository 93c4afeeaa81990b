/*
 * Calls each model's send methods directly, without any screen, against ShopServer, whose URL
 * reaches the app through the zalrevo.api system property. load registers a listener, runs the
 * send and waits for the first callback, returning its code, which these tests read as 0 for
 * success. Sign-in state is kept by LoginManager and preferences across calls, so tests that need
 * a member call login() first, using the "demo" WeChat code. The paging test uses
 * ShopServer.order, step and fail to make one page request fail and then be asked for again.
 */
package com.cn.zalrevo.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cn.zalrevo.Waits;
import com.cn.zalrevo.login.LoginManager;
import com.cn.zalrevo.stub.ShopServer;
import com.cn.zalrevo.ui.model.entity.LoginBean;
import com.cn.zalrevo.ui.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.model.base.BaseModel;
import mvc.volley.com.volleymvclib.com.common.system.NotifyManager;
import mvc.volley.com.volleymvclib.com.common.utils.PrefrencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each model sends its request as the app does and gets its bean from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShopModelsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Set before any model sends, so every request goes to the freshly started server.
        System.setProperty("zalrevo.api", ShopServer.start());
    }

    /** Sends through the model and waits for its answer; returns the code the screen gets. */
    static int load(BaseModel model, Runnable send) {
        // Only the first code is returned and later callbacks are ignored; the listener stays
        // registered with the model.
        List<Integer> codes = new ArrayList<>();
        model.register((m, code, msg, processed, refresh, next) -> codes.add(code));
        send.run();
        Waits.until(() -> !codes.isEmpty());
        return codes.get(0);
    }

    static void login() {
        LoginModel model = new LoginModel();
        assertEquals(0, load(model, () -> model.sendWXRequest("demo")));
    }

    @Test
    public void wechatCodeLoginThenMemberDataWithTheToken() {
        List<Object> posted = new ArrayList<>();
        // Records each notification as event:id, and is unregistered right after the login so that
        // later notifications are not counted; exactly one is expected.
        NotifyManager.OnNotifyListener listener = (data, event) -> posted.add(event + ":" + ((LoginBean) data).getData().getId());
        NotifyManager.getInstance().registerListener(listener);
        LoginModel loginModel = new LoginModel();
        assertEquals(0, load(loginModel, () -> loginModel.sendWXRequest("demo")));
        NotifyManager.getInstance().unRegisterListener(listener);
        assertTrue(LoginManager.getInstance().isLogin());
        // The token LoginManager holds must be the one carried in the login reply.
        assertEquals(loginModel.getLoginBean().getData().getToken(), LoginManager.getInstance().getToken());
        assertEquals("[notify_wx_login:1]", posted.toString());

        InfoModel info = new InfoModel();
        assertEquals(0, load(info, info::sendGetInfo));
        assertEquals("小明", info.loginBean.getData().getMember().getNickName());
        assertEquals("小明", LoginManager.getInstance().getName());

        DrawPrizeModel wins = new DrawPrizeModel();
        assertEquals(0, load(wins, wins::sendRequestwinRecord));
        assertEquals("518236", wins.productBean.getData().getWinRecordList().get(0).getNumber());

        FeekbackModel feedback = new FeekbackModel();
        assertEquals(0, load(feedback, () -> feedback.sendRequest("希望多上数码", "13800000000")));
    }

    /** A password login, the phone and password kept with the model as callers keep them: no password is stored. */
    @Test
    public void passwordLoginStoresNoPassword() {
        LoginModel model = new LoginModel();
        // The phone and password are put in the model's user info the way callers do, to check
        // that the password is still not written to preferences.
        model.getUserInfo().put("idCard", "13800000000");
        model.getUserInfo().put("password", "123456");
        assertEquals(0, load(model, () -> model.sendRequest("13800000000", "123456")));
        assertTrue(LoginManager.getInstance().isLogin());
        // The default "" comes back only when no password entry was stored.
        assertEquals("", PrefrencesUtils.getValueFromPrefrences("password", ""));
    }

    @Test
    public void createdDrawCodeIsListedAndRecorded() {
        login();
        CreateTicketModel create = new CreateTicketModel();
        assertEquals(0, load(create, () -> create.sendRequest("2")));
        // The new draw code is then looked for in both the ticket list and the apply records.
        String number = create.productBean.getData().getTicket().getNumber();

        CreateTicketModel list = new CreateTicketModel();
        assertEquals(0, load(list, () -> list.sendRequestList("2")));
        assertTrue(list.productBean.getData().getTicketList().contains(number));

        DrawPrizeModel records = new DrawPrizeModel();
        assertEquals(0, load(records, records::sendRequestapplyRecord));
        assertEquals(number, records.productBean.getData().getApplyRecordList().get(0).getNumber());
        assertEquals("平板电脑", records.productBean.getData().getApplyRecordList().get(0).getProduct().getName());
    }

    @Test
    public void catalogueAdvertsAndConfig() {
        ProductModel categories = new ProductModel();
        assertEquals(0, load(categories, categories::sendRequest));
        // Index 1 is the second category, whose id selects the product list below.
        ProductBean.ProductDatas category = categories.productBean.getData().getList().get(1);
        assertEquals("家电", category.getName());

        ProductListModel products = new ProductListModel();
        assertEquals(0, load(products, () -> products.sendRequestContent(category.getID())));
        assertEquals(2, products.productBean.getData().getList().size());
        assertEquals(category.getID(), products.productBean.getData().getList().get(0).getCid());

        ProductModel detail = new ProductModel();
        assertEquals(0, load(detail, () -> detail.sendRequestDetail("3")));
        assertEquals("蓝牙耳机", detail.productBean.getData().getReprod().getName());
        assertEquals("899", detail.productBean.getData().getReprod().getPrice());

        ProductTheModel same = new ProductTheModel();
        assertEquals(0, load(same, () -> same.sendRequestList("1", "1")));
        assertEquals(2, same.productBean.getData().getList().size());
        // The list of related products must not include product "1", the product asked about.
        assertNotEquals("1", same.productBean.getData().getList().get(0).getID());

        AdvertModel adverts = new AdvertModel();
        assertEquals(0, load(adverts, adverts::sendRequest));
        assertEquals("img/banner1.png", adverts.productBean.getData().getList().get(0).getPhotoPath());

        // The flag is enabled only for this request and reset once load has returned, so it is
        // already off when the checks run and other tests see the seed.
        ShopServer.setConfig("ProductAdEnable", "1");
        AdConfigModel config = new AdConfigModel();
        assertEquals(0, load(config, config::sendRequest));
        ShopServer.setConfig("ProductAdEnable", "0");
        assertEquals("ProductAdEnable", config.productBean.getData().getAppConfigList().get(0).getKey());
        assertEquals("1", config.productBean.getData().getAppConfigList().get(0).getValue());
    }

    @Test
    public void drawsAndWinners() {
        DrawPrizeModel draws = new DrawPrizeModel();
        assertEquals(0, load(draws, draws::sendRequest));
        List<ProductBean.ProductDatas> list = draws.productBean.getData().getList();
        assertEquals("1", list.get(0).getMid());
        assertEquals("518236", list.get(0).getCode());
        assertEquals("蓝牙耳机", list.get(0).getProduct().getName());
        assertEquals("深圳", list.get(0).getCity_speed_list().get(0).getCity());
        // A mid of "0" marks the second draw, which has no winner.
        assertEquals("0", list.get(1).getMid());

        DrawPrizeModel winners = new DrawPrizeModel();
        assertEquals(0, load(winners, winners::sendRequestGetWinnumIndexList));
        assertEquals("蓝牙耳机", winners.productBean.getData().getWinnumList().get(0).getProduct_name());
    }

    @Test
    public void commentsPageToTheLastPage() {
        DryingSheetModel hot = new DryingSheetModel();
        List<Boolean> hasNext = new ArrayList<>();
        // Records true only for a successful reply that says another page follows. Pages of 20 and
        // then 3 give [true, false] and 23 rows.
        hot.register((m, code, msg, processed, refresh, next) -> hasNext.add(code == 0 && next));
        hot.sendRequest(true);
        Waits.until(() -> hasNext.size() == 1);
        assertEquals(20, hot.getDataList().size());
        assertEquals("手机收到了，包装完好。", hot.getDataList().get(0).getContent());
        assertEquals("小红", hot.getDataList().get(1).getMember().getNickName());
        hot.getNextPageData();
        Waits.until(() -> hasNext.size() == 2);
        assertEquals("[true, false]", hasNext.toString());
        assertEquals(23, hot.getDataList().size());

        DryingSheetModel fresh = new DryingSheetModel();
        assertEquals(0, load(fresh, () -> fresh.sendRequest(false)));
        assertEquals("中奖流程很透明。", fresh.getDataList().get(0).getContent());
    }

    /** The second page fails while the user pulls up for it; the next pull asks for it again. */
    @Test
    public void failedNextPageIsAskedForAgain() {
        DryingSheetModel hot = new DryingSheetModel();
        List<Integer> codes = new ArrayList<>();
        hot.register((m, code, msg, processed, refresh, next) -> codes.add(code));
        // The second page request is made only after the "pulled" step, which is taken while the
        // endpoint is set to fail, so that request gets the failure.
        ShopServer.order("make app/comment/getCommentList", "pulled", "make app/comment/getCommentList");
        try {
            hot.sendRequest(true);
            Waits.until(() -> codes.size() == 1);
            // Only this endpoint fails from now on; fail() with no arguments below clears it.
            ShopServer.fail("app/comment/getCommentList");
            hot.getNextPageData();
            ShopServer.step("pulled");
            Waits.until(() -> codes.size() == 2);
            ShopServer.fail();
            hot.getNextPageData();
            Waits.until(() -> codes.size() == 3);
        } finally {
            // Clearing the failure and the ordering in finally keeps a failed run from affecting
            // the other tests in the class.
            ShopServer.fail();
            ShopServer.order();
        }
        // The 503 from the failed page is followed by a successful retry, and the 23 rows show
        // that the retry fetched the missing second page and did not skip it.
        assertEquals("[0, 503, 0]", codes.toString());
        assertEquals(23, hot.getDataList().size());
    }

    @Test
    public void wrongTokenAndUnknownProductGiveTheErrorPath() {
        // An unknown token makes the info request fail, leaving the bean with no member.
        PrefrencesUtils.setValueToPrefrences("token", "not-a-token");
        InfoModel info = new InfoModel();
        assertNotEquals(0, load(info, info::sendGetInfo));
        assertEquals(null, info.loginBean.getData().getMember());

        login();
        CreateTicketModel tickets = new CreateTicketModel();
        // An unknown product gives an error code with an empty ticket list rather than a null one.
        assertNotEquals(0, load(tickets, () -> tickets.sendRequestList("999")));
        assertTrue(tickets.productBean.getData().getTicketList().isEmpty());
        ProductModel detail = new ProductModel();
        assertNotEquals(0, load(detail, () -> detail.sendRequestDetail("999")));

        LoginModel refused = new LoginModel();
        // An empty WeChat code is refused, and the check below expects no signed-in state
        // afterwards, even though login() signed in earlier in this test.
        assertNotEquals(0, load(refused, () -> refused.sendWXRequest("")));
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
