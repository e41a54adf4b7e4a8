/*
 * Checks three things about the games' WeChat entry activities. A failed send ends login with
 * loginFailure. Only the most recently registered WxApiHelper gets a reply, after which no
 * receiver for its action remains. An OK reply with a code the server knows finishes login for
 * each game's entry class. reply builds the rrzj entry activity and calls onResp directly, as
 * WeChat would. Results are observed through TestSupport.Recorder proxies of OnLoginListener or
 * WxLoginCallback, polled with waitFor by method name. setUp and tearDown start and stop the
 * server and the real-service property for each test.
 */
package com.talbetix;

import android.app.Activity;

import com.dalvotia.TestSupport;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.sdk.HTGameSDK;
import com.dalvotia.sdk.OnLoginListener;
import com.dalvotia.wxapi.WxApiHelper;
import com.dalvotia.wxapi.WxLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import backend.SdkServer;

import static com.dalvotia.TestSupport.view;
import static com.dalvotia.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games' WeChat entries hand WeChat's reply to the SDK's quick-login window. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivitiesTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = TestSupport.startServer();
        server.initFlags.put("shimingrenzheng", "1");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    private static void reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A new entry activity is created for each reply, and onResp is called on it directly.
        Robolectric.buildActivity(com.talbetix.rrzj.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void failedSendEndsTheLoginWithAFailure() throws Exception {
        HTGameSDK.initial(Robolectric.buildActivity(Activity.class).setup().get());
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        HTGameSDK.isClickLogout = true;
        HTGameSDK.login(TestSupport.record(OnLoginListener.class, recorder));
        view("btn_join_game").performClick();

        // A failed send with no code must reach OnLoginListener.loginFailure.
        reply(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        waitFor(recorder.called("loginFailure"));
    }

    @Test
    public void theReplyGoesToTheLatestHelperOnlyAndReleasesIt() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.Recorder first = new TestSupport.Recorder();
        TestSupport.Recorder latest = new TestSupport.Recorder();
        // Two helpers register one after the other on the same Activity, each with its own
        // recorder.
        new WxApiHelper(game).register().setCallback(TestSupport.record(WxLoginCallback.class, first));
        new WxApiHelper(game).register().setCallback(TestSupport.record(WxLoginCallback.class, latest));

        reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        waitFor(latest.called("onCancel"));
        // The earlier helper's callback must not have been called at all.
        assertTrue(first.calls.isEmpty());
        // After the reply, no receiver on the application still listens for WX_RESPONSE_ACTION,
        // which covers both helpers.
        for (ShadowApplication.Wrapper receiver : shadowOf(game.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(WxApiHelper.WX_RESPONSE_ACTION));
        }
    }

    @Test
    public void okReplyLogsInThroughTheQuickLoginWindow() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HTGameSDK.initial(game);
        // The entry classes of both games must deliver the reply the same way.
        Class<?>[] entries = {com.talbetix.rrzj.wxapi.WXEntryActivity.class, com.talbetix.rrdfj.wxapi.WXEntryActivity.class};
        for (Class<?> entry : entries) {
            // Each entry gets its own code, openid and unionid on the server, so one iteration's
            // login cannot satisfy the other's check.
            String code = "code-" + entry.getName();
            server.addWeChatCode(code, "openid-" + code, "union-" + code);
            // Clearing GAccount makes the uid check below prove that this iteration's login set
            // it.
            GAccount.get().clear();
            TestSupport.Recorder recorder = new TestSupport.Recorder();
            // as after a logout: login shows the quick-login window rather than the saved WeChat account's auto-login
            HTGameSDK.isClickLogout = true;
            HTGameSDK.login(TestSupport.record(OnLoginListener.class, recorder));
            view("btn_join_game").performClick();

            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = code;
            ((IWXAPIEventHandler) Robolectric.buildActivity(entry.asSubclass(Activity.class)).setup().get()).onResp(resp);

            waitFor(recorder.called("loginSuccess"));
            // The entry name is the failure message, which shows which game's entry failed.
            assertNotNull(entry.getName(), GAccount.get().getUid());
        }
    }
}
