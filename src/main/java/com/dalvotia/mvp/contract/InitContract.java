/*
 * Callbacks for the init step: flags received, auto-login succeeded, failure text and a completion
 * signal.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.bean.model.ResultInit;
import com.dalvotia.bean.model.ResultLogin;

public interface InitContract {
    interface InitView extends StatisticsContract.StatisticsView {
        void onInitSuccess(ResultInit resultInit);
        void onAutoLoginSuccess(ResultLogin resultLogin);
        void onInitFailed(String msg);
        void onInitComplete();
    }
}
