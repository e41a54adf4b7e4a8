/*
 * Process-wide settings: server addresses, fixed keys and request codes, plus mutable flags shared
 * across the SDK's windows. The addresses are plain statics that RetrofitClient reads each time it
 * builds, so a change applies to the next build.
 */
package com.dalvotia.api;

/**
 * SDK的全局设置和运行时开关
 */
public class Config {

    /**
     * 帐号接口地址，宿主（测试、示例）可改为本机地址
     */
    public static String baseUrl = "https://api.sdk.example/";

    /**
     * 数据统计接口地址
     */
    public static String sdkBaseUrl = "https://stat.sdk.example/";

    public static final String sdkName = "htgamesdk";
    public static final String wxUsernameKey = "wx_username";
    public static final String wxOpenIdKey = "wx_openid";
    public static final String wxUnionIdKey = "wx_unionid";

    /**
     * Two distinct request codes, so the two kinds of result can be told apart when they come
     * back.
     */
    public static final int wxRequestCode = 1001;
    public static final int wxRequestCodeShare = 1002;

    public static final String systemErrorMessage = "网络异常，请稍后重试";

    /**
     * 默认登录页类型
     */
    public static final String defaultPage = "login";

    /**
     * Feature switches held as mutable statics; all start false.
     */
    public static boolean talkingDataCpaEnabled = false;
    public static boolean talkingDataGameEnabled = false;
    public static boolean dataEyeEnabled = false;

    /**
     * Login and popup state shared between windows. All start false, and nothing in this class
     * resets them.
     */
    public static boolean isTouristLogin = false;
    public static boolean isWxLogin = false;
    public static boolean hasWxAccounts = false;
    public static boolean popupShowing = false;
}
