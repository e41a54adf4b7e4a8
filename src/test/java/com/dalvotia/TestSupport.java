/*
 * Static helpers shared by the Robolectric tests. startServer launches SdkServer and resets the
 * SDK's static configuration, so every test starts from the same state. waitFor drives the main
 * looper until a Callable condition holds, and codeSent, toastIs and Recorder.called build such
 * conditions. popup and view look up views in the last shown PopupWindow, and floatingBall
 * searches the shadow window manager. record wraps an interface in a dynamic proxy whose calls a
 * Recorder logs as strings that tests match by prefix.
 */
package com.dalvotia;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.dalvotia.api.Config;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ResultInit;
import com.dalvotia.util.ResourceUtils;
import com.dalvotia.widget.FloatingView;
import com.dalvotia.wxapi.WxApiHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the back-end stand-in, waiting for replies, the shown window, recorded views.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the back-end stand-in and points both base URLs at it; resets the SDK's static state.
     */
    public static SdkServer startServer() throws Exception {
        // Static fields outlive a single test in one JVM, so each one read by the SDK is reset
        // below after the server starts.
        SdkServer server = new SdkServer().start();
        Config.baseUrl = server.getBaseUrl();
        Config.sdkBaseUrl = server.getBaseUrl();
        GAccount.get().clear();
        // Copying an empty ResultInit puts the flags back to their empty-input values;
        // ConfigManagerTest shows that this makes isRealNameRequired true and the announcement,
        // commission and share flags false.
        ConfigManager.getInstance().copyFrom(new ResultInit());
        Config.isTouristLogin = false;
        Config.isWxLogin = false;
        Config.hasWxAccounts = false;
        Config.popupShowing = false;
        // one process runs many test applications: the WeChat reply receiver of an earlier one is gone
        Field receiver = WxApiHelper.class.getDeclaredField("responseReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 000 ms from the first call.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is drained before each check, so callbacks posted by network threads have
            // run when the condition is read, including once more after the deadline has passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which is what ends the loop on a timeout.
                fail("condition not met in time");
            }
            // The 20 ms pause gives background request threads time to answer between checks.
            Thread.sleep(20);
        }
    }

    /**
     * Holds once the back end has sent a code to the phone.
     */
    public static Callable<Boolean> codeSent(final SdkServer server, final String phone) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // codeFor stays null for a phone until the server has issued it a code.
                return server.codeFor(phone) != null;
            }
        };
    }

    /**
     * Holds once the latest toast shows the text.
     */
    public static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The call is made on the expected text, so a null from a test with no toast yet
                // simply gives false.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * The window that was shown last.
     */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The floating ball, if the window manager shows it.
     */
    public static View floatingBall(Activity activity) {
        // Only the first FloatingView found is returned; null means the ball is not attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatingView) {
                return view;
            }
        }
        return null;
    }

    /**
     * A view of the window shown last, by id name.
     */
    public static <T extends View> T view(String idName) {
        // The id is resolved by name at run time, so a name missing from the layout fails the test
        // with a readable message.
        View found = popup().getContentView().findViewById(
                ResourceUtils.getResId(RuntimeEnvironment.getApplication(), idName));
        if (found == null) {
            fail("no view " + idName + " in the shown window");
        }
        // The unchecked cast means a wrong T only surfaces as a ClassCastException where the
        // caller assigns the result.
        @SuppressWarnings("unchecked") T typed = (T) found;
        return typed;
    }

    /**
     * A view that records each call on it as "method(arg, ...)".
     */
    public static class Recorder implements InvocationHandler {
        /**
         * Calls in the order they arrived, shared by every proxy built with this recorder.
         */
        public final List<String> calls = new ArrayList<String>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // equals compares identity and every other Object method gets the identity hash; none
            // of these are logged.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : (Object) System.identityHashCode(proxy);
            }
            // For example onBindSuccess("绑定成功") is logged as onBindSuccess(绑定成功) and a call
            // without arguments as name(); brackets inside argument text also turn into
            // parentheses.
            calls.add(method.getName() + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
            // Every call returns null, so a proxied interface may only have void or reference
            // return types; a primitive return type would fail when null is unboxed.
            return null;
        }

        /**
         * Matching by prefix lets "onLogin" stand for both onLoginSuccess and onLoginFailed.
         */
        public boolean has(String prefix) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        public Callable<Boolean> called(final String prefix) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return has(prefix);
                }
            };
        }
    }

    public static <T> T record(Class<T> type, Recorder recorder) {
        // The proxy implements only the given interface, and every call on it reaches the
        // recorder.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, recorder));
    }
}
