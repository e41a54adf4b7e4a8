/*
 * Drives JalverenSDKImpl end to end under Robolectric against the SdkServer from TestSupport:
 * init, the login popup, password and WeChat login, logout, payment through a WebView page, and
 * lifecycle calls. Every SDK call reports through add into results, and tests poll with waitFor
 * because most answers arrive asynchronously. setUp runs onCreate on a new Activity before any
 * test call. Tests that need a logged-in user use loginWithPassword, which clicks through the
 * popup's views by id as a player would. HTGameSDK.isClickLogout is static, so setUp sets it
 * explicitly rather than relying on an earlier test's value.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalvotia.TestSupport;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.sdk.HTGameSDK;
import com.dalvotia.util.CryptoUtils;
import com.jalveren.gamesdk.model.ResultBase;
import com.talbetix.rrzj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;

import static com.dalvotia.TestSupport.popup;
import static com.dalvotia.TestSupport.view;
import static com.dalvotia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JalverenSDKImplTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private SdkServer server;
    private Activity activity;
    private final JalverenSDKImpl sdk = new JalverenSDKImpl();
    /**
     * Holds every ResultBase handed to add, in arrival order, so index 0 is always the first
     * answer.
     */
    private final List<ResultBase> results = new ArrayList<ResultBase>();

    @Before
    public void setUp() throws Exception {
        // the floating ball of the user center binds its service: Robolectric then hands over the real binder
        System.setProperty("robolectric.bindRealServices", "true");
        server = TestSupport.startServer();
        // The flag is set before onCreate starts the SDK against this server.
        server.initFlags.put("shimingrenzheng", "1");
        HTGameSDK.isClickLogout = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.onCreate(activity, "");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        // The property is cleared and the server stopped so that the next test starts from its own
        // setUp.
        server.stop();
    }

    private void add(ResultBase result) {
        results.add(result);
    }

    /** gameLogin, then the password page with a new account; returns its uid once the callback answered. */
    private String loginWithPassword(String name) throws Exception {
        // The server creates the account and returns its uid. The password must match the one
        // typed below.
        String uid = server.addAccount(name, "secret1");
        sdk.gameLogin(activity, "", this::add);
        // The popup is used only after ConfigManager reports that real-name is not required.
        waitFor(() -> !ConfigManager.getInstance().isRealNameRequired());
        // This button switches the quick-login popup to the form holding et_username and
        // et_password.
        view("btn_choose_account").performClick();
        TestSupport.<EditText>view("et_username").setText(name);
        TestSupport.<EditText>view("et_password").setText("secret1");
        view("btn_join_game").performClick();
        // This returns once the login answer has arrived. The role submission can still be on its
        // way, which is why callers wait on server.lastRole separately.
        waitFor(() -> !results.isEmpty());
        return uid;
    }

    @Test
    public void sdkInitAnswersCodeZero() {
        sdk.sdkInit(activity, "", this::add);
        // No wait is needed: sdkInit has already answered by the time it returns.
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void onCreateInitialisesTheSdkSoGameLoginShowsTheQuickLoginWindow() {
        sdk.gameLogin(activity, "", this::add);
        // The popup shows at once, with no wait, because the onCreate in setUp has already
        // initialised the SDK.
        assertTrue(popup().isShowing());
        assertEquals(View.VISIBLE, view("btn_choose_account").getVisibility());
    }

    @Test
    public void passwordLoginAnswersTheAccountAndSubmitsTheRole() throws Exception {
        String uid = loginWithPassword("player1");

        ResultBase result = results.get(0);
        assertEquals(0, result.getCode());
        // A password login is tagged "thirdLogin". The typed name is the nickname, and the
        // server's uid is the userID.
        assertEquals("thirdLogin", result.getData().getString("loginTypeTag"));
        assertEquals("player1", result.getData().getString("nickname"));
        assertEquals(uid, result.getData().getString("userID"));
        // The role arrives after the answer, and its roleId must equal the uid.
        waitFor(() -> server.lastRole() != null);
        assertEquals(uid, server.lastRole().get("roleId"));
    }

    @Test
    public void cancelledWeChatLoginAnswersCodeOne() throws Exception {
        sdk.gameLogin(activity, "", this::add);
        // In the quick-login popup, btn_join_game starts WeChat login, and the test then gives the
        // game's entry activity a cancel reply.
        view("btn_join_game").performClick();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);

        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
    }

    @Test
    public void thirdLogoutAnswersCodeZeroAfterTheServerLoggedOut() throws Exception {
        loginWithPassword("player2");
        // The login answer is cleared so that the wait below sees only the logout answer.
        results.clear();

        sdk.thirdLogout(activity, "", this::add);

        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
        // Logout must also clear the session id held in GAccount.
        assertNull(GAccount.get().getSessionid());
    }

    private static String payJson(String orderNo) {
        // itemName is sent as Base64 of the UTF-8 name with NO_WRAP. The page URL must carry it
        // decoded, as productname.
        String name = Base64.encodeToString("六十元宝".getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
        // itemPrice 6 must appear as money "6.0", and orderNo as cporderid.
        return "{\"userId\":\"r1\",\"itemPrice\":6,\"orderNo\":\"" + orderNo + "\",\"notifyUrl\":\"https://game.example/notify\","
                + "\"point\":\"60\",\"itemName\":\"" + name + "\",\"itemType\":1}";
    }

    /** Pays, checks the order in the page's URL, and lets the page report "close". */
    private void payAndClosePage(String orderNo) throws Exception {
        sdk.shiharau(activity, payJson(orderNo), this::add);

        WebView webView = view("webview");
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL is passed as the message, so a failure shows what was loaded.
        assertTrue(url, url.contains("?params="));
        // The params value is decoded in reverse order: first URL decoding, then
        // CryptoUtils.decode, which gives the order JSON.
        JSONObject order = new JSONObject(CryptoUtils.decode(
                URLDecoder.decode(url.substring(url.indexOf("?params=") + 8), "UTF-8")));
        assertEquals("六十元宝", order.getString("productname"));
        assertEquals("6.0", order.getString("money"));
        assertEquals(orderNo, order.getString("cporderid"));

        // The page's JavaScript interface is registered as "htsdk". Calling callback("close")
        // plays the page, and setAccessible lets reflection invoke it even if the interface's
        // class is not public.
        Object page = shadowOf(webView).getJavascriptInterface("htsdk");
        Method callback = page.getClass().getMethod("callback", String.class);
        callback.setAccessible(true);
        callback.invoke(page, "close");
        // Closing the page makes the SDK answer with the order's state on the server.
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void payOfAnUnpaidOrderAnswersCodeOne() throws Exception {
        payAndClosePage("order-1");
        // order-1 was never marked paid, so it answers code 1.
        assertEquals(1, results.get(0).getCode());
    }

    @Test
    public void payOfAPaidOrderAnswersCodeZero() throws Exception {
        // markPaid makes the server report this order as paid before the page closes, so it
        // answers code 0.
        server.markPaid("order-2");
        payAndClosePage("order-2");
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void badPayJsonDoesNothing() {
        // Both malformed JSON and JSON carrying only orderNo must give no answer and show no page.
        sdk.shiharau(activity, "{not json", this::add);
        sdk.shiharau(activity, "{\"orderNo\":\"x\"}", this::add);
        assertTrue(results.isEmpty());
        // popup() can be null when no window was ever shown.
        assertTrue(popup() == null || !popup().isShowing());
    }

    @Test
    public void lifecycleCallsDoNotThrow() {
        sdk.onResume(activity, "");
        sdk.onPause(activity, "");
        sdk.onStop(activity, "");
        sdk.onDestroy(activity, "");
        sdk.onActivityResult(1002, Activity.RESULT_OK, new Intent());
        // This only checks that none of the calls throws and that the activity is left running.
        assertFalse(activity.isFinishing());
    }
}
