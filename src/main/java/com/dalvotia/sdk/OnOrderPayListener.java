package com.dalvotia.sdk;

/**
 * 支付结果接口
 */
public interface OnOrderPayListener {
    /**
     * 支付成功
     */
    void untrustedPaySuccess();

    /**
     * 支付失败
     */
    void untrustedPayFailure();
}
