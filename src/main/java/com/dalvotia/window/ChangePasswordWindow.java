/*
 * A full-screen popup built on BaseWindow in which the logged-in account changes its password. The
 * username is filled in from GAccount. The submit button checks that both password fields are
 * filled, then hands a ParamsReset to ChangePasswordPresenter. The RefreshView callback onRefresh
 * closes the window and goes back to the user center. The navigation and bind-phone buttons also
 * close the window first and then ask the WindowListener to open the other screen.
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
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsReset;
import com.dalvotia.mvp.contract.RefreshContract;
import com.dalvotia.presenter.ChangePasswordPresenter;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

public class ChangePasswordWindow extends BaseWindow implements RefreshContract.RefreshView
{

    @Override
    public Presenter createPresenter()
    {
        // The submit handler casts the inherited presenter field to ChangePasswordPresenter, so
        // this must return that type.
        return createChangePasswordPresenter();
    }

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    /**
     * The listener is kept here as well as passed to the base class so the handlers can open the
     * user center or the bind-phone screen.
     */
    private WindowListener listener;

    public ChangePasswordWindow(Activity activity, WindowListener listener)
    {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return getLayoutRes("htsdk_win_center_reset_pwd_old");
    }

    @Override
    public void initSize(Context context, View contentView)
    {
        // The popup covers the whole screen, sized when it is built.
        popupWindow = new SdkPopupWindow(contentView, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View contentView)
    {
        super.initView(contentView);
        ((TextView) contentView.findViewById(getViewId("tv_title"))).setText(getStringRes("change_password"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        ((TextView)contentView.findViewById(getViewId("et_username"))).setText(GAccount.get().getUsername());
        oldPasswordInput = contentView.findViewById(getViewId("et_password"));
        newPasswordInput = contentView.findViewById(getViewId("et_new_password"));
    }

    @Override
    public void bindEvents(View contentView)
    {
        super.bindEvents(contentView);
        contentView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // close runs first, so both password fields are cleared before the next screen
                // opens.
                close();
                listener.showUserCenter();
            }
        });
        contentView.findViewById(getViewId("btn_bind_phone")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
                listener.showBindPhone();
            }
        });
        contentView.findViewById(getViewId("btn_submit")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The old password is checked before the new one, and only the first empty field
                // is reported.
                String oldPassword = oldPasswordInput.getText().toString();
                String password = newPasswordInput.getText().toString();
                if(TextUtils.isEmpty(oldPassword)){
                    showToast("请输入旧密码");
                }else if(TextUtils.isEmpty(password)){
                    showToast("请输入新密码");
                }else{
                    ParamsReset params = new ParamsReset();
                    // The session id and username come from the current account. The single
                    // new-password entry is sent as both password and confirmation.
                    params.setSessionid(GAccount.get().getSessionid());
                    params.setUsername(GAccount.get().getUsername());
                    params.setOldpassword(oldPassword);
                    params.setPassword(password);
                    params.setPassword2(password);
                    ((ChangePasswordPresenter) presenter).changePassword(params);
                }
            }
        });
    }

    public ChangePasswordPresenter createChangePasswordPresenter()
    {
        return new ChangePasswordPresenter(this);
    }

    @Override
    public void onRefresh()
    {
        // A successful change takes the same path as the navigation button.
        close();
        listener.showUserCenter();
    }

    @Override
    public void close()
    {
        // Clearing the fields here keeps typed passwords from surviving into the next opening.
        // These fields are set in initView, so close needs initView to have run.
        oldPasswordInput.setText(null);
        newPasswordInput.setText(null);
        super.close();
    }
}
