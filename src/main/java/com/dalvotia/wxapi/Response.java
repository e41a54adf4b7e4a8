/*
 * A WeChat reply reduced to an error code and a code string, exposed read-only.
 */
package com.dalvotia.wxapi;

/**
 * 微信回复（由 HTWXEntryActivity 转成json广播）
 */
public class Response {
    private int errCode;
    private String code;

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
