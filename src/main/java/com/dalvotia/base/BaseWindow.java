/*
 * Base for full-screen popups. The constructor creates the presenter, inflates the layout, and
 * runs initSize, initView and bindEvents in that order. It then gives the popup the activity and
 * the WindowListener. show calls onShow and then onUpdate, which displays the popup centred on the
 * activity's decor view. It also implements BaseView with a lazily made loading dialog and toasts,
 * and has helpers that look resources up by name.
 */
package com.dalvotia.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalvotia.util.DisplayUtils;
import com.dalvotia.util.ResourceUtils;
import com.dalvotia.widget.LoadingDialog;
import com.dalvotia.widget.SdkPopupWindow;
import com.dalvotia.window.WindowListener;

/**
 * 弹窗基类：创建presenter，加载布局，再依次调用 initSize、initView、bindEvents
 */
public abstract class BaseWindow implements BaseView {

    protected Activity activity;
    protected Context context;
    protected Presenter presenter;
    protected SdkPopupWindow popupWindow;
    protected View contentView;
    private LoadingDialog loadingDialog;

    public BaseWindow(Activity activity, WindowListener listener) {
        this.activity = activity;
        this.context = activity;
        // These overridable calls run inside the base constructor, before subclass field
        // initializers. Overrides may therefore use only the fields set above. initSize must leave
        // popupWindow assigned, because the last step uses it.
        presenter = createPresenter();
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        initSize(activity, contentView);
        initView(contentView);
        bindEvents(contentView);
        popupWindow.setContextAndListener(activity, listener);
    }

    public abstract Presenter createPresenter();

    public abstract int getLayoutId();

    public void initSize(Context context, View contentView) {
        // Default size is the full screen width and height. An override may change the size but
        // must still create popupWindow.
        popupWindow = new SdkPopupWindow(contentView, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    public void initView(View contentView) {
    }

    public void bindEvents(View contentView) {
    }

    public void show() {
        onShow();
        // onShow runs first, so a subclass can prepare its content before the popup is placed on
        // screen.
        onUpdate();
    }

    public void onShow() {
    }

    public void onUpdate() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void close() {
        popupWindow.dismiss();
    }

    @Override
    public void showProgress() {
        // One loading dialog per window, created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        // A null or empty message shows no toast.
        if (message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public int getLayoutRes(String name) {
        return ResourceUtils.getLayoutId(context, name);
    }

    public int getViewId(String name) {
        return ResourceUtils.getResId(context, name);
    }

    public int getStringRes(String name) {
        return ResourceUtils.getStringId(context, name);
    }

    public int getDrawableRes(String name) {
        return ResourceUtils.getDrawableId(context, name);
    }

    public int getColorRes(String name) {
        return ResourceUtils.getColorId(context, name);
    }
}
