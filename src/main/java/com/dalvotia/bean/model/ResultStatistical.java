/*
 * success() is true only when the inherited code is 1.
 */
package com.dalvotia.bean.model;

/**
 * 数据统计结果（明文json）
 */
public class ResultStatistical extends ResponseBean {

    public boolean success() {
        return getCode() == 1;
    }
}
