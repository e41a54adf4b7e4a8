/*
 * Adapts HTGameSDK to the JalverenSDK bridge. Lifecycle calls are forwarded unchanged, while
 * login, logout and payment are translated between the bridge's string params and FYSDK.Callback
 * results, with code 0 for success and 1 for failure. The login callback is kept in a field, so
 * every later event from the login listener, including a logout notice, reports to the most recent
 * gameLogin caller. accountLogout and exit do nothing.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.util.Base64;
import com.dalvotia.bean.model.GAccount;
import com.dalvotia.bean.model.LoginResult;
import com.dalvotia.bean.model.OrderParams;
import com.dalvotia.bean.model.RoleParams;
import com.dalvotia.sdk.HTGameSDK;
import com.dalvotia.sdk.OnLoginListener;
import com.dalvotia.sdk.OnLogoutListener;
import com.dalvotia.sdk.OnOrderPayListener;
import com.jalveren.gamesdk.bridge.FYSDK;
import com.jalveren.gamesdk.bridge.JalverenSDK;
import com.jalveren.gamesdk.constants.NotProguard;
import com.jalveren.gamesdk.model.ResultBase;

import org.json.JSONException;
import org.json.JSONObject;

public class JalverenSDKImpl extends JalverenSDK implements NotProguard {

    private static final String TAG = "thr_ht---->";
    /**
     * Overwritten by each gameLogin call.
     */
    private FYSDK.Callback loginCallback;

    @Override
    public void sdkInit(Activity activity, String params, FYSDK.Callback callBack) {

        // Reports success at once without calling HTGameSDK; the SDK itself is set up in onCreate.
        callBack.onResult(new ResultBase(0,"init succ"));

    }

    @Override
    public void onCreate(Activity activity, String params) {

        // The lifecycle hook runs first, then initial, both on the same activity.
        HTGameSDK.onCreate(activity);
        HTGameSDK.initial(activity);

    }



    @Override
    public void gameLogin(Activity activity, String params, FYSDK.Callback callBack) {
        this.loginCallback = callBack;


        OnLoginListener loginListener= new OnLoginListener(){
            @Override
            public void loginSuccess(LoginResult loginResult) {
                Log.i(TAG, "loginSuccess: "+loginResult.toString());

                // Account details come from GAccount.get(), not from loginResult.
                GAccount accountInfo = GAccount.get();
                String uid = accountInfo.getUid(); //得到用户ID
                String username = accountInfo.getUsername(); //得到用户名
                String sessionid = accountInfo.getSessionid(); //得到sessionid
                Log.w(TAG,uid+"-------"+username+"----");
                try {
                    // If building the JSON throws, the bridge callback is never called, but the
                    // role info below is still submitted.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("loginTypeTag","thirdLogin");
                    jsonObject.put("nickname",username);
                    jsonObject.put("userID",uid);

                    loginCallback.onResult(new ResultBase(0, jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Submits the uid and username as the role; level, server and creation time are
                // sent empty.
                RoleParams roleParams = new RoleParams();
                roleParams.setRoleId(uid);
                roleParams.setRoleName(username); // 多角色请传入选择的角色Name
                roleParams.setRoleLevel("");
                roleParams.setServerId("");
                roleParams.setServerName("");  // 服务器名
                roleParams.setRolecTime("");
                HTGameSDK.submitRoleInfoWithServerid(roleParams);

            }

            @Override
            public void loginFailure(String s) {
                loginCallback.onResult(new ResultBase(1, "登录失败"));
                Log.i(TAG, "loginFailure: "+s);
            }

            @Override
            public void logoutSuccess(String s) {
                // Reported through the login callback with code 0, the same code as a successful
                // login, so only the message tells them apart.
                loginCallback.onResult(new ResultBase(0, "logout success"));
                Log.i(TAG, "logoutSuccess: "+s);
            }
        };

        HTGameSDK.login(loginListener);
    }

    @Override
    public void accountLogout(Activity activity, String params, FYSDK.Callback callBack) {

    }

    @Override
    public void thirdLogout(Activity activity, String params, final FYSDK.Callback callBack) {
        // callBack is final so the anonymous listener can capture it.
        HTGameSDK.logout(new OnLogoutListener() {
            @Override
            public void logoutSuccess(String message) {
                callBack.onResult(new ResultBase(0,"logout success"));
            }
        });

    }

    @Override
    public void shiharau(Activity activity, String params, final FYSDK.Callback callBack) {
        try {
            Log.w(TAG,"pay--->"+params);
            // params is a JSON object with keys such as userId, itemPrice, orderNo and itemName,
            // where itemName is Base64-encoded text.
            com.alibaba.fastjson.JSONObject jsonObject=  com.alibaba.fastjson.JSONObject.parseObject(params);
            String userId=jsonObject.getString("userId");
            float itemPrice=jsonObject.getFloat("itemPrice");
            String orderNo=jsonObject.getString("orderNo");
            String notifyUrl=jsonObject.getString("notifyUrl");
            String point=jsonObject.getString("point");
            String itemName=jsonObject.getString("itemName");
            int itemType=jsonObject.getInteger("itemType");
            // Decodes itemName from Base64 and reads the bytes as UTF-8 to get the product name.
            String productName=new String(Base64.decodeFast(itemName),"UTF-8");

            OrderParams orderParams = new OrderParams();
            orderParams.setRoleId(userId); //角色ID
            orderParams.setCpOrderId(orderNo); //订单ID 由游戏CP方自己生成的订单ID
            // The float is turned into text, so an itemPrice of 6 is sent as "6.0".
            orderParams.setMoney(String.valueOf(itemPrice));  //商品金额

            orderParams.setProductName(productName);  // 商品名称
            // The server id is always "1".
            orderParams.setServerId("1");  //角色的服务器ID，没有则传入"1"

            // Failure reports code 1 and success code 0, each once per listener event.
            HTGameSDK.pay(orderParams, new OnOrderPayListener() {
                @Override
                public void untrustedPayFailure() {
                    callBack.onResult(new ResultBase(1, "pay fail"));
                }
                @Override
                public void untrustedPaySuccess() {
                    callBack.onResult(new ResultBase(0, "pay success"));
                }
            });
        }
        catch (Exception e){

        }
    }

    @Override
    public void exit(Activity activity, String params, FYSDK.Callback callBack) {

    }


    @Override
    public void onPause(Activity activity, String params) {
        // Forwarded unchanged, like the other lifecycle hooks below.
        HTGameSDK.onPause(activity);

    }


    @Override
    public void onStop(Activity activity, String params) {
        HTGameSDK.onStop(activity);
    }


    @Override
    public void onResume(Activity activity, String params) {
        HTGameSDK.onResume(activity);
        Log.w(TAG,"OnResume 调用");
    }


    @Override
    public void onDestroy(Activity activity, String params) {
        HTGameSDK.onDestroy(activity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results straight through to HTGameSDK.
        HTGameSDK.onActivityResult(requestCode, resultCode, data);
    }
}
