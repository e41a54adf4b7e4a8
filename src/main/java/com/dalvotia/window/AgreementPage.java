/*
 * Shows the user agreement in a web page window and, once it is closed, sends the user back to the
 * window that opened it. showAgreement records the caller's tag and loads the agreement page. The
 * close handler then picks the next window from that tag, so showAgreement has to run before the
 * close button is used.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.api.Config;
import com.dalvotia.base.BasePresenterWindow;
import com.dalvotia.base.Presenter;

public class AgreementPage extends BasePresenterWindow<Presenter> {
    private WindowListener listener;
    /**
     * Tag set by showAgreement. It stays null until then, and the close handler treats null like
     * any other unknown tag.
     */
    private String returnTarget;

    @Override
    public Presenter createPresenter() {
        return new Presenter();
    }

    public AgreementPage(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_webview2");
    }

    /**
     * Loads the page into the base class's contentView, then calls onUpdate so the shown window
     * refreshes with the new content.
     */
    public void showAgreement(String returnTarget) {
        this.returnTarget = returnTarget;
        super.loadUrl(this.contentView, "https://api.vendor.example/sdkapi.php?ac=contact&op=agreement");
        super.onUpdate();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ((TextView) view.findViewById(getViewId("tv_title"))).setText("用户协议");
    }

    @Override
    public void bindEvents(View view) {
        super.bindEvents(view);
        view.findViewById(getViewId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Return to the page the agreement was opened from
                if ("phonelogin".equals(returnTarget)) {
                    listener.showPhoneRegister();
                } else if ("login".equals(returnTarget)) {
                    listener.showRegister(null);
                } else {
                    listener.showRegister(Config.defaultPage);
                }
            }
        });
    }
}
