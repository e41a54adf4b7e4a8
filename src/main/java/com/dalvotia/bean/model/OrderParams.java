/*
 * Order details passed in by the game: role, the game's own order id, amount, product name, server
 * and a callback string. All are strings with plain getters and setters.
 */
package com.dalvotia.bean.model;

/**
 * 游戏下单参数
 */
public class OrderParams {
    private String roleId;
    private String cpOrderId;
    /**
     * The amount is kept as a string, and nothing here checks its format.
     */
    private String money;
    private String productName;
    private String serverId;
    private String callback;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
