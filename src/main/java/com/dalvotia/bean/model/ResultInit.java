/*
 * Models the init response: on top of the code and message from ResponseBean it carries fifteen
 * switches and the announcement URL, all as raw strings with no parsing or defaults of its own.
 * ConfigManager.copyFrom copies them into the shared instance, and ConfigManager reads
 * iscommission, isshare, gonggaostatus and shimingrenzheng by comparing them with "1".
 */
package com.dalvotia.bean.model;

/**
 * ConfigManager subclasses this type, so it inherits these fields and accessors and needs no
 * storage of its own.
 */
public class ResultInit extends ResponseBean{

    private String moreapp;         //是否开启附加应用功能
    private String manage;          //管理功能
    private String paylog;          //是否启用充值记录查询
    private String pack;            //是否启用包体检测
    private String oneregister;     //是否启用 一键注册
    private String phoneregister;   //是否启用 手机登录
    private String kefu;            //是否启用 客服功能
    /**
     * ConfigManager.isRealNameRequired returns true for any value here except "1", null included.
     */
    private String shimingrenzheng; //是否启用 实名认证
    private String isbandingphone;  //是否有手机绑定功能
    /**
     * Only the exact string "1" counts as on in ConfigManager.isCommissionEnabled; the comparison
     * is exact, so " 1" or "01" is off.
     */
    private String iscommission;    //是否有分销
    /**
     * Exactly "1" turns the announcement on in ConfigManager; null or any other value, such as
     * "0", turns it off.
     */
    private String gonggaostatus;   //公告状态
    private String gonggaourl;      //公告地址
    private String closereg;        //关闭注册
    private String closepay;        //关闭所有充值
    private String closelogin;      //关闭所有登录
    /**
     * Read by ConfigManager.isShareEnabled, where only "1" means enabled.
     */
    private String isshare;//是否有分享

    public String getMoreapp() {
        return moreapp;
    }

    public void setMoreapp(String moreapp) {
        this.moreapp = moreapp;
    }

    public String getManage() {
        return manage;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public String getPaylog() {
        return paylog;
    }

    public void setPaylog(String paylog) {
        this.paylog = paylog;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getOneregister() {
        return oneregister;
    }

    public void setOneregister(String oneregister) {
        this.oneregister = oneregister;
    }

    public String getPhoneregister() {
        return phoneregister;
    }

    public void setPhoneregister(String phoneregister) {
        this.phoneregister = phoneregister;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public String getShimingrenzheng() {
        return shimingrenzheng;
    }

    public void setShimingrenzheng(String shimingrenzheng) {
        this.shimingrenzheng = shimingrenzheng;
    }

    public String getIsbandingphone() {
        return isbandingphone;
    }

    public void setIsbandingphone(String isbandingphone) {
        this.isbandingphone = isbandingphone;
    }

    public String getIscommission() {
        return iscommission;
    }

    public void setIscommission(String iscommission) {
        this.iscommission = iscommission;
    }

    public String getGonggaostatus() {
        return gonggaostatus;
    }

    public void setGonggaostatus(String gonggaostatus) {
        this.gonggaostatus = gonggaostatus;
    }

    public String getGonggaourl() {
        return gonggaourl;
    }

    public void setGonggaourl(String gonggaourl) {
        this.gonggaourl = gonggaourl;
    }

    public String getClosereg() {
        return closereg;
    }

    public void setClosereg(String closereg) {
        this.closereg = closereg;
    }

    public String getClosepay() {
        return closepay;
    }

    public void setClosepay(String closepay) {
        this.closepay = closepay;
    }

    public String getCloselogin() {
        return closelogin;
    }

    public void setCloselogin(String closelogin) {
        this.closelogin = closelogin;
    }

    public String getIsshare() {
        return isshare;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }
}
