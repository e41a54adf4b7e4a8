/*
 * Base of the Result classes shown here; the presenters test getCode() against 1 and show getMsg()
 * to the user.
 */
package com.dalvotia.bean.model;

/**
 * Common reply of the back end: code 1 means done, msg is the text to show.
 */
public class ResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
