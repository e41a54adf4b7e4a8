package com.dalvotia.bean.model;

/**
 * 分销信息
 */
public class ResultCommission extends ResponseBean {
    private String intro;
    private String url;
    private String amount;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
