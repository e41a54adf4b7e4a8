/*
 * Adds read-only intro, url and amount strings to the common code and msg reply; amount stays
 * text.
 */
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

    public String getUrl() {
        return url;
    }

    public String getAmount() {
        return amount;
    }
}
