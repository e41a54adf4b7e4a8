package com.dalvotia.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalvotia.api.Config;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.window.WindowListener;

/**
 * Popup window that fills the screen whenever it is shown and coordinates with the floating
 * button. Showing sets Config.popupShowing, which suppresses floating-button clicks, and asks the
 * listener to unbind the floating service. A dismiss reverses both, unless dismissable is false.
 * setContextAndListener must come before showAtLocation, since hostContext supplies the screen
 * size.
 */
public class SdkPopupWindow extends PopupWindow {

    private boolean dismissable = true;
    private Context hostContext;
    private WindowListener listener;

    public SdkPopupWindow() {

    }

    public SdkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 设置是否被普通关闭操作关闭
     */
    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    /**
     * 设置关联的上下文和监听器
     */
    public void setContextAndListener(Context context, WindowListener listener) {
        this.hostContext = context;
        this.listener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The flag is set before the floating service is unbound, so clicks are suppressed while
        // the popup is up.
        Config.popupShowing = true;
        if (listener != null) {
            listener.unbindFloatingService(hostContext);
        }
        // 全屏
        setWidth(DisplayUtils.getScreenWidth(hostContext));
        // Screen width and height override any size given to the constructor on every show.
        setHeight(DisplayUtils.getScreenHeight(hostContext));
        super.showAtLocation(parent, gravity, x, y);
    }


    @Override
    public void dismiss() {
        // When dismissable is false, the popup stays visible and floating button clicks stay
        // blocked: neither onDismiss nor the real dismiss runs.
        if (dismissable) {
            // The flag is cleared before the service is rebound, so the restored floating button
            // responds to clicks again.
            Config.popupShowing = false;
            if (listener != null) {
                listener.bindFloatingService(hostContext);
            }
            super.dismiss();
        }
    }


}
