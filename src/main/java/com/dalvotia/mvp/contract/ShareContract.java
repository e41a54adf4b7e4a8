/*
 * Callback for a screen that displays the data in a ResultShare.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;
import com.dalvotia.bean.model.ResultShare;

/**
 * 分享
 */
public interface ShareContract {

    interface ShareView extends BaseView {
        void showShareInfo(ResultShare resultShare);
    }
}
