/*
 * Tests the com.taltatec.plane WXEntryActivity, which turns WeChat's SendAuth reply into a
 * GAME_LOGIN answer on FYJavaJsBridge. WeChatServer answers WeChat's web calls. setUp points
 * HttpReqWrapper's base URL at it and clears FYJavaJsBridge.calls, so the last GAME_LOGIN result
 * always comes from the current test, and tearDown resets both. An OK reply leads to a token call
 * and then a user-info call. Cancel and deny answer at once. A code the server does not know makes
 * WxLoginCtrl fall back to its channel login, counted by loginByChannelCount.
 */
package com.taltatec.plane.wxapi;

import com.jalveren.gamesdk.bridge.FYJavaJsBridge;
import com.jalveren.gamesdk.constants.ParamKey;
import com.jalveren.gamesdk.utils.HttpReqWrapper;
import com.jalveren.gamesdk.utils.WxLoginCtrl;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import wxserver.WeChatServer;

import static com.dalvotia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WeChatServer wx;

    @Before
    public void setUp() throws Exception {
        wx = new WeChatServer();
        wx.start();
        HttpReqWrapper.setBaseUrl(wx.getBaseUrl());
        // After clearing, getLastResult stays null until the activity answers, which is what the
        // waits poll for.
        FYJavaJsBridge.calls.clear();
    }

    @After
    public void tearDown() {
        HttpReqWrapper.setBaseUrl(null);
        wx.stop();
    }

    /** Plays WeChat's part: the entry activity gets this reply. */
    private static void reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    private static JSONObject loginResult() throws Exception {
        return new JSONObject(FYJavaJsBridge.getLastResult(ParamKey.GAME_LOGIN));
    }

    @Test
    public void okReplyLogsInWithTheWeChatUser() throws Exception {
        // The nickname holds "*" and "|", and the result must carry "小明Ming", with both removed
        // and everything else kept.
        wx.addUser("code-1", "openid-1", "小*明|Ming", "https://img.example/1.png", "union-1");

        reply(BaseResp.ErrCode.ERR_OK, "code-1");

        waitFor(() -> FYJavaJsBridge.getLastResult(ParamKey.GAME_LOGIN) != null);
        JSONObject result = loginResult();
        assertEquals(0, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        // This path is tagged "accountLogin". The openid becomes userID, and the unionid is passed
        // on as is.
        assertEquals("accountLogin", data.getString("loginTypeTag"));
        assertEquals("小明Ming", data.getString("nickname"));
        assertEquals("https://img.example/1.png", data.getString("icon"));
        assertEquals("openid-1", data.getString("userID"));
        assertEquals("union-1", data.getString("unionid"));
    }

    @Test
    public void userInfoNetworkFailureAnswersCodeOne() throws Exception {
        wx.addUser("code-2", "openid-2", "Ming", "https://img.example/2.png", "union-2");

        reply(BaseResp.ErrCode.ERR_OK, "code-2");
        // the token call is on its way; the user-info call after it finds no server
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Only requests made after this line use the dead address.
        HttpReqWrapper.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort());

        waitFor(() -> FYJavaJsBridge.getLastResult(ParamKey.GAME_LOGIN) != null);
        assertEquals(1, loginResult().getInt("code"));
    }

    @Test
    public void cancelAnswersCodeOne() throws Exception {
        reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // No wait is needed: a cancel is answered within onResp itself.
        assertEquals(1, loginResult().getInt("code"));
        assertEquals("用户取消授权", loginResult().getString("msg"));
    }

    @Test
    public void denyAnswersCodeOne() throws Exception {
        // A denial gives the same code and message as a cancel.
        reply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(1, loginResult().getInt("code"));
        assertEquals("用户取消授权", loginResult().getString("msg"));
    }

    @Test
    public void unknownCodeFallsBackToTheChannelLogin() throws Exception {
        // The counter belongs to a singleton and may already be above zero, so the test waits for
        // exactly one more than this value.
        final int before = WxLoginCtrl.getInstance().loginByChannelCount.get();

        reply(BaseResp.ErrCode.ERR_OK, "no-such-code");

        waitFor(() -> WxLoginCtrl.getInstance().loginByChannelCount.get() == before + 1);
    }
}
