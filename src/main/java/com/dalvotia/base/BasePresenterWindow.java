/*
 * Popup whose content is a web page. It finds the WebView in the layout, turns on JavaScript, and
 * exposes an object named "htsdk". A page call to callback(status) is forwarded on the main thread
 * to onWebCallback, which subclasses override. loadUrl can target a WebView inside another view;
 * the bridge is set up again whenever the WebView found differs from the last one.
 */
package com.dalvotia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvotia.window.WindowListener;

/**
 * 网页弹窗：页面通过 JavaScript 接口 "htsdk" 的 callback(status) 回调 onWebCallback
 */
public abstract class BasePresenterWindow<P extends Presenter> extends BaseWindow {

    public static final String JS_INTERFACE = "htsdk";

    protected WebView webView;
    /**
     * JavaScript interface calls arrive on a WebView background thread, so they are posted here to
     * run onWebCallback on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePresenterWindow(Activity activity, WindowListener listener) {
        super(activity, listener);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_webview");
    }

    @Override
    public void initView(View contentView) {
        findWebView(contentView);
    }

    /**
     * 在view中的WebView里打开网页
     */
    public void loadUrl(View view, String url) {
        findWebView(view).loadUrl(url);
    }

    /**
     * 网页回调的状态
     */
    public void onWebCallback(String status) {
    }

    /**
     * 分享横幅的点击
     */
    public void setShareClickListener(View.OnClickListener listener) {
        // The current content view must contain a view with id "iv_share".
        contentView.findViewById(getViewId("iv_share")).setOnClickListener(listener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private WebView findWebView(View view) {
        WebView found = view.findViewById(getViewId("webview"));
        // Setup runs only for a WebView not seen before, so repeated loadUrl calls on the same
        // view do not add the interface again.
        if (found != webView) {
            webView = found;
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps page navigation inside this WebView instead of handing
            // links to an outside browser.
            webView.setWebViewClient(new WebViewClient());
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void callback(final String status) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onWebCallback(status);
                        }
                    });
                }
            }, JS_INTERFACE);
        }
        return webView;
    }
}
