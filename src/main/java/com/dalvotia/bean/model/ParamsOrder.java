/*
 * Payment-page order request. On top of the base fields it adds role, server, the game's order id,
 * amount, product name, callback info, SDK version and OS type. It also nests a DeviceInfo object
 * that is serialized with it. That nested DeviceInfo is a separate class from
 * com.dalvotia.api.DeviceInfo and is filled only through its own setters.
 */
package com.dalvotia.bean.model;

/**
 * 充值页面的订单参数
 */
public class ParamsOrder extends ParamsBase {
    private String charId;
    private String serverId;
    private String cporderid;
    private String money;
    private String productname;
    private String callbackInfo;
    private String sdkversion;
    private String ostype;
    /**
     * Within this class, DeviceInfo means the nested ParamsOrder.DeviceInfo; it stays null unless
     * setDeviceInfo is called.
     */
    private DeviceInfo deviceInfo;

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * 下单设备和统计信息
     */
    public static class DeviceInfo {
        /**
         * Device and analytics ids sent with the order, each an optional string that stays null
         * until its setter is called.
         */
        private String imei;
        private String adrid;
        private String mac;
        private String osversion;
        private String ad_appid;
        private String ad_uid;
        private String ga_appid;
        private String de_appid;
        private String de_uid;

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setAdrid(String adrid) {
            this.adrid = adrid;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setOsversion(String osversion) {
            this.osversion = osversion;
        }

        public void setAd_appid(String ad_appid) {
            this.ad_appid = ad_appid;
        }

        public void setAd_uid(String ad_uid) {
            this.ad_uid = ad_uid;
        }

        public void setGa_appid(String ga_appid) {
            this.ga_appid = ga_appid;
        }

        public void setDe_appid(String de_appid) {
            this.de_appid = de_appid;
        }

        public void setDe_uid(String de_uid) {
            this.de_uid = de_uid;
        }
    }
}
