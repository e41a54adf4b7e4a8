/*
 * Callbacks for a login screen, with separate success paths for account and tourist login and one
 * shared failure.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.bean.model.ResultLogin;

public interface LoginContract {
    interface LoginView extends StatisticsContract.StatisticsView {
        void onLoginSuccess(ResultLogin resultLogin);
        void onTouristLoginSuccess(ResultLogin resultLogin);
        void onLoginFailed(String msg);
    }
}
