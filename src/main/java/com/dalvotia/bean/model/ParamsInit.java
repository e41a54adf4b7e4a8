package com.dalvotia.bean.model;

/**
 * 初始化
 */
public class ParamsInit extends ParamsBase {
    private String productId;
    private String appversion;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}
