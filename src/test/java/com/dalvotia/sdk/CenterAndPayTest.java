/*
 * Robolectric tests that drive the SDK once a player is logged in. Each setUp starts a fake back
 * end (SdkServer) and puts init flags on it. It then builds an activity, initialises HTGameSDK and
 * adds an account. Finally it logs that account in through the real password page and waits for
 * the recorded loginSuccess. Tests find views by resource name through TestSupport, click them,
 * and poll with waitFor until server round trips land. Web-page callbacks are invoked by
 * reflection on the "htsdk" JavaScript interface, then the main looper is idled. Assertions read
 * the static SDK state (GAccount, Config) directly.
 */
package com.dalvotia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.TestSupport;
import com.dalvotia.TestSupport.Recorder;
import com.dalvotia.api.Config;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.OrderParams;
import com.dalvotia.bean.model.RoleParams;
import com.dalvotia.util.CryptoUtils;
import com.dalvotia.util.PrefsUtils;
import com.dalvotia.util.ResourceUtils;
import com.dalvotia.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After login: the floating ball, the user center and its windows, payment and the other SDK calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterAndPayTest {

    /**
     * Fake back end, started anew in every setUp and stopped in tearDown, so accounts, codes and
     * paid orders never leak between tests.
     */
    private SdkServer server;
    private Activity activity;
    /**
     * Collects the OnLoginListener calls for the whole test, so later logout callbacks to the same
     * listener can also be awaited here.
     */
    private final Recorder login = new Recorder();
    /**
     * Server-assigned id of "centeruser"; the center's tv_uid text and the shared link must
     * contain it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The flags go in before initial() runs. Keeping shimingrenzheng set lets the login below
        // finish without the real-name page that LoginWindowsTest reaches by removing it.
        server.initFlags.put("shimingrenzheng", "1");
        server.initFlags.put("iscommission", "1");
        server.initFlags.put("isshare", "1");
        System.setProperty("robolectric.bindRealServices", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTGameSDK.onCreate(activity);
        HTGameSDK.initial(activity);
        uid = server.addAccount("centeruser", "pw");
        HTGameSDK.login(TestSupport.record(OnLoginListener.class, login));
        // The login window opens on the quick-login view; this switches to the password page,
        // where the username and password fields live.
        click("btn_choose_account");
        TestSupport.<EditText>view("et_username").setText("centeruser");
        TestSupport.<EditText>view("et_password").setText("pw");
        click("btn_join_game");
        // setUp returns only after loginSuccess, so every test starts with GAccount filled and the
        // floating ball due to appear.
        waitFor(login.called("loginSuccess"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asserting the result of performClick makes a view with no click listener fail the test at
     * once, instead of the test later timing out in waitFor.
     */
    private static void click(String id) {
        assertTrue(view(id).performClick());
    }

    private static String text(String id) {
        return TestSupport.<TextView>view(id).getText().toString();
    }

    /**
     * Null while the ball is not on screen; ballShown and the disable test depend on that.
     */
    private View floatingBall() {
        return TestSupport.floatingBall(activity);
    }

    private Callable<Boolean> ballShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return floatingBall() != null;
            }
        };
    }

    /**
     * The popup alone is not enough, since other windows use it too; the wait also requires
     * btn_logout in its content, which these tests take as the mark of the user center page.
     */
    private void openCenter() throws Exception {
        waitFor(ballShown());
        floatingBall().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup().isShowing() && popup().getContentView().findViewById(id("btn_logout")) != null;
            }
        });
    }

    /**
     * Views and ids are looked up by resource name at run time through ResourceUtils, so this
     * resolves a name such as "btn_logout" to its int id.
     */
    private int id(String name) {
        return ResourceUtils.getResId(activity, name);
    }

    @Test
    public void floatingBallOpensTheCenterOnlyWhenNoWindowShows() throws Exception {
        openCenter();
        assertTrue(text("tv_account").contains("centeruser"));
        assertTrue(text("tv_uid").contains(uid));
        // The new account has no bound phone, so the phone row shows its unbound text.
        assertTrue(text("tv_phone").contains("未绑定"));
        // The commission text arrives after a server answer (iscommission is set in setUp), so it
        // is polled until it carries the currency prefix.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text("tv_commission").startsWith("￥:");
            }
        });
        // the ball is unbound while a window shows
        assertTrue(Config.popupShowing);

        // Passing the old state as the default means a missing auto_login key reads back unchanged
        // and fails the assertion; only a written, flipped value passes.
        SwitchButton autoLogin = view("btn_switch");
        boolean before = autoLogin.isChecked();
        autoLogin.performClick();
        assertEquals(!before, PrefsUtils.getBoolean(activity, "xml_settings", "auto_login", before));
    }

    @Test
    public void draggingTheBallSidewaysDoesNotOpenTheCenterATapDoes() throws Exception {
        waitFor(ballShown());
        // First gesture: down at x=10, move to x=200 (190 px sideways, 2 px down), up there. That
        // counts as a drag, so no window may open.
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_MOVE, 200, 302);
        touch(MotionEvent.ACTION_UP, 200, 302);
        // Idling runs any click the drag might have posted before the popup is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup().isShowing());

        // Second gesture: down and up at the same point is a tap, which must open the center.
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_UP, 10, 300);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup().isShowing() && popup().getContentView().findViewById(id("btn_logout")) != null;
            }
        });
    }

    /** A touch on the ball at the screen point (rawX, rawY); the ball's window follows a drag, so the point stays inside the view. */
    private void touch(int action, float rawX, float rawY) {
        // The event starts at the raw screen point; setLocation then moves only the view-local
        // point to (5,5), so the event stays inside the ball while the raw coordinates carry the
        // drag.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(5, 5);
        floatingBall().dispatchTouchEvent(event);
        // The event came from obtain(), so it is handed back to the pool once dispatched.
        event.recycle();
    }

    @Test
    public void disableFloatingBallHoldsAcrossPauseAndResume() throws Exception {
        waitFor(ballShown());
        HTGameSDK.disableFloatingBall(activity, true);
        HTGameSDK.onPause(activity);
        HTGameSDK.onResume(activity);
        // Idling lets any re-show posted by onResume run, so a ball that comes back despite the
        // flag would be seen by the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatingBall());

        // Clearing the flag and cycling pause and resume again must bring the ball back, which
        // shows the earlier absence came from the flag.
        HTGameSDK.disableFloatingBall(activity, false);
        HTGameSDK.onPause(activity);
        HTGameSDK.onResume(activity);
        waitFor(ballShown());
    }

    @Test
    public void bindThenUnbindPhone() throws Exception {
        openCenter();
        click("tv_phone");
        TestSupport.<EditText>view("et_username").setText("13600136000");
        click("btn_get_code");
        // Waits until the server has issued a code for this number before codeFor can read it.
        waitFor(codeSent(server, "13600136000"));
        TestSupport.<EditText>view("et_msgcode").setText(server.codeFor("13600136000"));
        click("btn_submit");
        waitFor(phoneIs("13600136000"));
        // The bound number is shown masked: first three digits, four stars, last four.
        assertTrue(text("tv_phone").contains("136****6000"));

        click("tv_phone");
        // The same row now opens the unbind form, prefilled with the masked number, so only a new
        // code is needed.
        assertEquals("136****6000", text("et_username"));
        // The bind code is kept so the wait below can tell when the server issues a fresh one;
        // entering the old code would not test the unbind request.
        final String bindCode = server.codeFor("13600136000");
        click("btn_get_code");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bindCode.equals(server.codeFor("13600136000"));
            }
        });
        TestSupport.<EditText>view("et_msgcode").setText(server.codeFor("13600136000"));
        click("btn_submit");
        // phoneIs(null) holds once GAccount no longer has a phone.
        waitFor(phoneIs(null));
    }

    @Test
    public void realNameFromTheAvatar() throws Exception {
        openCenter();
        // Tapping the avatar opens the real-name form. Success is seen only through the GAccount
        // flag turning true after the server answers.
        click("iv_avatar");
        TestSupport.<EditText>view("et_username").setText("李四");
        TestSupport.<EditText>view("et_idcard").setText("440301199001010012");
        click("btn_submit");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GAccount.get().isshiming();
            }
        });
    }

    @Test
    public void changePasswordWithoutPhoneChecksTheOldOne() throws Exception {
        openCenter();
        // Without a bound phone, the reset page asks for the old password. A wrong one brings the
        // server's old-password message and keeps the form; the right one returns to the center
        // page.
        click("ll_rest_pwd");
        TestSupport.<EditText>view("et_password").setText("bad");
        TestSupport.<EditText>view("et_new_password").setText("pw2");
        click("btn_submit");
        waitFor(toastIs("原密码错误"));
        TestSupport.<EditText>view("et_password").setText("pw");
        click("btn_submit");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup().getContentView().findViewById(id("btn_logout")) != null;
            }
        });
    }

    @Test
    public void touristWithoutPhoneIsAskedToBind() throws Exception {
        // Setting the tourist flag directly makes the reset row ask for a phone binding first;
        // confirming the prompt must land on the page titled with the "bind" string.
        Config.isTouristLogin = true;
        openCenter();
        click("ll_rest_pwd");
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(id("btn_confirm")).performClick();
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, "bind")), text("tv_title"));
    }

    @Test
    public void faqShareAndCommissionPages() throws Exception {
        openCenter();
        click("ll_service");
        // Only a loaded URL is required for the service page; btn_navigation then returns to the
        // center so the next row can be clicked.
        assertNotNull(shadowOf(TestSupport.<WebView>view("webview")).getLastLoadedUrl());
        click("btn_navigation");

        click("ll_commission");
        // The commission page's URL must contain "htg_withdraw".
        assertTrue(shadowOf(TestSupport.<WebView>view("webview")).getLastLoadedUrl().contains("htg_withdraw"));
        click("btn_navigation");

        click("tv_move_banner");
        WebView page = view("webview");
        // The share page's "share" callback starts an ACTION_SEND chooser whose text carries this
        // user's share link.
        pageCallback(page, "share");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below reads the same one.
                Intent intent = shadowOf(activity).peekNextStartedActivity();
                return intent != null && Intent.ACTION_SEND.equals(intent.getAction());
            }
        });
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("share?uid=" + uid));
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheGame() throws Exception {
        openCenter();
        click("btn_logout");
        // A logout from the center is reported to the login listener with the "推送" argument;
        // GAccount loses its uid and the popup closes.
        waitFor(login.called("logoutSuccess(推送)"));
        assertNull(GAccount.get().getUid());
        assertFalse(popup().isShowing());

        final Recorder logout = new Recorder();
        // An explicit HTGameSDK.logout reports to its own listener, with the "主动" argument.
        HTGameSDK.logout(TestSupport.record(OnLogoutListener.class, logout));
        waitFor(logout.called("logoutSuccess(主动)"));
    }

    @Test
    public void payShowsTheOrderAndReportsTheCheck() throws Exception {
        Recorder pay = new Recorder();
        OrderParams order = new OrderParams();
        order.setCpOrderId("order-1");
        order.setMoney("6.0");
        order.setProductName("钻石");
        order.setRoleId("role-1");
        order.setServerId("1");
        HTGameSDK.pay(order, TestSupport.record(OnOrderPayListener.class, pay));

        WebView page = view("webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries the order after "params=" (7 characters): URL-decoded first, then
        // turned into JSON by CryptoUtils.decode.
        String encoded = URLDecoder.decode(url.substring(url.indexOf("params=") + 7), "UTF-8");
        String json = CryptoUtils.decode(encoded);
        assertTrue(json.contains("\"productname\":\"钻石\"") && json.contains("\"cporderid\":\"order-1\""));
        // a back press or an outside touch leaves the pay page up, and the ball stays blocked
        popup().dismiss();
        // Dismissing the pay popup must not close it, and Config.popupShowing stays true so the
        // ball cannot open the center over the pay page.
        assertTrue(popup().isShowing());
        assertTrue(Config.popupShowing);

        // "close" makes the SDK check the order with the server; nothing is paid yet, so the
        // result is untrustedPayFailure.
        pageCallback(page, "close");
        waitFor(pay.called("untrustedPayFailure"));

        HTGameSDK.pay(order, TestSupport.record(OnOrderPayListener.class, pay));
        // After markPaid the same "close" check succeeds, so the callback follows the server's
        // state, not the page's.
        server.markPaid("order-1");
        pageCallback(view("webview"), "close");
        waitFor(pay.called("untrustedPaySuccess"));

        // the page's own exit and a resumed game re-checking a paid order
        HTGameSDK.pay(order, TestSupport.record(OnOrderPayListener.class, pay = new Recorder()));
        pageCallback(view("webview"), "exit");
        assertTrue(pay.has("untrustedPayFailure"));
        HTGameSDK.pay(order, TestSupport.record(OnOrderPayListener.class, pay = new Recorder()));
        // "jestExit" closes the popup and reports nothing to the listener.
        pageCallback(view("webview"), "jestExit");
        assertFalse(popup().isShowing());
        assertTrue(pay.calls.isEmpty());
        // That still-empty recorder is reused. After "wechat", onResume re-checks the order, which
        // is still marked paid from above, and reports success.
        HTGameSDK.pay(order, TestSupport.record(OnOrderPayListener.class, pay));
        pageCallback(view("webview"), "wechat");
        HTGameSDK.onResume(activity);
        waitFor(pay.called("untrustedPaySuccess"));
    }

    @Test
    public void roleEventsAndLifecycle() throws Exception {
        RoleParams role = new RoleParams();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        // Role data goes to the server asynchronously; the wait ends once the server has recorded
        // a role.
        HTGameSDK.submitRoleInfoWithServerid(role);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRole() != null;
            }
        });
        assertEquals("勇者", server.lastRole().get("roleName"));

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("level", 3);
        // The event's data map reaches the server as JSON inside "remark", tagged with the
        // logged-in uid; the check looks for "level":3 and that uid.
        HTGameSDK.submitEvent("levelup", data);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> event : server.events()) {
                    if ("levelup".equals(event.get("eventType"))) {
                        return event.get("remark").contains("\"level\":3") && uid.equals(event.get("uid"));
                    }
                }
                return false;
            }
        });

        // Every lifecycle and result hook runs in turn, with the request codes the SDK itself
        // defines; after the whole sequence the ball is still expected to show.
        HTGameSDK.onPause(activity);
        HTGameSDK.onResume(activity);
        HTGameSDK.onStop(activity);
        HTGameSDK.onDestroy(activity);
        HTGameSDK.onActivityResult(Config.wxRequestCodeShare, Activity.RESULT_OK, null);
        HTGameSDK.onRequestPermissionsResult(Config.wxRequestCode, new String[0], new int[]{0});
        waitFor(ballShown());
    }

    /**
     * Looks up the object registered under "htsdk" and calls its callback(String) as a page script
     * would. setAccessible allows the call even when the bridge's class is not public. Idling then
     * runs whatever the callback posted to the main thread.
     */
    private static void pageCallback(WebView page, String status) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("htsdk");
        Method callback = bridge.getClass().getMethod("callback", String.class);
        callback.setAccessible(true);
        callback.invoke(bridge, status);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null phone means the condition waits for GAccount to have no phone; otherwise it waits for
     * an exact match.
     */
    private static Callable<Boolean> phoneIs(final String phone) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone == null ? GAccount.get().getUserphone() == null : phone.equals(GAccount.get().getUserphone());
            }
        };
    }
}
