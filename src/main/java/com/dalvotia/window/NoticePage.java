/*
 * Full-screen announcement window that holds back the host's login callback until the user
 * confirms. The layout's close icon is hidden, so the confirm button is the only way out. Confirm
 * closes the window, reports the current account uid to the registered login listener and asks the
 * window listener to initWindows. When no announcement is shown, the login pages run the same
 * report-then-initWindows steps themselves, so on either path the host hears of the login once.
 */
package com.dalvotia.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

public class NoticePage extends BaseWindow {
    private WindowListener listener;

    @Override
    public Presenter createPresenter() {
        return new Presenter();
    }

    public NoticePage(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_notices");
    }

    @Override
    public void initSize(Context context, View view) {
        // Sizes the popup to the full screen width and height, so it covers the game view.
        this.popupWindow = new SdkPopupWindow(view, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initView(View view) {
        super.initView(view);
        ((TextView) view.findViewById(getViewId("tv_title"))).setText(getStringRes("announcement"));
        // Hidden so the notice can only be left through the confirm handler below, which is where
        // the login gets reported.
        view.findViewById(getViewId("iv_close")).setVisibility(View.GONE);
        WebView webView = view.findViewById(getViewId("webview"));
        // JavaScript is turned on for the announcement page, whose address is taken from
        // ConfigManager rather than fixed here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ConfigManager.getInstance().getGonggaourl());
    }

    @Override
    public void bindEvents(View view) {
        super.bindEvents(view);
        view.findViewById(getViewId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // The login listener is optional. Without one the login is not reported, but
                // initWindows still runs.
                if (SdkCallbacks.getInstance().getLoginListener() != null) {
                    LoginResult loginResult = new LoginResult();
                    // The uid is read from GAccount when confirm is pressed, not stored when the
                    // notice opened.
                    loginResult.setUid(GAccount.get().getUid());
                    SdkCallbacks.getInstance().getLoginListener().loginSuccess(loginResult);
                }
                listener.initWindows();
            }
        });
    }
}
