/*
 * Callbacks for an account login screen: separate success paths for login and registration, plus
 * failure text.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.bean.model.ResultLogin;

public interface AccountLoginContract {
    interface AccountLoginView extends StatisticsContract.StatisticsView {
        void onAccountLoginSuccess(ResultLogin resultLogin);
        void onAccountRegisterSuccess(ResultLogin resultLogin);
        void onAccountLoginFailed(String msg);
    }
}
