/*
 * Adds read-only intro and url strings to the common code and msg reply.
 */
package com.dalvotia.bean.model;

/**
 * 分享信息
 */
public class ResultShare extends ResponseBean {
    private String intro;
    private String url;

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }
}
