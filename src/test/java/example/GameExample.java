/*
 * Runs the whole game-side flow once as a runnable example. It starts SdkServer with one account,
 * points Config's two base URLs at it, drives JalverenSDKImpl as the host bridge would, and prints
 * what the SDK shows and answers. The calls follow a game's order: sdkInit, onCreate, onResume,
 * then gameLogin. After that, the player's clicks are simulated on the popup by view id. The
 * finally block clears the system property and stops the server even when a wait throws. There are
 * no assertions; the printed lines record each step.
 */
package example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.api.Config;
import com.dalvotia.bean.ConfigManager;
import com.jalveren.gamesdk.bridge.JalverenSDK;
import com.selletia.sdk.impl.JalverenSDKImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;

import static com.dalvotia.TestSupport.popup;
import static com.dalvotia.TestSupport.view;
import static com.dalvotia.TestSupport.waitFor;

/**
 * The game's part, run on this machine: mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // The back-end stand-in, with real-name checks off; the SDK talks to it.
        SdkServer server = new SdkServer().start();
        server.initFlags.put("shimingrenzheng", "1");
        String uid = server.addAccount("player1", "secret1");
        // Both base URLs point at the local server, so all SDK requests go there.
        Config.baseUrl = server.getBaseUrl();
        Config.sdkBaseUrl = server.getBaseUrl();
        // Under Robolectric: the user center's floating ball gets its real service.
        System.setProperty("robolectric.bindRealServices", "true");
        // Collects gameLogin answers as text. The final wait needs at least one answer and also a
        // submitted role.
        final List<String> answers = new ArrayList<String>();
        try {
            // The game's Activity, and the plug-in as the host bridge loads it.
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            JalverenSDK bridge = new JalverenSDKImpl();

            bridge.sdkInit(game, "", result -> System.out.println("sdkInit answered " + result));
            bridge.onCreate(game, "");
            bridge.onResume(game, "");
            bridge.gameLogin(game, "", result -> {
                System.out.println("gameLogin answered " + result);
                answers.add(result.toString());
            });
            // The popup's texts are read only once ConfigManager no longer requires real-name.
            waitFor(() -> !ConfigManager.getInstance().isRealNameRequired());
            System.out.println("SDK showed: " + texts(popup().getContentView()));

            // The player picks "choose account" and logs in with name and password.
            view("btn_choose_account").performClick();
            System.out.println("SDK showed: " + texts(popup().getContentView()));
            ((EditText) view("et_username")).setText("player1");
            ((EditText) view("et_password")).setText("secret1");
            view("btn_join_game").performClick();
            // Login answers and the role submission arrive separately, so the wait covers both.
            waitFor(() -> !answers.isEmpty() && server.lastRole() != null);
            System.out.println("account player1 has uid " + uid + "; role submitted: roleId=" + server.lastRole().get("roleId"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            server.stop();
        }
    }

    /** The texts of a window: its title, labels and buttons. */
    private static List<String> texts(View view) {
        // Walks the view tree depth first and keeps visible, non-empty TextViews other than
        // EditText, so buttons are included. Visibility is checked only on each TextView, so
        // children of a hidden group are still visited. For example, a group holding a title
        // TextView, an EditText and a "Login" Button gives [title, "Login"].
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && !(view instanceof EditText) && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
