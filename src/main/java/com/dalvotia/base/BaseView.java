/*
 * Progress and message hooks that a presenter's screen implements.
 */
package com.dalvotia.base;

/**
 * 视图基础接口
 */
public interface BaseView {
    void showProgress();

    void hideProgress();

    void showMessage(String message);
}
