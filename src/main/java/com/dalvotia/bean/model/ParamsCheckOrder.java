/*
 * Order status query, adding the game's order id and a sign string to the base fields.
 */
package com.dalvotia.bean.model;

/**
 * 订单查询
 */
public class ParamsCheckOrder extends ParamsBase {
    private String cporderid;
    private String sign;

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
