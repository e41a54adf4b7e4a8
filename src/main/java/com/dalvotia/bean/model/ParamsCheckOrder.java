package com.dalvotia.bean.model;

/**
 * 订单查询
 */
public class ParamsCheckOrder extends ParamsBase {
    private String productId;
    private String cporderid;
    private String sign;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
