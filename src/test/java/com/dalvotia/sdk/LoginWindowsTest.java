/*
 * Robolectric tests of the login windows as HTGameSDK shows them, clicked through their real
 * views. setUp starts a fake SdkServer, builds an activity and initialises the SDK but does not
 * log in. Each test calls login() through startLogin and waits until the server has an event of
 * type "1". Tests then move from the quick-login list to the password, SMS, register, real-name,
 * announcement and WeChat paths. Results are read from the Recorder given as OnLoginListener, from
 * GAccount and Config, from the server's records and from the on-device account database.
 * bindPhone prepares a bound phone through BindPhonePresenter directly, with no UI.
 */
package com.dalvotia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.TestSupport;
import com.dalvotia.TestSupport.Recorder;
import com.dalvotia.api.Config;
import com.dalvotia.bean.RecordInfo;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.util.AccountDatabase;
import com.dalvotia.util.AccountDbHelper;
import com.dalvotia.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.SdkServer;

import static com.dalvotia.TestSupport.codeSent;
import static com.dalvotia.TestSupport.popup;
import static com.dalvotia.TestSupport.toastIs;
import static com.dalvotia.TestSupport.view;
import static com.dalvotia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login windows as HTGameSDK shows them, clicked through their real views.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowsTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Records the OnLoginListener calls; the register test compares its full list, so any extra
     * callback would fail it.
     */
    private Recorder login = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // With this flag set, login ends without the real-name page; the tests that need that page
        // remove it first.
        server.initFlags.put("shimingrenzheng", "1");
        System.setProperty("robolectric.bindRealServices", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTGameSDK.onCreate(activity);
        HTGameSDK.initial(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * login() is asynchronous; waiting for the server's type "1" event makes sure the window is up
     * before tests click in it.
     */
    private void startLogin() throws Exception {
        HTGameSDK.login(TestSupport.record(OnLoginListener.class, login));
        waitFor(eventSent("1"));
    }

    /**
     * Scans every event the server has received and is true as soon as one has the given
     * eventType; it never checks their order.
     */
    private Callable<Boolean> eventSent(final String type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> event : server.events()) {
                    if (type.equals(event.get("eventType"))) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * The real-name page is recognised by the et_idcard field in the popup's content.
     */
    private Callable<Boolean> realNamePageShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup().getContentView().findViewById(id("et_idcard")) != null;
            }
        };
    }

    private static void type(String id, String text) {
        TestSupport.<EditText>view(id).setText(text);
    }

    private static void click(String id) {
        assertTrue(view(id).performClick());
    }

    private void openPasswordPage() throws Exception {
        startLogin();
        click("btn_choose_account");
        assertTrue(popup().isShowing());
    }

    /**
     * Writes a row straight into the "account" table, as the SDK would after a login; date is
     * stored as text and decides order. The rows are read back later through the test's own
     * activity.
     */
    private static void saveAccount(String name, String pwd, long date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pwd", pwd);
        values.put("date", String.valueOf(date));
        new AccountDatabase(Robolectric.setupActivity(Activity.class)).save("account", values);
    }

    @Test
    public void quickLoginListsSavedAccountsSelectsAndDeletes() throws Exception {
        saveAccount("alice", "pw1", 1000L);
        saveAccount("bob", "pw2", 2000L);
        startLogin();
        // bob (date 2000) is newer than alice (1000), so he is the one preselected.
        assertEquals("bob", TestSupport.<TextView>view("tv_username").getText().toString());

        ListView list = view("recycler_view");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the two-row list is alice; choosing it fills the name field and folds the list
        // away.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("alice", TestSupport.<TextView>view("tv_username").getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // deleting asks first; the last one gone opens the password page
        for (int left = 1; left >= 0; left--) {
            list.getAdapter().getView(0, null, list).findViewById(id("btn_delete")).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.findViewById(id("btn_confirm")).performClick();
            assertEquals(left, new AccountDatabase(activity).queryAll().size());
        }
        // With no saved account left, the window drops its close button and shows the password
        // page.
        assertEquals(View.GONE, view("iv_close").getVisibility());
        assertTrue(TestSupport.view("et_password").isShown());
    }

    @Test
    public void passwordLoginSavesAccountReportsAndFinishes() throws Exception {
        String uid = server.addAccount("player1", "pw123456");
        openPasswordPage();
        type("et_username", "player1");
        type("et_password", "pw123456");
        click("btn_join_game");

        waitFor(login.called("loginSuccess"));
        assertEquals(uid, GAccount.get().getUid());
        // Checked once, not polled: the type "2" event is expected to be recorded by the time
        // loginSuccess has arrived.
        assertTrue(eventSent("2").call());
        List<RecordInfo> saved = new AccountDatabase(activity).queryAll();
        assertEquals("player1", saved.get(0).getName());
        // the password itself is not kept on the device
        Cursor stored = new AccountDbHelper(activity).getReadableDatabase().rawQuery("select pwd from account", null);
        while (stored.moveToNext()) {
            assertNotEquals("pw123456", stored.getString(0));
        }
        stored.close();
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowMessages() throws Exception {
        server.addAccount("player2", "right");
        openPasswordPage();
        click("btn_join_game");
        // Empty fields are caught on the device, so the toast is there at once; the wrong password
        // needs a server answer, hence waitFor.
        assertEquals("用户名密码必须填写", ShadowToast.getTextOfLatestToast());

        type("et_username", "player2");
        type("et_password", "wrong");
        click("btn_join_game");
        waitFor(toastIs("用户名或密码错误"));
        assertFalse(login.has("loginSuccess"));
    }

    @Test
    public void loginWithoutRealNameOpensTheRealNamePage() throws Exception {
        server.initFlags.remove("shimingrenzheng");
        server.addAccount("player3", "pw");
        openPasswordPage();
        type("et_username", "player3");
        type("et_password", "pw");
        click("btn_join_game");
        waitFor(realNamePageShown());

        type("et_username", "张三");
        type("et_idcard", "123");
        click("btn_confirm");
        // An ID number of "123" is rejected locally before any request. The 18-character one is
        // sent, and login then completes with the real-name flag set.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        type("et_idcard", "11010519491231002X");
        click("btn_confirm");
        waitFor(login.called("loginSuccess"));
        assertTrue(GAccount.get().isshiming());
    }

    @Test
    public void announcementShowsBeforeTheLoginEnds() throws Exception {
        server.initFlags.put("gonggaostatus", "1");
        server.initFlags.put("gonggaourl", "https://notice.example/");
        server.addAccount("player4", "pw");
        openPasswordPage();
        type("et_username", "player4");
        type("et_password", "pw");
        click("btn_join_game");
        // With the announcement flags on, a page with btn_confirm comes up first and loginSuccess
        // is held back; confirming delivers it without further waiting.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup().getContentView().findViewById(id("btn_confirm")) != null;
            }
        });
        assertFalse(login.has("loginSuccess"));
        click("btn_confirm");
        assertTrue(login.has("loginSuccess"));
    }

    @Test
    public void touristLoginLogsInANewAccount() throws Exception {
        openPasswordPage();
        click("btn_tourist_model");
        waitFor(login.called("loginSuccess"));
        // A tourist login marks Config.isTouristLogin, gets a generated non-empty username and
        // sends a type "0" event.
        assertTrue(Config.isTouristLogin);
        assertTrue(GAccount.get().getUsername().length() > 0);
        assertTrue(eventSent("0").call());
    }

    @Test
    public void forgetPasswordResetsBySmsCode() throws Exception {
        String uid = server.addAccount("player5", "old");
        bindPhone(uid, "13800138000");
        openPasswordPage();
        click("btn_forget");
        // Ten digits fail the phone format check locally; the eleven-digit number is then accepted
        // and a code is sent.
        type("et_username", "1380013800");
        click("btn_get_code");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type("et_username", "13800138000");
        click("btn_get_code");
        waitFor(codeSent(server, "13800138000"));
        // On this page et_password takes the SMS code and et_new_password the new password.
        type("et_password", server.codeFor("13800138000"));
        type("et_new_password", "new");
        click("btn_join_game");
        // back on the password page, the new password logs in
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup().getContentView().findViewById(id("btn_tourist_model")) != null;
            }
        });
        type("et_username", "player5");
        type("et_password", "new");
        click("btn_join_game");
        waitFor(login.called("loginSuccess"));
    }

    @Test
    public void smsCodeLoginWithABoundPhone() throws Exception {
        bindPhone(server.addAccount("player6", "pw"), "13700137000");
        openPasswordPage();
        click("btn_msg_login");
        type("et_username", "13700137000");
        click("btn_join_game");
        // Submitting with no code is rejected locally. With the code typed into et_password, the
        // login resolves to the account that owns the phone.
        assertEquals("请填写短信验证码", ShadowToast.getTextOfLatestToast());
        click("btn_get_code");
        waitFor(codeSent(server, "13700137000"));
        type("et_password", server.codeFor("13700137000"));
        click("btn_join_game");
        waitFor(login.called("loginSuccess"));
        assertEquals("player6", GAccount.get().getUsername());
    }

    @Test
    public void phoneRegisterLogsInTheNewPhone() throws Exception {
        openPasswordPage();
        // Clicked twice: once on the password page and once more on the page it opens, after which
        // the form takes a phone and an SMS code in et_password.
        click("btn_register");
        click("btn_register");
        type("et_username", "13900139000");
        click("btn_get_code");
        waitFor(codeSent(server, "13900139000"));
        type("et_password", server.codeFor("13900139000"));
        click("btn_join_game");
        waitFor(login.called("loginSuccess"));
        assertEquals("13900139000", GAccount.get().getUsername());
    }

    @Test
    public void registerPageSuggestsANameRegistersAndLogsIn() throws Exception {
        openPasswordPage();
        click("btn_register");
        String suggested = TestSupport.<EditText>view("et_username").getText().toString();
        // The suggested name is one lowercase letter followed by nine digits, for example
        // "a123456789".
        assertTrue(suggested.matches("[a-z][0-9]{9}"));
        click("btn_join_game");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        type("et_password", "pw");
        // a taken name: the back end's message, and the game hears nothing
        server.addAccount("taken", "secret1");
        type("et_username", "taken");
        click("btn_join_game");
        waitFor(toastIs("用户名已存在"));
        assertFalse(login.has("loginSuccess"));
        type("et_username", suggested);
        click("btn_join_game");
        waitFor(login.called("loginSuccess"));
        waitFor(eventSent("0"));
        assertEquals(suggested, GAccount.get().getUsername());
        assertEquals(suggested, new AccountDatabase(activity).queryAll().get(0).getName());
        // Exactly one loginSuccess carrying the new uid: the rejected attempt with the taken name
        // sent no callback.
        assertEquals(Arrays.asList("loginSuccess(LoginResult{uid=" + GAccount.get().getUid() + "})"), login.calls);
    }

    @Test
    public void registerWithoutRealNameOpensOnlyTheRealNamePage() throws Exception {
        server.initFlags.remove("shimingrenzheng");
        openPasswordPage();
        click("btn_register");
        type("et_password", "pw");
        click("btn_join_game");
        waitFor(realNamePageShown());
        // the login is not over: no floating ball over the real-name page
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup().isShowing());
        assertNull(TestSupport.floatingBall(activity));
        assertFalse(login.has("loginSuccess"));
    }

    @Test
    public void agreementOpensAndReturnsToRegister() throws Exception {
        openPasswordPage();
        click("btn_register");
        click("btn_protocol");
        // The agreement opens in the web view; iv_close leaves it and shows the register page's
        // protocol button again.
        assertTrue(TestSupport.view("webview").isShown());
        click("iv_close");
        assertTrue(TestSupport.view("btn_protocol").isShown());
    }

    @Test
    public void weChatLoginThenTheSavedAccountLogsInByItself() throws Exception {
        // The server maps this code to WeChat ids; btn_join_game on the first window starts the
        // WeChat login.
        server.addWeChatCode("wx-code-1", "openid-1", "unionid-1");
        startLogin();
        click("btn_join_game");

        // WeChat answers through the game's entry activity
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // WeChat's answer is delivered by calling onResp on the game's entry activity with errCode
        // 0 and the known code.
        Robolectric.buildActivity(com.talbetix.rrzj.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        waitFor(login.called("loginSuccess"));
        String uid = GAccount.get().getUid();
        assertTrue(Config.isWxLogin);

        // Clearing GAccount and resetting isClickLogout comes before a second login(), which must
        // finish on its own with the same uid and no clicks.
        GAccount.get().clear();
        HTGameSDK.isClickLogout = false;
        Recorder again = new Recorder();
        HTGameSDK.login(TestSupport.record(OnLoginListener.class, again));
        waitFor(again.called("loginSuccess"));
        assertEquals(uid, GAccount.get().getUid());
    }

    /**
     * Binds a phone without opening any window: verifyCode makes the server send a code, and
     * bindPhone then submits uid, phone and that code with bindtype 1. Each step waits for its
     * recorded view callback.
     */
    private void bindPhone(String uid, String phone) throws Exception {
        com.dalvotia.bean.model.ParamsMsgCode code = new com.dalvotia.bean.model.ParamsMsgCode();
        code.setPhone(phone);
        final Recorder recorder = new Recorder();
        com.dalvotia.presenter.BindPhonePresenter presenter = new com.dalvotia.presenter.BindPhonePresenter(
                TestSupport.record(com.dalvotia.mvp.contract.BindPhoneContract.BindPhoneView.class, recorder));
        presenter.verifyCode(code);
        waitFor(recorder.called("onCodeVerified"));
        com.dalvotia.bean.model.ParamsBindPhone bind = new com.dalvotia.bean.model.ParamsBindPhone();
        bind.setUid(uid);
        bind.setPhone(phone);
        bind.setCode(server.codeFor(phone));
        bind.setBindtype(1);
        presenter.bindPhone(bind);
        waitFor(recorder.called("onBindSuccess"));
    }

    private int id(String name) {
        return ResourceUtils.getResId(activity, name);
    }
}
