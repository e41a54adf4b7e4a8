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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
