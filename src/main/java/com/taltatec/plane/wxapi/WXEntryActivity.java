/*
 * Handles the WeChat Open SDK callback for login and turns an authorization code into a user
 * profile that is passed to the JS game layer. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which dispatches to onResp. For a successful login response, getAccessToken
 * exchanges the code for tokens and saves them to shared preferences, then getUserInfo fetches the
 * profile, saves it and calls FYJavaJsBridge with result code 0. Cancellations and failures report
 * code 1 under the same ParamKey.GAME_LOGIN key. Some errors during the token exchange instead
 * fall back to WxLoginCtrl.loginByChannel.
 */
package com.taltatec.plane.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalveren.gamesdk.bridge.FYJavaJsBridge;
import com.jalveren.gamesdk.constants.ParamKey;
import com.jalveren.gamesdk.model.ResultBase;
import com.jalveren.gamesdk.utils.HttpReq;
import com.jalveren.gamesdk.utils.HttpReqWrapper;
import com.jalveren.gamesdk.utils.SharedPreferencesUtil;
import com.jalveren.gamesdk.utils.WxLoginCtrl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared tag for every log call in this activity.
     */
    private static final String TAG = "thr_wxen_eg";

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;
    /**
     * appId and appSecret are reassigned in onCreate and later sent as the appid and secret
     * parameters of the access token request.
     */
    public String appId = "";// 这里更改成自己的
    public String appSecret = "";// 这里更改成自己的
    private String channel = "";
    /**
     * 登陆MSG_TYPE
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    /**
     * 分享MSG_TYPE
     */
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate");
        appId = ""; //填入自己的appId
        appSecret = "";//获取时填入自己的app

        // Built from the appId assigned just above, so those assignments must stay before this
        // call.
        api = WXAPIFactory.createWXAPI(this, appId, false);
        Log.w(TAG, "api1->" + api.toString());
        try {
            // handleIntent parses the launch intent and dispatches it to onReq or onResp on this
            // handler. A false result means nothing was dispatched, so the activity closes at
            // once.
            boolean handled = api.handleIntent(getIntent(), this);
            if (!handled) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the existing activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
        Log.w(TAG, "api2->" + api.toString());
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 所有授权操作回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.w(TAG, "wx resp code -> " + baseResp.errCode);
        // Compared against RETURN_MSG_TYPE_LOGIN (1). A share response (2) takes every branch
        // without a callback and only reaches finish.
        int msgType = baseResp.getType();//区分登录/分享
        int errCode = baseResp.errCode;
        // For example, ERR_USER_CANCEL with type 1 reports a cancellation. The same code with type
        // 2 does nothing beyond finishing.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (msgType == RETURN_MSG_TYPE_LOGIN) {
                    wxLoginCancelled();
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意

                if (msgType == RETURN_MSG_TYPE_LOGIN) {
                    // 拿到了微信返回的code,立马再去请求access_token，需发起网络请求
                    String code = ((SendAuth.Resp) baseResp).code;
                    Log.i(TAG, "code:------>" + code);
                    getAccessToken(code);
                }
                break;
            default://发送失败、不支持等
                if (msgType == RETURN_MSG_TYPE_LOGIN) {
                    wxLoginFailed();
                }
        }
        Log.w(TAG, "->finish");
        // Runs for every code and type, including after a token request has been started.
        finish();
    }

    private void wxLoginCancelled() {
        // ResultBase code 1 signals failure to the JS side; getUserInfo sends 0 on success.
        FYJavaJsBridge.callJs(ParamKey.GAME_LOGIN, FYJavaJsBridge.buildResult(new ResultBase(1, "用户取消授权")));
    }

    private void wxLoginFailed() {
        FYJavaJsBridge.callJs(ParamKey.GAME_LOGIN, FYJavaJsBridge.buildResult(new ResultBase(1, "微信登陆失败")));
    }

    /**
     * 获取微信的access_token，前面是code,这里就该是access_token
     */

    private void getAccessToken(String code) {
        // 获取授权
        Map<String, String> map = new HashMap<String, String>();
        // These are the standard OAuth2 authorization-code exchange parameters: the app
        // credentials, the one-time code and grant_type authorization_code.
        map.put("appid", appId);
        map.put("secret", appSecret);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        Log.w(TAG, "getAccessToken()->HttpReqWrapper");
        HttpReqWrapper.getInstance().httpGetRequest(this, "https://api.weixin.qq.com/sns/oauth2/access_token", map, new HttpReq.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String res) {
                Log.w(TAG, "HttpReqWrapper->saveToken()");
                // Any body containing the substring "errcode" counts as an error and switches to
                // channel login instead of reporting failure.
                if (res.contains("errcode")) { // 返回错误时改走渠道登录
                    WxLoginCtrl.getInstance().loginByChannel(WXEntryActivity.this, appId);
                } else {
                    Log.w(TAG, "result->" + res);
                    try {
                        JSONObject json = new JSONObject(res);
                        String accessToken = json.getString("access_token");
                        String refreshToken = json.getString("refresh_token");
                        String openid = json.getString("openid");
                        // getInt and getString throw when a key is missing, which sends control to
                        // the catch block and the channel-login fallback.
                        String expiresIn = json.getInt("expires_in") + ""; //token有效期
                        SharedPreferencesUtil.saveData(WXEntryActivity.this, "access_token", "" + accessToken);
                        SharedPreferencesUtil.saveData(WXEntryActivity.this, "refresh_token", "" + refreshToken);
                        SharedPreferencesUtil.saveData(WXEntryActivity.this, "openid", "" + openid);
                        // The profile request starts only after all three token values have been
                        // saved.
                        getUserInfo(WXEntryActivity.this, accessToken, openid);
                    } catch(Exception e) {
                        e.printStackTrace();
                        // A parse failure falls back to channel login, whereas a transport failure
                        // in onFail reports a login failure.
                        WxLoginCtrl.getInstance().loginByChannel(WXEntryActivity.this, appId);
                        Log.w(TAG, "========->" + e.toString());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String res) {
                // A failed HTTP request ends the login with failure code 1.
                wxLoginFailed();
            }

        }, false);

    }

    /**
     * 获取微信的个人信息
     */
    private void getUserInfo(final Activity context, String accessToken, String openid) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", accessToken);
        map.put("openid", openid);
        HttpReqWrapper.getInstance().httpGetRequest(context, "https://api.weixin.qq.com/sns/userinfo", map, new HttpReq.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String res) {
                Log.w(TAG, "getUserInfo========->" + res.toString());
                try {
                    //解析微信返回的信息，JSONObject将字符串转化成键值对的形式,拿到相应的数据
                    JSONObject json = new JSONObject(res);
                    //openID
                    String userID = json.getString("openid");
                    //去除昵称中的特殊字符
                    String nickname = json.getString("nickname");
                    // Strips backticks, carets, asterisks, straight and curly quotes, square
                    // brackets, dots, pipes and hyphens. Inside the character class, the dot and
                    // the trailing hyphen are literal, so "a.b-c" becomes "abc".
                    String cleanNickname = nickname.replaceAll("[`^*''\\[\\].‘”“’|-]","");
                    Log.w(TAG, "nickname---->" + cleanNickname);
                    String icon = json.getString("headimgurl");
                    // unionid is required: if it is absent, getString throws and the login is
                    // reported as failed.
                    String unionid = json.getString("unionid");
                    // Stored under the keys "id", "nickname" and "Icon", with that exact casing,
                    // separately from the token keys.
                    SharedPreferencesUtil.saveData(WXEntryActivity.this, "id", "" + userID);
                    SharedPreferencesUtil.saveData(WXEntryActivity.this, "nickname", "" + cleanNickname);
                    SharedPreferencesUtil.saveData(WXEntryActivity.this, "Icon", "" + icon);

                    JSONObject obj = new JSONObject();
                    // loginTypeTag is always "accountLogin" and is sent alongside the cleaned
                    // nickname, the icon URL, the openid as userID, and the unionid.
                    obj.put("loginTypeTag", "accountLogin");
                    obj.put("nickname", cleanNickname);
                    obj.put("icon", icon);
                    obj.put("userID", userID);
                    obj.put("unionid", unionid);
                    FYJavaJsBridge.callJs(ParamKey.GAME_LOGIN, FYJavaJsBridge.buildResult(new ResultBase(0, obj)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "error==>" + e.toString());
                    // Any parse or JSON build error after the profile request reports failure
                    // rather than falling back to channel login.
                    wxLoginFailed();
                }

            }

            @Override
            public void onFail(int errorCode, String res) {
                // A transport failure on the profile request reports login failure.
                wxLoginFailed();
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "->onDestroy");
        finish();
    }
}
