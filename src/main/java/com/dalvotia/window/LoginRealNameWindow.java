/*
 * Full-screen window that collects a real name and an ID number after login, sends them through
 * RealNamePresenter, and then ends the login flow. The confirm handler checks the input and builds
 * a ParamsRealName; the presenter answers through the RealNameView callbacks. Both cancel and a
 * successful verification close the window and then call finishRealName, which hands control to
 * WindowListener. GAccount is the state shared with the rest of the SDK: it supplies the username
 * and uid and receives the verified flag.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.bean.model.ParamsRealName;
import com.dalvotia.bean.model.ResultRealName;
import com.dalvotia.mvp.contract.RealNameContract;
import com.dalvotia.presenter.RealNamePresenter;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

/**
 * 实名认证
 */
public class LoginRealNameWindow extends BaseWindow implements RealNameContract.RealNameView {
    /**
     * Both inputs are bound in initView and read by the confirm handler, so initView must run
     * before any click.
     */
    private EditText nameEdit;
    private EditText idCardEdit;

    /**
     * Kept here because finishRealName calls showNotice or initWindows on it after the window has
     * closed.
     */
    private WindowListener listener;

    @Override
    public Presenter createPresenter() {
        // Every presenter call in this window casts to RealNamePresenter, so the presenter must
        // stay that type.
        return createRealNamePresenter();
    }

    public LoginRealNameWindow(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    /**
     * Each call returns a new presenter that holds this window as its view.
     */
    public RealNamePresenter createRealNamePresenter() {
        return new RealNamePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_real_name");
    }

    @Override
    public void initSize(Context ctx, View viewRoot) {
        int width = DisplayUtils.getScreenWidth(ctx);
        int height = DisplayUtils.getScreenHeight(ctx);
        // The size is taken from the screen at the moment the popup is built.
        popupWindow = new SdkPopupWindow(viewRoot, width, height);
    }

    @Override
    public void initView(View viewRoot) {
        super.initView(viewRoot);

        // The close icon is hidden, so this window is left only through its buttons or after a
        // successful verification.
        viewRoot.findViewById(getViewId("iv_close")).setVisibility(View.GONE);
        TextView titleView = viewRoot.findViewById(getViewId("tv_title"));
        titleView.setText(getStringRes("real_name"));

        nameEdit = viewRoot.findViewById(getViewId("et_username"));
        idCardEdit = viewRoot.findViewById(getViewId("et_idcard"));
    }

    @Override
    public void bindEvents(View viewRoot) {
        super.bindEvents(viewRoot);
        // Cancel still ends the login flow through finishRealName, so the player gets in without
        // verifying, and GAccount's verified flag is left unchanged.
        viewRoot.findViewById(getViewId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                finishRealName();
            }
        });
        // 确认
        viewRoot.findViewById(getViewId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in order: the name must be non-empty, then the ID number must
                // pass CommonUtils.isIdCard. The first failure shows a toast and stops before any
                // request.
                String name = nameEdit.getText().toString();
                String idCard = idCardEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                    return;
                }
                if (!CommonUtils.isIdCard(idCard)) {
                    showToast("请输入正确的身份证号码");
                    return;
                }
                // Only the username, name, ID number and type are filled in; no session id or uid
                // goes with this request.
                ParamsRealName params = new ParamsRealName();
                GAccount account = GAccount.get();
                // The request is tied to the logged-in account's username, not to anything typed
                // in this window.
                params.setUsername(account.getUsername());
                params.setRealname(name);
                params.setIdcard(idCard);
                params.setType("1");
                ((RealNamePresenter) presenter).verifyIdCard(params);
            }
        });
    }

    /**
     * Nothing is done with fetched details here; only onRealNameSuccess changes state or moves the
     * flow on.
     */
    @Override
    public void onRealNameResult(ResultRealName resultRealName) {
    }

    @Override
    public void onRealNameSuccess() {
        // The account is marked as verified before the window closes, so later steps read the
        // updated state.
        GAccount.get().setIsshiming("1");
        close();
        finishRealName();
    }

    private void finishRealName() {
        // With announcements enabled, that screen follows and login success is not reported here.
        // Otherwise the login listener receives the uid and the login flow ends.
        if (ConfigManager.getInstance().isAnnouncementEnabled()) {
            listener.showNotice();
        } else {
            // Without a registered login listener no success is reported, but initWindows still
            // runs, so the flow ends either way.
            if (SdkCallbacks.getInstance().getLoginListener() != null) {
                LoginResult loginResult = new LoginResult();
                // The uid comes from GAccount, where the earlier login stored it; this window
                // never sets it.
                loginResult.setUid(GAccount.get().getUid());
                SdkCallbacks.getInstance().getLoginListener().loginSuccess(loginResult);
            }
            listener.initWindows();
        }
    }
}
