/*
 * Runs a full-screen WeChat login window that lists locally saved accounts and preselects the
 * first one, or starts a fresh WeChat authorization. On show it asks the presenter for a login
 * key, loads the saved accounts and may report a first-launch event. An authorization code from
 * WeChat goes to the presenter's OAuth login, and the presenter answers through the InitView
 * callbacks here. A successful login stores the WeChat identifiers in preferences and sends
 * statistics; onLoginStatisticalSent then passes the uid to the host's login listener and
 * reinitialises the windows. Every presenter call casts to InitPresenter, and the static Config
 * flags hasWxAccounts and isWxLogin are shared with other code.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.adapter.AccountActionListener;
import com.dalvotia.adapter.AccountAdapter;
import com.dalvotia.api.Config;
import com.dalvotia.api.DeviceInfo;
import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.RecordInfo;
import com.dalvotia.bean.model.ClientInfo;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.GameInfo;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.bean.model.MobileInfo;
import com.dalvotia.bean.model.ParamsInit;
import com.dalvotia.bean.model.ParamsLogin;
import com.dalvotia.bean.model.ParamsRole;
import com.dalvotia.bean.model.ParamsStatistical;
import com.dalvotia.bean.model.ResultInit;
import com.dalvotia.bean.model.ResultLogin;
import com.dalvotia.bean.model.RoleParams;
import com.dalvotia.bean.model.UserInfo;
import com.dalvotia.mvp.contract.InitContract;
import com.dalvotia.presenter.InitPresenter;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.AccountDatabase;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.util.PrefsUtils;
import com.dalvotia.widget.PromptDialog;
import com.dalvotia.widget.SdkPopupWindow;
import com.dalvotia.wxapi.Response;
import com.dalvotia.wxapi.WxApiHelper;
import com.dalvotia.wxapi.WxLoginCallback;

import java.util.List;
import java.util.Map;

/**
 * 微信快速登录
 */
public class QuickLoginWindow extends BaseWindow implements AccountActionListener, InitContract.InitView {
    /**
     * Tag for the Log call in the WeChat success callback.
     */
    private String logTag = "QuickLoginWindow";
    private ListView listView;
    private TextView usernameView;
    /**
     * Set by each selectAccount call, so it holds whichever record the username label shows.
     */
    private RecordInfo selectedAccount;
    private AccountAdapter accountAdapter;
    /**
     * Kept here as well as in the base class so the click handlers can open the reset-password
     * window, toggle the close button and reinitialise windows.
     */
    private WindowListener listener;

    /**
     * The base window uses this presenter; every presenter call below casts it to InitPresenter,
     * so it must stay that type.
     */
    @Override
    public Presenter createPresenter() {
        return createInitPresenter();
    }

    public QuickLoginWindow(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at runtime, so renaming the layout file breaks
        // this lookup.
        return getLayoutRes("htsdk_win_fast_login");
    }

    @Override
    public void initSize(Context ctx, View root) {
        int width = DisplayUtils.getScreenWidth(ctx);
        int height = DisplayUtils.getScreenHeight(ctx);
        // Uses the screen size measured when the window is built, so the popup covers the whole
        // screen.
        popupWindow = new SdkPopupWindow(root, width, height);
    }

