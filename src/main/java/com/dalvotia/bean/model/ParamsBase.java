/*
 * Fields shared by all request models. There are only setters, because Presenter.buildParams reads
 * the fields when it serializes the object to JSON.
 */
package com.dalvotia.bean.model;

/**
 * 请求参数基类：ac 选择服务器动作，以及多数动作都带的游戏、会话和帐号字段
 */
public class ParamsBase {
    /**
     * Every field stays null until its setter is called.
     */
    private String ac;
    private String remark;
    private String productId;
    private String sessionid;
    private String uid;
    private String username;

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
