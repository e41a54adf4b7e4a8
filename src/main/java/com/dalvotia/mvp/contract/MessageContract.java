/*
 * Callbacks for a screen that only reports a success or error message.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;

public interface MessageContract {
    interface MessageView extends BaseView {
        void showSuccess(String msg);

        void showError(String msg);
    }
}
