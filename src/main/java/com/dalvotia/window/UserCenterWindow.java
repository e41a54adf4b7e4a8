/*
 * Builds the full-screen user center panel with account name, UID, phone, real-name status,
 * commission amount, an auto-login switch and a scrolling banner. initView fills the fixed account
 * text and the saved auto-login choice. bindEvents wires each entry to another window through the
 * WindowListener and closes this panel first. onUpdate refreshes the phone and real-name lines and
 * restarts the banner. onShow asks AccountPresenter for the commission when that feature is
 * enabled, and the reply arrives in showCommission. Logout also goes through the presenter, and
 * onLogoutSuccess clears the account and the saved WeChat keys before notifying the listener that
 * logout received.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.api.Config;
import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsLogout;
import com.dalvotia.bean.model.ParamsShare;
import com.dalvotia.bean.model.ResultCommission;
import com.dalvotia.mvp.contract.CommissionContract;
import com.dalvotia.presenter.AccountPresenter;
import com.dalvotia.sdk.HTGameSDK;
import com.dalvotia.sdk.OnLoginListener;
import com.dalvotia.sdk.OnLogoutListener;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.util.PrefsUtils;
import com.dalvotia.widget.FloatingServiceManager;
import com.dalvotia.widget.PromptDialog;
import com.dalvotia.widget.SdkPopupWindow;
import com.dalvotia.widget.SwitchButton;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.api.DeviceInfo;

public class UserCenterWindow extends BaseWindow implements CommissionContract.CommissionView {

    private WindowListener listener;
    /**
     * Set by each logout call and read once success is reported, so only the most recent caller is
     * told.
     */
    private OnLogoutListener logoutListener;

    private ImageView avatarView;
    private TextView realNameText;
    private TextView phoneText;
    private TextView commissionText;
    private SwitchButton autoLoginSwitch;
    private TextView moveBanner;

    /**
     * Created with the window, so this Handler is tied to the looper of the thread that built it.
     * The download thread posts the bitmap here, so the ImageView is changed on that thread.
     */
    private Handler avatarHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bitmap origin = (Bitmap) msg.obj;
            // The rounded copy is shown when roundBitmap returns one. On null, the downloaded
            // bitmap is shown as it is.
            Bitmap round = DisplayUtils.roundBitmap(origin);
            if (round != null) {
                avatarView.setImageBitmap(round);
            } else {
                avatarView.setImageBitmap(origin);
            }
            // Returning false lets the Handler also run its own handleMessage, which the base
            // Handler leaves empty.
            return false;
        }
    });


    @Override
    public Presenter createPresenter() {
        return createCenterPresenter();
    }

    public UserCenterWindow(Activity context, WindowListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_center");
    }

    @Override
    public void initSize(Context context, View view) {
        popupWindow = new SdkPopupWindow(view, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void onUpdate() {
        GAccount account = GAccount.get();

        // 手机号
        if (TextUtils.isEmpty(account.getUserphone())) {
            phoneText.setText(TextUtils.concat("手机号: ", Html.fromHtml("<font color='#FF575A'>未绑定</font>")));
        } else {
            phoneText.setText(TextUtils.concat("手机号: ", DisplayUtils.maskPhone(account.getUserphone())));
        }

        // 实名认证
        if (account.isshiming()) {
            realNameText.setText(context.getResources().getString(getStringRes("already_realname")));
            realNameText.setBackgroundResource(getDrawableRes("htsdk_point_realname1"));
        } else {
            realNameText.setText(context.getResources().getString(getStringRes("not_realname")));
            realNameText.setBackgroundResource(getDrawableRes("htsdk_point_realname0"));
        }

        // 移动Banner
        startBannerAnimation(moveBanner);

        super.onUpdate();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        ImageView navigation = rootView.findViewById(getViewId("btn_navigation"));
        navigation.setImageResource(getDrawableRes("htsdk_ic_user"));

        // 关闭
        View closeButton = rootView.findViewById(getViewId("btn_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        realNameText = rootView.findViewById(getViewId("tv_realname"));
        commissionText = rootView.findViewById(getViewId("tv_commission"));

        // 账号和UID
        TextView accountText = rootView.findViewById(getViewId("tv_account"));
        TextView uidText = rootView.findViewById(getViewId("tv_uid"));
        phoneText = rootView.findViewById(getViewId("tv_phone"));
        autoLoginSwitch = rootView.findViewById(getViewId("btn_switch"));
        moveBanner = rootView.findViewById(getViewId("tv_move_banner"));

        // Account name and UID are written only here, so onUpdate does not refresh them.
        GAccount account = GAccount.get();
        accountText.setText(TextUtils.concat("账号  :  ", account.getUsername()));
        uidText.setText(TextUtils.concat("UID    :  ", account.getUid()));

        // HTGameSDK.gDefaultAutoLogin applies only when nothing has been saved under this key yet.
        boolean autoLogin = PrefsUtils.getBoolean(context, "xml_settings", "auto_login", HTGameSDK.gDefaultAutoLogin);
        autoLoginSwitch.setChecked(autoLogin);
    }

    @Override
    public void bindEvents(View rootView) {
        super.bindEvents(rootView);

        // avatarView is looked up before the download starts, so the handler has a view to fill.
        avatarView = rootView.findViewById(getViewId("iv_avatar"));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showRealName();
            }
        });

        final GAccount account = GAccount.get();
        // With no head-image URL, no thread starts and the layout's own image stays. A download
        // that returns null sends no message either.
        if (!TextUtils.isEmpty(account.getWxheadimgurl())) {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = DisplayUtils.downloadBitmap(account.getWxheadimgurl());
                    if (bitmap != null) {
                        Message message = new Message();
                        message.obj = bitmap;
                        avatarHandler.sendMessage(message);
                    }
                }
            }.start();
        }

        moveBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing opens only when ConfigManager enables it, with "center" as the origin.
                // Otherwise a not-open toast appears and the panel stays open.
                if (ConfigManager.getInstance().isShareEnabled()) {
                    close();
                    listener.showShare("center");
                } else {
                    showToast(context.getString(getStringRes("htsdk_not_open")));
                }
            }
        });

        rootView.findViewById(getViewId("ll_rest_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAccount account = GAccount.get();

                // A tourist login with no bound phone cannot change its password, so a prompt
                // offers binding instead. Its confirm button closes the panel, opens phone binding
                // and dismisses the dialog.
                if (TextUtils.isEmpty(account.getUserphone()) && Config.isTouristLogin) {
                    new PromptDialog(context)
                            .setSubtitle(context.getString(getStringRes("tourist_login_cant_change_pwd")))
                            .setConfirmButton(context.getString(getStringRes("htsdk_to_bind")), new PromptDialog.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    close();
                                    listener.showBindPhone();
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    close();

                    // Accounts with no phone change the password directly, while accounts with a
                    // phone go through the phone reset flow.
                    if (TextUtils.isEmpty(account.getUserphone())) {
                        listener.showChangePassword();
                    } else {
                        listener.showPhoneResetPassword();
                    }
                }
            }
        });

        rootView.findViewById(getViewId("ll_service")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // FaqWindow sends any type other than "resetpwd" or "bind_phone" to the user
                // center, so "center" makes its navigation button return here.
                listener.showFaq("center");
            }
        });

        rootView.findViewById(getViewId("ll_commission")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same gate as sharing, but with the commission flag. onShow checks
                // that flag before loading the amount.
                if (ConfigManager.getInstance().isCommissionEnabled()) {
                    close();
                    listener.showCommission();
                } else {
                    showToast(context.getString(getStringRes("htsdk_not_open")));
                }
            }
        });

        rootView.findViewById(getViewId("btn_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login listener is passed as the logout listener, so onLogoutSuccess sees an
                // OnLoginListener and reports "推送". If the listener is null, no callback is made.
                OnLoginListener loginListener = SdkCallbacks.getInstance().getLoginListener();
                logout(loginListener);
            }
        });

        autoLoginSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle saves at once and shows a toast that describes the new setting.
                if (isChecked) {
                    // Written to the same file and key that initView reads.
                    PrefsUtils.putBoolean(context, "xml_settings", "auto_login", true);
                    showToast("打开后每次可直接登录账号进入游戏");
                } else {
                    PrefsUtils.putBoolean(context, "xml_settings", "auto_login", false);
                    showToast("关闭后每次进入游戏可重新选择账号登录");
                }
            }
        });


        // Tapping the phone line always opens phone binding, whether or not a phone is already
        // bound.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showBindPhone();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();

        // Without the commission flag, no request is made and commissionText keeps its layout
        // text.
        if (ConfigManager.getInstance().isCommissionEnabled()) {
            ParamsShare shareInfo = new ParamsShare();
            shareInfo.setUid(GAccount.get().getUid());
            shareInfo.setSessionid(GAccount.get().getSessionid());
            shareInfo.setProductId(DeviceInfo.getInstance().getAppId());
            // Type "2" is sent with the uid, session id and device app id as product id. The
            // result reaches showCommission.
            shareInfo.setType("2");

            AccountPresenter presenter = (AccountPresenter) this.presenter;
            presenter.loadCommission(shareInfo);
        }

    }

    public AccountPresenter createCenterPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * Stores the listener for onLogoutSuccess, then sends the username and session id. Nothing
     * more happens until the presenter reports success.
     */
    public void logout(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;

        ParamsLogout paramsLogout = new ParamsLogout();
        paramsLogout.setUsername(GAccount.get().getUsername());
        paramsLogout.setSessionid(GAccount.get().getSessionid());

        AccountPresenter presenter = (AccountPresenter) this.presenter;
        presenter.logout(paramsLogout);
    }

    @Override
    public void onLogoutSuccess() {
        // The floating service is disabled and unbound before any account state is cleared.
        FloatingServiceManager.getInstance().setEnabled(false);
        listener.unbindFloatingService(context);

        Config.isTouristLogin = false;
        HTGameSDK.isClickLogout = true;
        // The tourist flag, the account and isClickLogout are all updated before the listener is
        // called, so its callback already sees the logged-out state.
        GAccount.get().clear();

        // Each WeChat key is first overwritten with an empty string and then removed from the
        // sdkName preferences.
        PrefsUtils.putString(context, Config.sdkName, Config.wxUsernameKey, "");
        PrefsUtils.putString(context, Config.sdkName, Config.wxOpenIdKey, "");
        PrefsUtils.putString(context, Config.sdkName, Config.wxUnionIdKey, "");
        PrefsUtils.remove(context, Config.sdkName, Config.wxUsernameKey);
        PrefsUtils.remove(context, Config.sdkName, Config.wxOpenIdKey);
        PrefsUtils.remove(context, Config.sdkName, Config.wxUnionIdKey);

        // Any listener that is not an OnLoginListener is reported with "主动".
        if (logoutListener != null) {
            if (logoutListener instanceof OnLoginListener) {
                logoutListener.logoutSuccess("推送");
            } else {
                logoutListener.logoutSuccess("主动");
            }
        }
        // The panel closes last, after the listener has been told.
        close();
    }

    @Override
    public void showCommission(ResultCommission info) {
        // The amount is shown after the "￥:" prefix in whatever form getAmount returns.
        commissionText.setText(TextUtils.concat("￥:", info.getAmount()));
    }

    /**
     * Slides the view from one of its own widths to the right to one width to the left, linearly
     * over 8 seconds, and restarts forever. For a 200 px banner, the offset runs from +200 to -200
     * px, which is about 50 px per second.
     */
    private void startBannerAnimation(View target) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, // fromX
                Animation.RELATIVE_TO_SELF, -1.0f, // toX
                Animation.RELATIVE_TO_SELF, 0f, // fromY
                Animation.RELATIVE_TO_SELF, 0f); // toY

        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(8 * 1000);

        target.startAnimation(animation);
    }
}
