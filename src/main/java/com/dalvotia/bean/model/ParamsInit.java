/*
 * Init request that adds only the app version to the base fields.
 */
package com.dalvotia.bean.model;

/**
 * 初始化
 */
public class ParamsInit extends ParamsBase {
    private String appversion;

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}
