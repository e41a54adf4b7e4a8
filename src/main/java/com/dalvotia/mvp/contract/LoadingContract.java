package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;

public interface LoadingContract {
    /**
     * Adds showLoading and hideLoading. The presenters shown call showProgress and hideProgress
     * instead.
     */
    interface LoadingView extends BaseView {
        void showLoading();

        void hideLoading();
    }
}