    @Override
    public void bindEvents(View viewRoot) {
        super.bindEvents(viewRoot);

        CheckBox btnMore = viewRoot.findViewById(getViewId("btn_more"));
        btnMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The "more" checkbox only shows or hides the account list; choosing an item hides
                // the list but leaves the checkbox checked.
                if (isChecked) {
                    // 展开账号列表
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // 收起账号列表
                    listView.setVisibility(View.GONE);
                }
            }
        });
        View btnJoinGame = viewRoot.findViewById(getViewId("btn_join_game"));
        btnJoinGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the window before authorization starts; later results arrive only through
                // the callbacks set in loginByWeChat.
                close();
                loginByWeChat();
            }
        });
        View btnForget = viewRoot.findViewById(getViewId("btn_forget"));
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                // Passes "fast_login" to tell the reset-password window which screen opened it.
                listener.showResetPassword("fast_login");
            }
        });
        View btnChooseAcc = viewRoot.findViewById(getViewId("btn_choose_account"));
        btnChooseAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                // Set before setCloseButtonVisible: the reset window reads this flag later to decide
                // which login screen to reopen.
                Config.hasWxAccounts = true;
                // The true passed here matches the flag just set; onDeleteClick passes false when
                // the last account is removed.
                listener.setCloseButtonVisible(true);
            }
        });
    }

    /**
     * Registers a new WeChat helper on each call, attaches the result callback, then sends the
     * auth request. A non-empty code goes to loginWithCode. An empty code, a cancel or a denial is
     * reported as loginFailure, and only when the host has registered a login listener; otherwise
     * the outcome is dropped.
     */
    private void loginByWeChat() {
        // 获取微信登录API
        WxApiHelper wxApiHelper = new WxApiHelper(activity);
        wxApiHelper.register().setCallback(new WxLoginCallback() {
            @Override
            public void onSuccess(int respType, Response response) {
                // 授权码不写入日志
                Log.i(logTag, "onSuccess: errCode=" + response.getErrCode());
                // An empty code counts as failure, and only the error code is shown to the host.
                if (!TextUtils.isEmpty(response.getCode())) {
                    loginWithCode(response.getCode());
                } else {
                    if (SdkCallbacks.getInstance().getLoginListener() != null) {
                        SdkCallbacks.getInstance().getLoginListener().loginFailure("请检查微信参数是否正确：" + response.getErrCode());
                    }
                }
            }

            @Override
            public void onCancel(int respType) {
                if (SdkCallbacks.getInstance().getLoginListener() != null) {
                    SdkCallbacks.getInstance().getLoginListener().loginFailure("微信登录取消");
                }
            }

            @Override
            public void onDenied(int respType) {
                if (SdkCallbacks.getInstance().getLoginListener() != null) {
                    SdkCallbacks.getInstance().getLoginListener().loginFailure("登录失败");
                }
            }
        }).getAuthRequester().sendAuthRequest();
    }

    @Override
    public void initView(View viewRoot) {
        super.initView(viewRoot);

        usernameView = viewRoot.findViewById(getViewId("tv_username"));
        // Hides the close icon so this window offers no direct dismiss.
        viewRoot.findViewById(getViewId("iv_close")).setVisibility(View.GONE);

        listView = viewRoot.findViewById(getViewId("recycler_view"));
        // A transparent cache colour hint stops ListView from painting a solid background behind
        // rows while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        // The adapter receives this window as its action listener, so delete and item clicks come
        // back to onDeleteClick and onItemClick.
        accountAdapter = new AccountAdapter(activity, this);
        listView.setAdapter(accountAdapter);
    }

    @Override
    public void onShow() {
        super.onShow();

        ParamsInit paramsInit = new ParamsInit();
        // Builds the init request from the app id and version name, then asks the presenter for
        // the login key.
        paramsInit.setProductId(DeviceInfo.getInstance().getAppId());
        paramsInit.setAppversion(DeviceInfo.getInstance().getVersionName());
        ((InitPresenter) presenter).getLoginKey(paramsInit);

        // Loads the accounts before checkFirstInit; the two steps do not depend on each other's
        // results.
        loadAccounts();
        checkFirstInit();
    }

    @Override
    public void onUpdate() {
        // Reloads from the database before the base update runs, so changes made in other windows
        // show up.
        loadAccounts();
        super.onUpdate();
    }

    /**
     * 加载账户
     */
    private void loadAccounts() {
        AccountDatabase database = new AccountDatabase(activity);
        // Whatever order queryAll returns decides which account selectAccount preselects.
        List<RecordInfo> recordInfoList = database.queryAll();
        showAccounts(recordInfoList);
    }

    private void showAccounts(List<RecordInfo> accounts) {
        // With an empty list nothing is selected and the username label keeps its previous text,
        // but the adapter still receives the empty list.
        if (!accounts.isEmpty()) {
            // 显示第一个账号
            selectAccount(accounts.get(0));
        }
        accountAdapter.setAccounts(accounts);
    }

    /**
     * Builds the same request as loginWithCode, with remark "2" and game info "1", but with a
     * UserInfo made from id, nickname and icon, and sends it through wxLogin rather than
     * wxOauthLogin.
     */
    public void loginWithAccount(String wxId, String wxNickname, String wxIcon) {
        ParamsLogin paramsLogin = new ParamsLogin();
        paramsLogin.setRemark("2");

        ClientInfo clientInfo = ClientInfo.get();
        paramsLogin.setClientInfo(clientInfo);

        GameInfo gameInfo = new GameInfo("1");
        paramsLogin.setGameInfo(gameInfo);

        UserInfo userInfo = new UserInfo(wxId, wxNickname, wxIcon);
        paramsLogin.setUserInfo(userInfo);

        MobileInfo mobileInfo = MobileInfo.get();
        paramsLogin.setMobileInfo(mobileInfo);

        ((InitPresenter) presenter).wxLogin(paramsLogin);
    }

    /**
     * Wraps the WeChat authorization code in UserInfo and sends it through wxOauthLogin; its
     * result returns through the InitView callbacks.
     */
    public void loginWithCode(String code) {
        ParamsLogin paramsLogin = new ParamsLogin();
        paramsLogin.setRemark("2");

        ClientInfo clientInfo = ClientInfo.get();
        paramsLogin.setClientInfo(clientInfo);

        GameInfo gameInfo = new GameInfo("1");
        paramsLogin.setGameInfo(gameInfo);

        UserInfo userInfo = new UserInfo(code);
        paramsLogin.setUserInfo(userInfo);

        MobileInfo mobileInfo = MobileInfo.get();
        paramsLogin.setMobileInfo(mobileInfo);

        ((InitPresenter) presenter).wxOauthLogin(paramsLogin);
    }

    private void selectAccount(RecordInfo recordInfo) {
        // Each selection stamps the record, keyed by its id, with fresh date values in the
        // account table, so picking an account also writes to the database.
        selectedAccount = recordInfo;

        AccountDatabase database = new AccountDatabase(activity);
        ContentValues values = RecordInfo.createDateValues();
        // Passes recordInfo.getId() as the row key for the date values, so a record with an
        // unmatched id updates nothing.
        database.update("account", values, recordInfo.getId());
        // 更新用户名
        usernameView.setText(recordInfo.getName());
    }

    /**
     * Asks for confirmation, then deletes the row keyed by the record's id and reloads the list
     * from the database.
     */
    @Override
    public void onDeleteClick(final RecordInfo recordInfo, final int position) {
        new PromptDialog(activity)
                .setSubtitle(activity.getResources().getString(getStringRes("are_you_sure_delete")))
                .setOnConfirmListener(new PromptDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        AccountDatabase accountDatabase = new AccountDatabase(activity);
                        accountDatabase.delete("account", recordInfo.getId());

                        // 设置UI
                        accountAdapter.removeAccount(position);
                        // Re-queries the database after the adapter removal; this also reselects
                        // the first remaining account and stamps its dates.
                        loadAccounts();

                        // 如果微信账号全部删除了，就弹出选择账号窗口
                        List<RecordInfo> recordList = accountAdapter.getAccounts();
                        // Checks the list the adapter holds after the reload, so it reflects the
                        // database. When it is empty the window closes and the no-accounts state
                        // is set.
                        if (recordList.isEmpty()) {
                            close();
                            Config.hasWxAccounts = false;
                            listener.setCloseButtonVisible(false);
                        }

                        // Dismisses the prompt only after the delete and any window switch have
                        // finished.
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onItemClick(RecordInfo recordInfo, int position) {
        // Selecting an item also writes its date values through selectAccount, then collapses the
        // list.
        selectAccount(recordInfo);
        listView.setVisibility(View.GONE);
    }

    /**
     * 创建登录presenter
     *
     * @return InitPresenter
     */
    public InitPresenter createInitPresenter() {
        return new InitPresenter(this);
    }

    /**
     * Copies the init result into the shared ConfigManager singleton for other code to read.
     */
    @Override
    public void onInitSuccess(ResultInit resultInit) {
        // 初始化成功
        ConfigManager.getInstance().copyFrom(resultInit);
    }

    /**
     * Saves the username, openid and unionid under the sdkName preferences. A new user has a
     * register event sent quietly before the login event, and only the login event goes through
     * sendLoginStatistical.
     */
    @Override
    public void onAutoLoginSuccess(ResultLogin resultLogin) {
        // 保存微信登录信息
        PrefsUtils.putString(activity, Config.sdkName, Config.wxUsernameKey, resultLogin.getUsername());
        PrefsUtils.putString(activity, Config.sdkName, Config.wxOpenIdKey, resultLogin.getOpenid());
        PrefsUtils.putString(activity, Config.sdkName, Config.wxUnionIdKey, resultLogin.getUnionid());
        // 新用户，先上报数据
        if (resultLogin.isNew()) {
            ParamsStatistical eventParams = ((InitPresenter) presenter).buildRegisterEvent(resultLogin);
            ((InitPresenter) presenter).sendStatisticalQuietly(eventParams);
        }
        // 都需要上报的
        ParamsStatistical eventParams = ((InitPresenter) presenter).buildLoginEvent(resultLogin);
        ((InitPresenter) presenter).sendLoginStatistical(eventParams);
        // Only remarks "1" and "2" set isWxLogin; any other remark leaves the flag as it was
        // rather than clearing it. loginWithCode and loginWithAccount always send "2".
        if ("1".equals(resultLogin.getRemark()) || "2".equals(resultLogin.getRemark()))
            Config.isWxLogin = true;


    }

    /**
     * Writes empty strings to the three WeChat keys, then removes them, and starts a new WeChat
     * authorization.
     */
    @Override
    public void onInitComplete() {
        // 清除保存的微信登录信息，重新发起微信登录
        PrefsUtils.putString(activity, Config.sdkName, Config.wxUsernameKey, "");
        PrefsUtils.putString(activity, Config.sdkName, Config.wxOpenIdKey, "");
        PrefsUtils.putString(activity, Config.sdkName, Config.wxUnionIdKey, "");

        PrefsUtils.remove(activity, Config.sdkName, Config.wxUsernameKey);
        PrefsUtils.remove(activity, Config.sdkName, Config.wxOpenIdKey);
        PrefsUtils.remove(activity, Config.sdkName, Config.wxUnionIdKey);

        loginByWeChat();
    }

    /**
     * Clears the same three keys as onInitComplete but does not retry; it passes the message to
     * the host's login listener, if one is registered.
     */
    @Override
    public void onInitFailed(String message) {
        PrefsUtils.putString(activity, Config.sdkName, Config.wxUsernameKey, "");
        PrefsUtils.putString(activity, Config.sdkName, Config.wxOpenIdKey, "");
        PrefsUtils.putString(activity, Config.sdkName, Config.wxUnionIdKey, "");

        PrefsUtils.remove(activity, Config.sdkName, Config.wxUsernameKey);
        PrefsUtils.remove(activity, Config.sdkName, Config.wxOpenIdKey);
        PrefsUtils.remove(activity, Config.sdkName, Config.wxUnionIdKey);

        if (SdkCallbacks.getInstance().getLoginListener() != null) {
            SdkCallbacks.getInstance().getLoginListener().loginFailure(message);
        }
    }

    /**
     * Reports success with the uid held by GAccount. initWindows runs even when no login listener
     * is registered.
     */
    @Override
    public void onLoginStatisticalSent() {
        if (SdkCallbacks.getInstance().getLoginListener() != null) {
            LoginResult loginResult = new LoginResult();
            loginResult.setUid(GAccount.get().getUid());
            SdkCallbacks.getInstance().getLoginListener().loginSuccess(loginResult);
        }
        listener.initWindows();
    }

    @Override
    public void onLoginStatisticalFailed() {
    }

    public void submitRoleInfo(RoleParams roleParams) {
        // Role info is sent only when a session id exists; with no session the call does nothing.
        if (!TextUtils.isEmpty(GAccount.get().getSessionid())) {
            ParamsRole paramsRole = new ParamsRole();
            paramsRole.setProductId(DeviceInfo.getInstance().getAppId());
            paramsRole.setSessionid(GAccount.get().getSessionid());
            paramsRole.putRoleParams(roleParams);
            ((InitPresenter) presenter).getRoleInfo(paramsRole);
        }
    }

    /**
     * 发送事件
     *
     * @param eventName  事件名称
     * @param properties 事件属性
     */
    public void sendEvent(String eventName, Map<String, Object> properties) {
        ((InitPresenter) presenter).trackEvent(eventName, properties);
    }

    /**
     * The flag defaults to true when it has never been stored. After the launch event is sent, the
     * flag is cleared only if an IMEI is available; with an empty IMEI the launch event is sent
     * again on every onShow.
     */
    public void checkFirstInit() {
        boolean isFirstInit = PrefsUtils.getBoolean(activity, "xml_settings", "isFirstInit", true);
        if (isFirstInit) {
            ParamsStatistical eventParams = ((InitPresenter) presenter).buildLaunchEvent();
            ((InitPresenter) presenter).sendStatisticalSilently(eventParams);
            if (!TextUtils.isEmpty(DeviceInfo.getInstance().getImei())) {
                PrefsUtils.putBoolean(activity, "xml_settings", "isFirstInit", false);
            }
        }
    }
}
