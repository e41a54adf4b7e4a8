/*
 * Callbacks for a commission screen, fed by AccountPresenter: commission data and logout
 * completion.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;
import com.dalvotia.bean.model.ResultCommission;

/**
 * 分销信息
 */
public interface CommissionContract {

    interface CommissionView extends BaseView {
        void showCommission(ResultCommission resultCommission);
        void onLogoutSuccess();
    }
}
