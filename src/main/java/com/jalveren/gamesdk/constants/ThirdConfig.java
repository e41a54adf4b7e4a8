/*
 * Constant table for third-party features. It holds request codes for login, share, pay and
 * account change, share channel ids, WeChat OAuth endpoint URLs and login status strings, per-app
 * WeChat credentials, package names and channel codes. Nothing here is computed, so callers use
 * the values exactly as written.
 */
package com.jalveren.gamesdk.constants;

public class ThirdConfig {


    public static final int Third_LOGIN = 0x65;

    public static final int Third_SHARE = 0x66;

    public static final int Third_PAY = 0x67;

    public static final int Third_CHANGECOUNT = 0x68;


    /**
     * Share targets as small int ids; only distinct values matter when comparing.
     */
    public interface ShareChannel {
        int WX = 0x01;
        int QQ_CHAT = 0x02;
        int QQ_ZONE = 0x03;
        int WB= 0x04;
    }

    public interface WxConfig{

        /**
         * WeChat OAuth endpoints: exchange a code for a token, refresh it, check it, and fetch the
         * user's profile.
         */
        String WX_GET_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

        String WX_REFRESH_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";

        String WX_AUTH_URL = "https://api.weixin.qq.com/sns/auth";

        String WX_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";


        /**
         * Written as a regular expression, so the dots are escaped. It matches only the http form
         * of the prefix.
         */
        String WX_HEADIMG_URL_REGEX = "http://wx\\.qlogo\\.cn/mmopen/";

        /**
         * The same scope as AuthRequester, but this STATE differs from the state string that
         * AuthRequester sends.
         */
        String SCOPE = "snsapi_userinfo";
        String STATE = "thr_login_for_PU";

        String NO_WX_APP = "no_thr_app";
        String WX_LOGIN_CANCEL = "thr_login_cancel";
        String WX_LOGIN_FAILED = "thr_login_failed";
        String WX_NOT_LOGIN = "thr_not_login";



        /**
         * Each nested interface holds an id and secret pair. As members of an interface they are
         * implicitly public and static.
         */
        interface COMMONWxConfig {
            String APP_ID = "YOUR_WX_APP_ID";
            String App_Secret = "YOUR_WX_APP_SECRET";
        }

        interface FKDFJWxConfig {
            String APP_ID ="";
            String App_Secret = "";
        }


        interface BJZJWxConfig {
            String APP_ID = "YOUR_WX_APP_ID";
            String App_Secret = "YOUR_WX_APP_SECRET";
        }




        interface ZJYXWxConfig {
            String APP_ID = "YOUR_WX_APP_ID";
            String App_Secret = "YOUR_WX_APP_SECRET";
        }

        interface HLFJDZWxConfig {
            String APP_ID ="YOUR_WX_APP_ID";
            String App_Secret = "YOUR_WX_APP_SECRET";
        }

        interface XMLZJWxConfig {
            String APP_ID ="YOUR_WX_APP_ID";
            String App_Secret = "YOUR_WX_APP_SECRET";
        }


    }




    /**
     * Package names stored as plain strings under short keys.
     */
    public interface APP_PACKAGE_NAME {
        String bjzj="com.pubjzj.plane";
        String fkdfj="com.taltatec.plane";
        String zjyx="com.puzjyx.plane";
        String hlfjdz="com.puhlfjdz.plane";
        String xmlzj="com.puxmlzj.plane";
        String zjdr = "com.puzjdr.plane";
    }

    public interface PAYHANNEL{
        String pay_common = "6001";

    }

    /**
     * Channel codes are strings, not ints.
     */
    public interface CHANNEL{
        String ceshi = "399";
        String common = "60001";

    }


}
