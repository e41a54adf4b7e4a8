/*
 * Shows the commission-withdrawal web page in a presenter-backed window and loads it into the root
 * view once the title and close button are set up. The close button only closes the window. The
 * navigation button closes it and asks the listener to open the user center.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.base.BasePresenterWindow;
import com.dalvotia.base.Presenter;

public class CommissionWindow extends BasePresenterWindow<Presenter>{

    /**
     * Kept so the navigation click can reach the user center after closing.
     */
    private WindowListener listener;

    public CommissionWindow(Activity context, WindowListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public Presenter createPresenter() {
        return new Presenter();
    }


    @Override
    public void initView(View rootView) {

        TextView tvTitle = rootView.findViewById(getViewId("tv_title"));
        tvTitle.setText(getStringRes("commision_extract"));

        rootView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The page loads as soon as the views are set up, with the root view as the target. This
        // initView does not call super.initView.
        super.loadUrl(rootView, "https://api.sdkhost.example/sdkapi.php?ac=htg_withdraw");
    }

    @Override
    public void bindEvents(View rootView) {
        // Base events are bound first, and the navigation click handler is added after them.
        super.bindEvents(rootView);

        rootView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showUserCenter();
            }
        });
    }


    /**
     * Callbacks from the page are ignored, so any URL it reports changes nothing here.
     */
    @Override
    public void onWebCallback(String url) {

    }

}
