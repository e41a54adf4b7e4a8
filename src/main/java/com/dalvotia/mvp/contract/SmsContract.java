/*
 * Base view for SMS-code screens: adds onCodeVerified to the statistics callbacks.
 */
package com.dalvotia.mvp.contract;

public interface SmsContract {
    interface SmsView extends StatisticsContract.StatisticsView {
        void onCodeVerified();
    }
}
