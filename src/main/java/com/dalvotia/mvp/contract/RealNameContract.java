/*
 * Real-name callbacks: one receives a ResultRealName, the other signals success without data.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;
import com.dalvotia.bean.model.ResultRealName;

public interface RealNameContract {
    interface RealNameView extends BaseView {
        void onRealNameResult(ResultRealName resultRealName);

        void onRealNameSuccess();
    }
}
