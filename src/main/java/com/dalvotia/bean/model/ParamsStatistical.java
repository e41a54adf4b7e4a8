/*
 * Carries one statistics report as a flat set of strings, with getters and setters for code
 * elsewhere to fill and read. It extends no base class, so none of the ParamsBase request fields
 * come with it. Nothing here parses, trims or checks a value, and a field that was never set reads
 * back as null.
 */
package com.dalvotia.bean.model;

/**
 * 数据统计参数
 */
public class ParamsStatistical {
    /**
     * The fields are independent: setting one never changes another, and this class requires no
     * combination of them.
     */
    private String productId;
    private String eventType;
    private String operator;
    private String network;
    private String osVersion;
    private String deviceType;
    private String lang;
    private String langCode;
    private String country;
    /**
     * uid and userName are two separate strings, and nothing here keeps them consistent with each
     * other.
     */
    private String uid;
    private String userName;
    private String productName;
    /**
     * amount is held as text like the rest, so a value such as "6.00" stays exactly that string
     * and is never rounded or converted.
     */
    private String amount;
    private String charId;
    private String orderId;
    private String deviceId;
    /**
     * ime1 and ime2 are two separate slots; either may be null, and nothing checks that they
     * differ.
     */
    private String ime1;
    private String ime2;
    /**
     * mac, androidId and advertisingId are stored as given, with no format check.
     */
    private String mac;
    private String androidId;
    private String advertisingId;
    /**
     * dynamicChannelName and cpChannelName are independent, and neither is filled from the other.
     */
    private String dynamicChannelName;
    private String cpChannelName;
    /**
     * remark is free text, and this class imposes no format on it.
     */
    private String remark;

    /**
     * Every getter returns the stored reference unchanged, or null when the matching setter was
     * never called.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Every setter overwrites its field, null included, without validation.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIme1() {
        return ime1;
    }

    public void setIme1(String ime1) {
        this.ime1 = ime1;
    }

    public String getIme2() {
        return ime2;
    }

    public void setIme2(String ime2) {
        this.ime2 = ime2;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getDynamicChannelName() {
        return dynamicChannelName;
    }

    public void setDynamicChannelName(String dynamicChannelName) {
        this.dynamicChannelName = dynamicChannelName;
    }

    public String getCpChannelName() {
        return cpChannelName;
    }

    public void setCpChannelName(String cpChannelName) {
        this.cpChannelName = cpChannelName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
