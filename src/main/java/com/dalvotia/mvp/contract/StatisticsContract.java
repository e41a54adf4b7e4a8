/*
 * Declares one view type for the statistics contract: BaseView plus two callbacks for the outcome
 * of the login-statistics request.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;

public interface StatisticsContract {
    /**
     * StatisticsPresenter.sendLoginStatistical reports its reply through these two; the login
     * windows end the login in them. Request progress goes through showProgress and hideProgress.
     */
    interface StatisticsView extends BaseView {
        void onLoginStatisticalSent();

        void onLoginStatisticalFailed();
    }
}
