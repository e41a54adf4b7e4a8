/*
 * Username-and-password login window, which also offers guest login and links to password reset,
 * SMS-code login and registration. A typed login builds ParamsLogin and hands it to
 * LoginPresenter. On success the account is saved locally and a login event is sent, and both the
 * sent and the failed statistics callbacks go on to navigateAfterLogin, so statistics never hold
 * the user back. Guest login takes the name and password from the guest reply and sends them
 * through the same doLogin path. Navigation ends on the real-name page, the notice page, or a
 * direct success report to the host.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvotia.api.Config;
import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.ClientInfo;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.GameInfo;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.bean.model.MobileInfo;
import com.dalvotia.bean.model.ParamsLogin;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.bean.model.UserInfo;
import com.dalvotia.mvp.contract.LoginContract;
import com.dalvotia.presenter.LoginPresenter;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.AccountDatabase;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

import java.util.Date;

public class PasswordLoginPage extends BaseWindow implements LoginContract.LoginView {
    private ImageView closeButton;
    private WindowListener listener;
    private EditText passwordInput;
    /**
     * Name as typed at the last doLogin call. saveAccounts reads it once the reply arrives, to
     * decide whether to store an extra phone-number entry.
     */
    private String username;
    private EditText usernameInput;

    /**
     * Returns a LoginPresenter, which every cast of presenter to LoginPresenter in this class
     * depends on.
     */
    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public PasswordLoginPage(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_login");
    }

    @Override
    public void initSize(Context context, View view) {
        // Sizes the popup to the full screen width and height.
        this.popupWindow = new SdkPopupWindow(view, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View view) {
        this.usernameInput = view.findViewById(getViewId("et_username"));
        this.passwordInput = view.findViewById(getViewId("et_password"));
        this.closeButton = view.findViewById(getViewId("iv_close"));
    }

    @Override
    public void bindEvents(View view) {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Closing this window opens quick login instead of only hiding.
                listener.showQuickLogin();
            }
        });
        view.findViewById(getViewId("btn_forget")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showResetPassword("login");
            }
        });
        view.findViewById(getViewId("btn_join_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Both fields only have to be non-empty; no other format check is made before the
                // request.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showToast("用户名密码必须填写");
                } else {
                    doLogin(username, password);
                }
            }
        });
        view.findViewById(getViewId("btn_msg_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showPhoneCodeLogin();
            }
        });
        ((CheckBox) view.findViewById(getViewId("checkbox"))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. Moving the
                // selection puts the cursor back at the end of the text after the switch.
                passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        view.findViewById(getViewId("btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showRegister("login");
            }
        });
        view.findViewById(getViewId("btn_tourist_model")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike doLogin, no credentials are set and the remark is "1". The client, game
                // and device info match a normal login.
                ParamsLogin paramsLogin = new ParamsLogin();
                paramsLogin.setRemark("1");
                paramsLogin.setClientInfo(ClientInfo.get());
                paramsLogin.setGameInfo(new GameInfo("1"));
                paramsLogin.setUserInfo(new UserInfo());
                paramsLogin.setMobileInfo(MobileInfo.get());
                ((LoginPresenter) presenter).touristLogin(paramsLogin);
            }
        });
    }

    /**
     * closeButton is assigned only in initView, so this must run after the view is built. onUpdate
     * then refreshes the shown window.
     */
    public void setCloseButtonVisible(boolean isVisible) {
        this.closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        super.onUpdate();
    }

    /**
     * Keeps the typed name for saveAccounts, then builds the same client, game and device info
     * every login path here uses before handing the request to the presenter.
     */
    private void doLogin(String username, String password) {
        this.username = username;
        ParamsLogin paramsLogin = new ParamsLogin();
        paramsLogin.setClientInfo(ClientInfo.get());
        paramsLogin.setGameInfo(new GameInfo("1"));
        paramsLogin.setUserInfo(new UserInfo(username, password));
        paramsLogin.setMobileInfo(MobileInfo.get());
        ((LoginPresenter) this.presenter).login(paramsLogin);
    }

    public LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onLoginSuccess(ResultLogin resultLogin) {
        // The account is saved before the statistics call, so it is stored whether or not the
        // event gets sent.
        saveAccounts(resultLogin);
        ((LoginPresenter) this.presenter).sendLoginStatistical(((LoginPresenter) this.presenter).buildLoginEvent(resultLogin));
    }

    @Override
    public void onLoginFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void onTouristLoginSuccess(ResultLogin resultLogin) {
        // A new guest account also gets a register event, sent quietly. A returning guest only
        // logs in.
        if (resultLogin.isNew()) {
            ((LoginPresenter) this.presenter).sendStatisticalQuietly(((LoginPresenter) this.presenter).buildRegisterEvent(resultLogin));
        }
        // Logs in with the name and password from the guest reply. This also sets username to the
        // generated name, so saveAccounts stores that name.
        doLogin(resultLogin.getUsername(), resultLogin.getPassword());
        // Set once the login request has been handed to the presenter, whatever that request's
        // outcome.
        Config.isTouristLogin = true;
    }

    private void saveAccounts(ResultLogin resultLogin) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", resultLogin.getUsername());
        // The marker stands in for the password, so the stored row holds no password.
        contentValues.put("pwd", "###NO_PWD###");
        // The time is stored as epoch milliseconds in text form.
        contentValues.put("date", String.valueOf(new Date().getTime()));
        new AccountDatabase(this.context).save("account", contentValues);
        // A phone number typed as user name is stored as an account of its own
        if (CommonUtils.isPhoneNumber(this.username)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put("name", this.username);
            phoneValues.put("pwd", "###NO_PWD###");
            phoneValues.put("date", String.valueOf(new Date().getTime()));
            new AccountDatabase(this.context).save("account", phoneValues);
        }
    }

    @Override
    public void onLoginStatisticalSent() {
        // Navigation runs on either statistics outcome.
        navigateAfterLogin();
    }

    @Override
    public void onLoginStatisticalFailed() {
        navigateAfterLogin();
    }

    /**
     * If the account is real-name verified or verification is not required, this shows the notice
     * when announcements are on, and NoticePage reports the login later. Otherwise it reports the
     * uid to the host listener and calls initWindows. If neither condition holds, the real-name
     * page opens, and the host is not told of the login from here.
     */
    private void navigateAfterLogin() {
        this.usernameInput.setText(null);
        this.passwordInput.setText(null);
        close();
        if (GAccount.get().isshiming() || !ConfigManager.getInstance().isRealNameRequired()) {
            if (ConfigManager.getInstance().isAnnouncementEnabled()) {
                this.listener.showNotice();
            } else {
                if (SdkCallbacks.getInstance().getLoginListener() != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setUid(GAccount.get().getUid());
                    SdkCallbacks.getInstance().getLoginListener().loginSuccess(loginResult);
                }
                this.listener.initWindows();
            }
        } else {
            this.listener.showLoginRealName();
        }
    }

    @Override
    public void close() {
        // Empties both fields so the window opens empty next time and the password does not stay
        // in the view.
        this.usernameInput.setText(null);
        this.passwordInput.setText(null);
        super.close();
    }
}
