package com.dalvotia.bean.model;

/**
 * 获取短信验证码
 */
public class ParamsMsgCode extends ParamsBase {
    private String productId;
    private String phone;
    private String type;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
