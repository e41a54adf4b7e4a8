/*
 * Runs each account presenter against a local SdkServer under Robolectric. Every test builds a
 * presenter on a recorded view proxy, makes one or more requests and waits for a named callback
 * before checking the recorded arguments, GAccount or the server's own records. setUp initialises
 * DeviceInfo with a real activity and starts a fresh server, which also resets the SDK's static
 * state; tearDown stops it. Login and registration helpers use recorders of their own, so the
 * shared recorder sees only the presenter under test. Flows that need an SMS code read it back
 * from server.codeFor after onCodeVerified.
 */
package com.dalvotia.presenter;

import android.app.Activity;

import com.dalvotia.TestSupport.Recorder;
import com.dalvotia.api.Config;
import com.dalvotia.api.DeviceInfo;
import com.dalvotia.bean.model.*;
import com.dalvotia.mvp.contract.*;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.SdkServer;

import static com.dalvotia.TestSupport.record;
import static com.dalvotia.TestSupport.startServer;
import static com.dalvotia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account presenters and their statistics base against the back-end stand-in, with recorded views.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPresentersTest {

    /**
     * One phone number reused for registration, code login, reset and binding.
     */
    private static final String PHONE = "13800138000";

    private SdkServer server;
    /**
     * Shared by every view built through view(); JUnit creates a new test object per test, so the
     * log starts empty each time.
     */
    private final Calls calls = new Calls();

    /** A recorder that also keeps the last argument of each one-argument call. */
    static class Calls extends Recorder {
        /**
         * Keyed by method name, so a later call of the same method replaces the earlier argument.
         */
        private final Map<String, Object> lastArg = new HashMap<String, Object>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (args != null && args.length == 1) {
                lastArg.put(method.getName(), args[0]);
            }
            // The call is still passed to the base recorder, so it also appears in the calls list.
            return super.invoke(proxy, method, args);
        }

        @SuppressWarnings("unchecked")
        <T> T arg(String method) {
            return (T) lastArg.get(method);
        }
    }

    @Before
    public void setUp() throws Exception {
        // DeviceInfo is set up first because request parameters read the app id and version from
        // it.
        DeviceInfo.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> T view(Class<T> type) {
        return record(type, calls);
    }

    /**
     * Builds the request body shared by login, registration and phone login from the client, game,
     * user and mobile info.
     */
    private static ParamsLogin loginParams(UserInfo user) {
        ParamsLogin params = new ParamsLogin();
        params.setClientInfo(ClientInfo.get());
        params.setGameInfo(new GameInfo("1"));
        params.setUserInfo(user);
        params.setMobileInfo(MobileInfo.get());
        return params;
    }

    private static ParamsMsgCode codeParams(String phone, String type) {
        ParamsMsgCode params = new ParamsMsgCode();
        params.setPhone(phone);
        params.setType(type);
        return params;
    }

    /** Logs in through LoginPresenter on a view of its own, so GAccount holds the account. */
    private static void logIn(String username, String password) throws Exception {
        // A separate recorder keeps the shared log free of login callbacks; a wrong password makes
        // waitFor time out, so this helper also serves as an assertion.
        Recorder recorder = new Recorder();
        new LoginPresenter(record(LoginContract.LoginView.class, recorder)).login(loginParams(new UserInfo(username, password)));
        waitFor(recorder.called("onLoginSuccess"));
    }

    /** Registers the phone through PhoneRegisterPresenter on a view of its own. */
    private ResultLogin registerPhone(String phone) throws Exception {
        // A Calls recorder is used here so the ResultLogin passed to onRegisterSuccess can be
        // returned.
        Calls recorder = new Calls();
        PhoneRegisterPresenter presenter = new PhoneRegisterPresenter(record(TouristLoginContract.TouristLoginView.class, recorder));
        presenter.verifyCode(codeParams(phone, "3"));
        waitFor(recorder.called("onCodeVerified"));
        // The code is read only after onCodeVerified, because codeFor is null until the server has
        // issued one.
        presenter.register(loginParams(new UserInfo(phone, server.codeFor(phone), 0)));
        waitFor(recorder.called("onRegisterSuccess"));
        return recorder.arg("onRegisterSuccess");
    }

    // ---- login and init ----

    @Test
    public void loginWithTheRightPasswordFillsTheAccount() throws Exception {
        // addAccount returns the uid that the server gave the new account.
        String uid = server.addAccount("player1", "secret1");
        new LoginPresenter(view(LoginContract.LoginView.class)).login(loginParams(new UserInfo("player1", "secret1")));
        waitFor(calls.called("onLoginSuccess"));
        ResultLogin result = calls.arg("onLoginSuccess");
        assertEquals(uid, result.getUid());
        assertEquals(uid, GAccount.get().getUid());
        assertEquals("player1", GAccount.get().getUsername());
        // The session id from the reply is the one GAccount now holds.
        assertEquals(result.getSessionid(), GAccount.get().getSessionid());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersMessage() throws Exception {
        server.addAccount("player1", "secret1");
        new LoginPresenter(view(LoginContract.LoginView.class)).login(loginParams(new UserInfo("player1", "wrong")));
        waitFor(calls.called("onLoginFailed"));
        // The server's message reaches the view unchanged as the failure argument.
        assertTrue(calls.calls.contains("onLoginFailed(用户名或密码错误)"));
        assertFalse(calls.has("onLoginSuccess"));
        // GAccount was cleared by startServer and stays empty after a failed login.
        assertNull(GAccount.get().getUid());
    }

    @Test
    public void touristLoginMakesANewAccount() throws Exception {
        ParamsLogin params = loginParams(new UserInfo());
        params.setRemark("1");
        new LoginPresenter(view(LoginContract.LoginView.class)).touristLogin(params);
        waitFor(calls.called("onTouristLoginSuccess"));
        ResultLogin result = calls.arg("onTouristLoginSuccess");
        assertTrue(result.isNew());
        assertEquals(result.getUid(), GAccount.get().getUid());
    }

    @Test
    public void phoneCodeThenPhoneLogin() throws Exception {
        // The phone must be registered before a code login can find an account for it.
        String uid = registerPhone(PHONE).getUid();
        PhoneLoginPresenter presenter = new PhoneLoginPresenter(view(PhoneLoginContract.PhoneLoginView.class));
        presenter.verifyCode(codeParams(PHONE, "6"));
        waitFor(calls.called("onCodeVerified"));
        presenter.phoneLogin(loginParams(new UserInfo(PHONE, server.codeFor(PHONE), 0)));
        waitFor(calls.called("onPhoneLoginSuccess"));
        // The type witness is needed because the generic arg result is dereferenced directly.
        assertEquals(uid, this.calls.<ResultLogin>arg("onPhoneLoginSuccess").getUid());
        assertEquals(uid, GAccount.get().getUid());
    }

    @Test
    public void stoppedServerGivesTheSystemErrorMessage() throws Exception {
        // The server is stopped before the request, so the connection fails instead of getting a
        // reply.
        server.stop();
        new LoginPresenter(view(LoginContract.LoginView.class)).login(loginParams(new UserInfo("player1", "secret1")));
        waitFor(calls.called("showMessage"));
        assertTrue(calls.calls.contains("showMessage(" + Config.systemErrorMessage + ")"));
        // The "onLogin" prefix covers both the success and the failure callback, so neither ran.
        assertFalse(calls.has("onLogin"));
    }

    @Test
    public void loginKeyBringsTheServersInitFlags() throws Exception {
        // Entries in initFlags are returned in the init reply.
        server.initFlags.put("isshare", "1");
        server.initFlags.put("closepay", "1");
        server.initFlags.put("gonggaourl", "https://notice.example/");
        ParamsInit params = new ParamsInit();
        params.setProductId(DeviceInfo.getInstance().getAppId());
        params.setAppversion(DeviceInfo.getInstance().getVersionName());
        new InitPresenter(view(InitContract.InitView.class)).getLoginKey(params);
        waitFor(calls.called("onInitSuccess"));
        ResultInit init = calls.arg("onInitSuccess");
        assertEquals("1", init.getIsshare());
        assertEquals("1", init.getClosepay());
        assertEquals("https://notice.example/", init.getGonggaourl());
        // kefu was not put into initFlags and comes back null, so unset fields receive no default.
        assertNull(init.getKefu());
    }

    // ---- registration and passwords ----

    private ParamsLogin registerParams(String username, String password) {
        // Registration also sends HtInfo, which plain login does not.
        ParamsLogin params = loginParams(new UserInfo(username, password));
        params.setHtInfo(HtInfo.get());
        return params;
    }

    @Test
    public void accountRegisterSucceedsForAFreeName() throws Exception {
        new AccountLoginPresenter(view(AccountLoginContract.AccountLoginView.class)).register(registerParams("newplayer", "pw1234"));
        waitFor(calls.called("onAccountRegisterSuccess"));
        ResultLogin result = calls.arg("onAccountRegisterSuccess");
        assertEquals("newplayer", result.getUsername());
        // The reply repeats the chosen name and password.
        assertEquals("pw1234", result.getPassword());
    }

    @Test
    public void accountRegisterOfATakenNameShowsTheServersMessage() throws Exception {
        server.addAccount("taken", "secret1");
        new AccountLoginPresenter(view(AccountLoginContract.AccountLoginView.class)).register(registerParams("taken", "pw1234"));
        waitFor(calls.called("showMessage"));
        assertTrue(calls.calls.contains("showMessage(用户名已存在)"));
        // The "onAccount" prefix rules out any callback whose name starts that way.
        assertFalse(calls.has("onAccount"));
    }

    @Test
    public void phoneRegisterMakesAnAccountOnThePhone() throws Exception {
        ResultLogin result = registerPhone(PHONE);
        assertEquals(PHONE, result.getUsername());
        assertEquals(PHONE, result.getUserphone());
        assertTrue(result.isNew());
    }

    @Test
    public void resetWithACodeSetsTheNewPassword() throws Exception {
        registerPhone(PHONE);
        // VerifyContract.VerifyView is the same view type that PhoneResetPasswordWindow
        // implements.
        ResetPasswordPresenter presenter = new ResetPasswordPresenter(view(VerifyContract.VerifyView.class));
        presenter.verifyCode(codeParams(PHONE, "7"));
        waitFor(calls.called("onCodeVerified"));
        ParamsReset params = new ParamsReset();
        params.setPhone(PHONE);
        params.setCheckcode(server.codeFor(PHONE));
        params.setPassword("newpass1");
        params.setPassword2("newpass1");
        presenter.resetPassword(params);
        waitFor(calls.called("onVerifySuccess"));
        // Logging in with the new password is the check; with the old one still in place waitFor
        // would time out.
        logIn(PHONE, "newpass1");
    }

    private ParamsReset changeParams(String oldPassword, String password) {
        ParamsReset params = new ParamsReset();
        // Session id and username come from GAccount, so logIn must run before these parameters
        // are built.
        params.setSessionid(GAccount.get().getSessionid());
        params.setUsername(GAccount.get().getUsername());
        params.setOldpassword(oldPassword);
        params.setPassword(password);
        params.setPassword2(password);
        return params;
    }

    @Test
    public void changePasswordWithAWrongOldOneIsRefused() throws Exception {
        server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        new ChangePasswordPresenter(view(RefreshContract.RefreshView.class)).changePassword(changeParams("nope", "secret2"));
        waitFor(calls.called("showMessage"));
        assertTrue(calls.calls.contains("showMessage(原密码错误)"));
        // The "onRefresh" prefix shows that no refresh callback followed the refusal.
        assertFalse(calls.has("onRefresh"));
    }

    @Test
    public void changePasswordWithTheRightOldOneRefreshes() throws Exception {
        server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        new ChangePasswordPresenter(view(RefreshContract.RefreshView.class)).changePassword(changeParams("secret1", "secret2"));
        waitFor(calls.called("onRefresh"));
        logIn("player1", "secret2");
    }

    // ---- the logged-in account ----

    private void bind(BindPhonePresenter presenter, int bindtype) throws Exception {
        // Clearing the log lets the second bind wait for fresh callbacks instead of matching those
        // of the first.
        calls.calls.clear();
        ParamsMsgCode code = codeParams(PHONE, "2");
        code.setSessionid(GAccount.get().getSessionid());
        code.setUsername(GAccount.get().getUsername());
        // Per the assertions below, bindtype 1 ends in the bind message and bindtype 2 in the
        // unbind message.
        code.setBindtype(String.valueOf(bindtype));
        presenter.verifyCode(code);
        waitFor(calls.called("onCodeVerified"));
        ParamsBindPhone params = new ParamsBindPhone();
        params.setPhone(PHONE);
        // The code is fetched after onCodeVerified so it is the one just issued for this request.
        params.setCode(server.codeFor(PHONE));
        params.setSessionid(GAccount.get().getSessionid());
        params.setUsername(GAccount.get().getUsername());
        params.setType("2");
        params.setBindtype(bindtype);
        presenter.bindPhone(params);
        waitFor(calls.called("onBindSuccess"));
    }

    @Test
    public void bindThenUnbindPhone() throws Exception {
        server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        BindPhonePresenter presenter = new BindPhonePresenter(view(BindPhoneContract.BindPhoneView.class));
        bind(presenter, 1);
        assertTrue(calls.calls.contains("onBindSuccess(绑定成功)"));
        bind(presenter, 2);
        assertTrue(calls.calls.contains("onBindSuccess(解绑成功)"));
    }

    @Test
    public void realNameVerifyThenFetch() throws Exception {
        server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        RealNamePresenter presenter = new RealNamePresenter(view(RealNameContract.RealNameView.class));
        ParamsRealName verify = new ParamsRealName();
        // Verification is sent with the username only, as the window does; the fetch below uses
        // session id and uid.
        verify.setUsername(GAccount.get().getUsername());
        verify.setRealname("张三");
        verify.setIdcard("11010119900307803X");
        verify.setType("1");
        presenter.verifyIdCard(verify);
        waitFor(calls.called("onRealNameSuccess"));
        ParamsRealName fetch = new ParamsRealName();
        fetch.setSessionid(GAccount.get().getSessionid());
        fetch.setUid(GAccount.get().getUid());
        presenter.fetchUserInfo(fetch);
        waitFor(calls.called("onRealNameResult"));
        ResultRealName result = calls.arg("onRealNameResult");
        assertEquals("张三", result.getRealname());
        // The name and ID number sent in the verification come back unchanged from the fetch.
        assertEquals("11010119900307803X", result.getIdcard());
    }

    private static ParamsShare shareParams() {
        ParamsShare params = new ParamsShare();
        params.setUid(GAccount.get().getUid());
        params.setSessionid(GAccount.get().getSessionid());
        params.setProductId(DeviceInfo.getInstance().getAppId());
        params.setType("2");
        return params;
    }

    @Test
    public void shareInfoReachesTheView() throws Exception {
        String uid = server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        new SharePresenter(view(ShareContract.ShareView.class)).fetchShareInfo(shareParams());
        waitFor(calls.called("showShareInfo"));
        ResultShare share = calls.arg("showShareInfo");
        assertTrue(share.getUrl().endsWith("share?uid=" + uid));
        assertFalse(share.getIntro().isEmpty());
    }

    @Test
    public void commissionReachesTheView() throws Exception {
        String uid = server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        new AccountPresenter(view(CommissionContract.CommissionView.class)).loadCommission(shareParams());
        waitFor(calls.called("showCommission"));
        ResultCommission commission = calls.arg("showCommission");
        // A newly created account shows a commission amount of "0.00".
        assertEquals("0.00", commission.getAmount());
        assertTrue(commission.getUrl().endsWith("share?uid=" + uid));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        AccountPresenter presenter = new AccountPresenter(view(CommissionContract.CommissionView.class));
        ParamsLogout params = new ParamsLogout();
        params.setUsername(GAccount.get().getUsername());
        params.setSessionid(GAccount.get().getSessionid());
        presenter.logout(params);
        waitFor(calls.called("onLogoutSuccess"));
        // After logout the same session id is refused, so this call must fail.
        presenter.loadCommission(shareParams());
        // A prefix is used so any text that follows the message still matches.
        waitFor(calls.called("showMessage(登录已失效"));
        // The refused request never reaches the success callback.
        assertFalse(calls.has("showCommission"));
    }

    @Test
    public void orderCheckFailsUntilTheOrderIsPaid() throws Exception {
        // No login is needed; the order check sends only the order id and the product id.
        OrderCheckPresenter presenter = new OrderCheckPresenter(view(MessageContract.MessageView.class));
        ParamsCheckOrder params = new ParamsCheckOrder();
        params.setCporderid("order-1");
        params.setProductId(DeviceInfo.getInstance().getAppId());
        presenter.checkOrder(params);
        waitFor(calls.called("showError"));
        assertTrue(calls.calls.contains("showError(订单未支付)"));
        // markPaid changes the server's state, so the same request now succeeds.
        server.markPaid("order-1");
        presenter.checkOrder(params);
        // The log still holds showError from the first check, so the wait targets showSuccess.
        waitFor(calls.called("showSuccess"));
        assertTrue(calls.calls.contains("showSuccess(支付成功)"));
    }

    // ---- statistics ----

    @Test
    public void sendLoginStatisticalEndsInStatisticalSent() throws Exception {
        StatisticsPresenter presenter = new StatisticsPresenter(view(StatisticsContract.StatisticsView.class));
        presenter.sendLoginStatistical(presenter.buildLaunchEvent());
        waitFor(calls.called("onLoginStatisticalSent"));
        assertFalse(calls.has("onLoginStatisticalFailed"));
        // The launch event is stored on the server with eventType "1".
        assertEquals("1", server.events().get(0).get("eventType"));
    }

    @Test
    public void sendLoginStatisticalRefusedEndsInStatisticalFailed() throws Exception {
        // With failStatistics set the server refuses the request, yet it still records the event,
        // as the size check shows.
        server.failStatistics = true;
        StatisticsPresenter presenter = new StatisticsPresenter(view(StatisticsContract.StatisticsView.class));
        presenter.sendLoginStatistical(presenter.buildLaunchEvent());
        waitFor(calls.called("onLoginStatisticalFailed"));
        assertFalse(calls.has("onLoginStatisticalSent"));
        assertEquals(1, server.events().size());
    }

    @Test
    public void trackEventSendsTheMapAsRemarkWithTheLoggedInUid() throws Exception {
        String uid = server.addAccount("player1", "secret1");
        logIn("player1", "secret1");
        // A LinkedHashMap keeps the insertion order; the comparison below still ignores key order
        // and spacing because it compares parsed JSON trees.
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("level", 12);
        data.put("item", "剑");
        new StatisticsPresenter(view(StatisticsContract.StatisticsView.class)).trackEvent("levelup", data);
        // Waits for any event to arrive, since trackEvent reports nothing back to the view.
        waitFor(() -> !server.events().isEmpty());
        Map<String, String> event = server.events().get(0);
        assertEquals("levelup", event.get("eventType"));
        // uid and userName come from the account that logIn stored in GAccount.
        assertEquals(uid, event.get("uid"));
        assertEquals("player1", event.get("userName"));
        assertEquals(JsonParser.parseString("{\"level\":12,\"item\":\"剑\"}"), JsonParser.parseString(event.get("remark")));
    }
}
