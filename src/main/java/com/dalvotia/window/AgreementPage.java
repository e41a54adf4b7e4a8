package com.dalvotia.window;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.api.Config;
import com.dalvotia.base.BaseAgreementWindow;
import com.dalvotia.base.Presenter;

public class AgreementPage extends BaseAgreementWindow {
    private WindowListener listener;
    private String returnTarget;

    @Override
    public Presenter createPresenter() {
        return new Presenter();
    }

    public AgreementPage(Activity activity, WindowListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    public void showAgreement(String str) {
        this.returnTarget = str;
        super.loadAgreement(this.agreementType, "https://api.vendor.example/sdkapi.php?ac=contact&op=agreement");
        super.onUpdate();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        ((TextView) view.findViewById(getIdRes("tv_title"))).setText("用户协议");
    }

    @Override
    public void bindListeners(View view) {
        super.bindListeners(view);
        view.findViewById(getIdRes("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                AgreementPage.this.resetForm();
                // Return to the page the agreement was opened from
                if ("phonelogin".equals(AgreementPage.this.returnTarget)) {
                    AgreementPage.this.listener.openPhoneLogin();
                } else if ("login".equals(AgreementPage.this.returnTarget)) {
                    AgreementPage.this.listener.navigateTo((String) null);
                } else {
                    AgreementPage.this.listener.navigateTo(Config.defaultPage);
                }
            }
        });
    }
}
