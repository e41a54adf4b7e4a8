/*
 * Shows the customer-service FAQ web page and, when the user leaves by the navigation button,
 * sends them to a screen chosen by the caller. showFaq records the caller's type string, loads the
 * page into the inherited web view and refreshes. The navigation click later reads that stored
 * type to pick the next window.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.base.BasePresenterWindow;
import com.dalvotia.base.Presenter;

public class FaqWindow extends BasePresenterWindow<Presenter> {

    private WindowListener listener;
    /**
     * Caller tag from the last showFaq call. It is null until then, which routes navigation to the
     * user center.
     */
    private String faqType;

    public FaqWindow(Activity context, WindowListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        TextView tvTitle = rootView.findViewById(getViewId("tv_title"));
        tvTitle.setText(getStringRes("com_service"));

        rootView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void bindEvents(View rootView) {
        super.bindEvents(rootView);

        rootView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();

                // "resetpwd" opens the phone password reset, "bind_phone" opens phone binding, and
                // anything else, such as "center" or null, opens the user center.
                if ("resetpwd".equals(faqType)) {
                    listener.showPhoneResetPassword();
                } else if ("bind_phone".equals(faqType)) {
                    listener.showBindPhone();
                } else {
                    listener.showUserCenter();
                }
            }
        });

        // The same close action is also set in initView. This later listener replaces that one.
        rootView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void showFaq(String type) {
        // Stored before loading, so a navigation click made after the page appears finds the new
        // type.
        faqType = type;
        super.loadUrl(webView, "https://api.sdkhost.example/sdkapi.php?ac=htg_faq");
        super.onUpdate();
    }

    /**
     * Page callbacks are ignored here.
     */
    @Override
    public void onWebCallback(String url) {
    }

    @Override
    public Presenter createPresenter() {
        return new Presenter();
    }
}
