/*
 * Runs the real-name verification form: a name field, an ID card field, a status line and one
 * submit button whose role changes. onUpdate reads the account's verified flag. When the flag is
 * set, it locks both fields, turns the button into a re-verify link and asks the presenter for the
 * stored record, which arrives in onRealNameResult and fills the fields. On a verified form the
 * first click unlocks and clears it, and a later click validates the input and sends verifyIdCard.
 * onRealNameSuccess marks the account verified and returns to the user center.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotia.base.BaseWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsRealName;
import com.dalvotia.bean.model.ResultRealName;
import com.dalvotia.mvp.contract.RealNameContract;
import com.dalvotia.presenter.RealNamePresenter;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.DisplayUtils;
import com.dalvotia.widget.SdkPopupWindow;

public class RealNameWindow extends BaseWindow implements RealNameContract.RealNameView {

    private WindowListener listener;
    private EditText nameInput;
    private EditText idInput;

    /**
     * Last record received from the presenter, or null before any arrives. close uses it to put
     * the fields back.
     */
    private ResultRealName realNameResult;

    /**
     * Chooses what the submit button does: true means the form is locked on the stored record,
     * false means the inputs are sent. It is set only in onUpdate and cleared by the first submit
     * click.
     */
    private boolean verified;
    private TextView authStatusText;
    private Button submitButton;

    /**
     * The presenter must be a RealNamePresenter, because onUpdate and the submit handler cast it
     * to that type.
     */
    @Override
    public Presenter createPresenter() {
        return createRealNamePresenter();
    }

    public RealNameWindow(Activity context, WindowListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("htsdk_win_center_realname");
    }

    @Override
    public void initSize(Context context, View view) {
        // The popup takes the full screen width and height.
        popupWindow = new SdkPopupWindow(view, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        TextView tvTitle = rootView.findViewById(getViewId("tv_title"));
        tvTitle.setText(getStringRes("real_name"));

        rootView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        nameInput = rootView.findViewById(getViewId("et_username"));
        idInput = rootView.findViewById(getViewId("et_idcard"));

        authStatusText = rootView.findViewById(getViewId("tv_realtype"));
        submitButton = rootView.findViewById(getViewId("btn_submit"));
    }

    @Override
    public void onUpdate() {
        // A verified account gets a locked form and a re-verify button. Otherwise only the status
        // text changes, and the fields and button are left as they are.
        if (GAccount.get().isshiming()) {
            verified = true;

            authStatusText.setText(TextUtils.concat("认证状态", " : ", Html.fromHtml("<font color='#65BC81'>已认证</font>")));

            nameInput.setEnabled(false);
            idInput.setEnabled(false);

            submitButton.setText("重新认证>");
            submitButton.setBackgroundResource(0);
            submitButton.setTextColor(context.getResources().getColor(getColorRes("color_30b960")));
        } else {
            authStatusText.setText(TextUtils.concat("认证状态", " : ", Html.fromHtml("<font color='#D3404C'>未认证</font>")));
        }

        // The stored record is requested only for verified accounts, using the session id and uid.
        // The reply comes back through onRealNameResult.
        if (GAccount.get().isshiming()) {
            ParamsRealName params = new ParamsRealName();
            params.setSessionid(GAccount.get().getSessionid());
            params.setUid(GAccount.get().getUid());

            RealNamePresenter presenter = (RealNamePresenter) this.presenter;
            presenter.fetchUserInfo(params);
        }

        super.onUpdate();
    }

    @Override
    public void bindEvents(View rootView) {
        super.bindEvents(rootView);

        rootView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.showUserCenter();
            }
        });

        // submitButton is assigned in initView, so initView must have run before bindEvents or
        // this line fails on null.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-verify mode restores the normal submit look, clears and unlocks both fields
                // and marks the status as re-verifying, without sending anything.
                if (verified) {
                    submitButton.setText(context.getResources().getString(getStringRes("submit_check")));
                    submitButton.setBackgroundResource(getDrawableRes("htsdk_btn_login"));
                    submitButton.setTextColor(context.getResources().getColor(android.R.color.white));

                    nameInput.setText(null);
                    idInput.setText(null);

                    nameInput.setEnabled(true);
                    idInput.setEnabled(true);

                    verified = false;
                    authStatusText.setText(TextUtils.concat("认证状态", " : ", Html.fromHtml("<font color='#D3404C'>重新认证</font>")));
                } else {
                    String inputName = nameInput.getText().toString();
                    String inputId = idInput.getText().toString();

                    // The checks run in order, so an empty name is reported before the ID card is
                    // checked with CommonUtils.isIdCard, and each click shows at most one toast.
                    if (TextUtils.isEmpty(inputName)) {
                        showToast("请输入真实姓名");
                    } else if (!CommonUtils.isIdCard(inputId)) {
                        showToast("请输入正确的身份证号码");
                    } else {
                        ParamsRealName params = new ParamsRealName();
                        params.setUsername(GAccount.get().getUsername());
                        params.setRealname(inputName);
                        params.setIdcard(inputId);
                        // Type "2" marks a re-verification of an already verified account, and "1"
                        // marks a first verification.
                        params.setType(GAccount.get().isshiming() ? "2" : "1");

                        RealNamePresenter presenter = (RealNamePresenter) RealNameWindow.this.presenter;
                        presenter.verifyIdCard(params);
                    }
                }
            }
        });
    }

    public RealNamePresenter createRealNamePresenter() {
        return new RealNamePresenter(this);
    }

    @Override
    public void onRealNameSuccess() {
        // Marks the account verified locally before closing and opening the user center.
        GAccount.get().setIsshiming("1");
        close();
        listener.showUserCenter();
    }

    @Override
    public void onRealNameResult(ResultRealName result) {
        this.realNameResult = result;
        fillRealName(result);
    }

    @Override
    public void close() {
        // On close the fields return to the last fetched record, so edits made after a re-verify
        // click are dropped. With no record, the fields are emptied.
        if (realNameResult != null) {
            fillRealName(realNameResult);
        } else {
            nameInput.setText(null);
            idInput.setText(null);
        }
        super.close();
    }

    /**
     * The ID card passes through DisplayUtils.maskIdCard, so the field holds what that method
     * returns.
     */
    private void fillRealName(ResultRealName result) {
        nameInput.setText(result.getRealname());
        idInput.setText(DisplayUtils.maskIdCard(result.getIdcard()));
    }
}
