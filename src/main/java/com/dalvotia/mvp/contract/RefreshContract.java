/*
 * Callback for a view that only needs to be told to refresh.
 */
package com.dalvotia.mvp.contract;

import com.dalvotia.base.BaseView;

public interface RefreshContract {
    interface RefreshView extends BaseView {
        void onRefresh();
    }
}
