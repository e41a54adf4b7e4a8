/*
 * Web-view popup that runs a payment. showOrder builds a ParamsOrder from the game's OrderParams,
 * the account session and device identifiers, has OrderCheckPresenter turn it into the URL
 * parameter, and loads the pay page. The page reports back through onWebCallback, which may call
 * checkOrder to ask the server for the order result. The presenter answers through showSuccess or
 * showError; both close the window, notify the pay listener and may record a purchase event.
 * cpOrderId and needsCheck hold the pending order between these calls, and close resets them.
 */
package com.dalvotia.window;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dalvotia.api.DeviceInfo;
import com.dalvotia.base.BasePresenterWindow;
import com.dalvotia.base.Presenter;
import com.dalvotia.bean.ConfigManager;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.OrderParams;
import com.dalvotia.bean.model.ParamsCheckOrder;
import com.dalvotia.bean.model.ParamsOrder;
import com.dalvotia.mvp.contract.MessageContract;
import com.dalvotia.presenter.OrderCheckPresenter;
import com.dalvotia.sdk.HTGameSDK;
import com.dalvotia.sdk.SdkCallbacks;
import com.dalvotia.util.CommonUtils;
import com.dalvotia.util.CryptoUtils;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class PayWindow extends BasePresenterWindow<OrderCheckPresenter> implements MessageContract.MessageView
{

    private String cpOrderId;
    /**
     * Set after the web page calls back; checkOrder queries the server only while this is true.
     */
    private boolean needsCheck = false;
    private String payType;
    private WindowListener listener;
    private OrderParams orderParams;

    @Override
    public Presenter createPresenter()
    {
        return createPayPresenter();
    }

    public PayWindow(Activity activity, WindowListener listener)
    {
        super(activity, listener);
        this.listener = listener;
    }

    /**
     * When a check is pending, sends a request signed with a lowercase hash of the order id, the
     * app id and a fixed salt. Otherwise, if the last callback was "alipay", it sets needsCheck
     * and clears payType, so the next call performs the check.
     */
    public void checkOrder()
    {
        if (needsCheck && !TextUtils.isEmpty(cpOrderId))
        {
            ParamsCheckOrder params = new ParamsCheckOrder();
            params.setCporderid(cpOrderId);
            params.setProductId(DeviceInfo.getInstance().getAppId());
            params.setSign(CryptoUtils.hashString(TextUtils.concat(cpOrderId + DeviceInfo.getInstance().getAppId() + "YOUR_SIGN_SALT").toString()).toLowerCase());
            ((OrderCheckPresenter) presenter).checkOrder(params);
        } else if ("alipay".equals(payType))
        {
            needsCheck = true;
            payType = null;
        }
    }

    /**
     * 处理充值页面的回调状态
     *
     * @param status close-查询订单，exit-支付失败，jestExit-只关闭
     */
    @Override
    public void onWebCallback(String status)
    {
        // Any status except "alipay" sets a check pending at once; "alipay" leaves that to the
        // second branch of checkOrder.
        payType = status;
        if (!"alipay".equals(payType))
        {
            needsCheck = true;
        }
        if ("close".equals(status))
        {
            checkOrder();
        } else if ("exit".equals(status))
        {
            showError("支付失败");
        } else if ("jestExit".equals(status))
        {
            close();
        }
    }

    public OrderCheckPresenter createPayPresenter()
    {
        return new OrderCheckPresenter(this);
    }

    /**
     * Shows the last order again; with no stored order the window closes rather than opening
     * empty.
     */
    @Override
    public void show(){
        if(orderParams != null){
            showOrder(orderParams);
        }else{
            close();
        }
    }

    public void showOrder(OrderParams params)
    {
        orderParams = params;
        cpOrderId = params.getCpOrderId();
        GAccount account = GAccount.get();
        ParamsOrder order = new ParamsOrder();
        order.setAc("htg_pay");
        order.setCharId(params.getRoleId());
        order.setSessionid(account.getSessionid());
        order.setCallbackInfo(params.getCallback());
        order.setServerId(params.getServerId());
        order.setCporderid(params.getCpOrderId());
        order.setSdkversion("1.0");
        order.setOstype("and");
        order.setProductname(params.getProductName());
        order.setProductId(DeviceInfo.getInstance().getAppId());
        order.setMoney(params.getMoney());

        ParamsOrder.DeviceInfo deviceInfo = new ParamsOrder.DeviceInfo();
        // Each optional tracking id is added only when CommonUtils returns a non-empty value for
        // its metadata key.
        String adAppId = CommonUtils.getMetaDataString(activity, "HTGUNITESDK_ADKEY");
        if(!TextUtils.isEmpty(adAppId)){
            deviceInfo.setAd_appid(adAppId);
            deviceInfo.setAd_uid(TalkingDataAppCpa.getDeviceId(activity));
        }
        String gaAppId = CommonUtils.getMetaDataString(activity, "HTGUNITESDK_GAKEY");
        if(!TextUtils.isEmpty(gaAppId)){
            deviceInfo.setGa_appid(gaAppId);
        }
        String deAppId = CommonUtils.getMetaDataString(activity, "HTGUNITESDK_DEKEY");
        if(!TextUtils.isEmpty(deAppId)){
            deviceInfo.setDe_appid(deAppId);
            deviceInfo.setDe_uid(DCTrackingAgent.getUID(activity));
        }
        deviceInfo.setImei(DeviceInfo.getInstance().getImei());
        deviceInfo.setAdrid(DeviceInfo.getInstance().getAndroidId());
        deviceInfo.setMac(DeviceInfo.getInstance().getMacAddress());
        deviceInfo.setOsversion(String.valueOf(Build.VERSION.SDK_INT));
        order.setDeviceInfo(deviceInfo);

        // The presenter encodes the whole order into the params query value of the pay URL.
        String payurl = ((OrderCheckPresenter) presenter).buildPayParams(order);
        super.loadUrl(contentView, "https://api.sdk.example/sdkapi.php?params=" + payurl);
        super.show();
        setShareClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(ConfigManager.getInstance().isShareEnabled()){
                    close();
                    listener.showShare("recharge");
                }else{
                    showToast(activity.getString(getStringRes("htsdk_not_open")));
                }
            }
        });
    }

    @Override
    public void initView(View contentView)
    {
        super.initView(contentView);
        ((TextView) contentView.findViewById(getViewId("tv_title"))).setText("充值");
        contentView.findViewById(getViewId("btn_navigation")).setVisibility(View.GONE);
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
                // Closing by hand is reported to the game's pay listener as a failed payment.
                if (SdkCallbacks.getInstance().getPayListener() != null){
                    SdkCallbacks.getInstance().getPayListener().untrustedPayFailure();
                }
            }
        });
    }

    @Override
    public void initSize(Context context, View contentView)
    {
        super.initSize(context, contentView);
        // The popup cannot be dismissed during payment; close allows dismissal again before
        // closing.
        popupWindow.setDismissable(false);
    }

    @Override
    public void close()
    {
        popupWindow.setDismissable(true);
        cpOrderId = null;
        needsCheck = false;
        super.close();
    }

    @Override
    public void showSuccess(String message)
    {
        showToast(message);
        close();
        if (SdkCallbacks.getInstance().getPayListener() != null){
            SdkCallbacks.getInstance().getPayListener().untrustedPaySuccess();
        }
        // The purchase event is recorded only when HTGameSDK.isOpenTouTiao is set, and money that
        // fails to parse counts as 0.
        if(HTGameSDK.isOpenTouTiao){
            EventUtils.setPurchase(orderParams.getProductName(), orderParams.getProductName(), orderParams.getCpOrderId(),
                    1, "三方支付", "CNY", true, CommonUtils.parseInt(orderParams.getMoney(), 0));
        }
    }

    @Override
    public void showError(String message)
    {
        showToast(message);
        close();
        if (SdkCallbacks.getInstance().getPayListener() != null){
            SdkCallbacks.getInstance().getPayListener().untrustedPayFailure();
        }
        // Same event as in showSuccess, but marked as unsuccessful.
        if(HTGameSDK.isOpenTouTiao){
            EventUtils.setPurchase(orderParams.getProductName(), orderParams.getProductName(), orderParams.getCpOrderId(),
                    1, "三方支付", "CNY", false, CommonUtils.parseInt(orderParams.getMoney(), 0));
        }
    }
}
