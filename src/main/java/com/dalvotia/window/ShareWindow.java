/*
 * Web-view popup for inviting friends. showFrom records which screen opened it and loads the
 * activity page. When the page calls back, onWebCallback asks SharePresenter for share info for
 * the current account. showShareInfo then passes the intro text and link to another app through an
 * ACTION_SEND intent. The navigation button goes back to the pay window or to the user center,
 * depending on the recorded source.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.api.DeviceInfo;
import com.dalvotia.base.BasePresenterWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.ParamsShare;
import com.dalvotia.bean.model.ResultShare;
import com.dalvotia.mvp.contract.ShareContract;
import com.dalvotia.presenter.SharePresenter;

import java.io.File;

public class ShareWindow extends BasePresenterWindow<SharePresenter> implements ShareContract.ShareView
{

    @Override
    public Presenter createPresenter()
    {
        return createSharePresenter();
    }

    private WindowListener listener;
    /**
     * The screen that opened this window: "recharge" leads back to the pay window, and any other
     * value, including null, leads to the user center.
     */
    private String source;

    public ShareWindow(Activity activity, WindowListener listener)
    {
        super(activity, listener);
        this.listener = listener;
    }

    public void showFrom(String source){
        this.source = source;
        super.loadUrl(contentView, "https://api.sdk.example/sdkapi.php?ac=htg_activity");
        super.show();
    }

    @Override
    public void initView(View contentView)
    {
        super.initView(contentView);
        ((TextView) contentView.findViewById(getViewId("tv_title"))).setText(getStringRes("invite_friends_get_money"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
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
                close();
                if("recharge".equals(source)){
                    listener.showPay();
                }else{
                    listener.showUserCenter();
                }
            }
        });
    }

    public SharePresenter createSharePresenter()
    {
        return new SharePresenter(this);
    }

    @Override
    public void showShareInfo(ResultShare info)
    {
        // The intro is used as the subject and placed before the URL in the body; no file is
        // attached.
        sendShareIntent(info.getIntro(), info.getIntro() + info.getUrl(), null);
    }

    private void sendShareIntent(String title, String content, File shareFile)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The same text is also put under the sms_body and Kdescription keys, for receivers that
        // look there instead of EXTRA_TEXT.
        intent.putExtra("sms_body", content);
        intent.putExtra("Kdescription", content);
        intent.setType("text/*");
        // The intent is started directly rather than through a chooser.
        activity.startActivity(intent);
    }

    /**
     * The callback type is ignored; every callback sends the same request with type "2" for the
     * signed-in account.
     */
    @Override
    public void onWebCallback(String type)
    {
        GAccount account = GAccount.get();
        ParamsShare params = new ParamsShare();
        params.setUid(account.getUid());
        params.setProductId(DeviceInfo.getInstance().getAppId());
        params.setSessionid(account.getSessionid());
        params.setType("2");
        ((SharePresenter) presenter).fetchShareInfo(params);
    }
}
