/*
 * Relays request-state events to BuyRecordActivity: a start rebuilds its list through
 * initRecyclerView, and a finish shows the timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class BuyRecordCallback implements RequestStateListener {
    final BuyRecordActivity activity;

    BuyRecordCallback(BuyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.initRecyclerView();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
