/*
 * Relays request lifecycle events to the refund screen: starting a request calls withdraw, and
 * finishing one shows a tip and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class RefundApplyCallback implements RequestStateListener { final RefundApplyActivity activity;

    RefundApplyCallback(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.withdraw();
    }

    @Override
    public void onFinish() {
        // Reads the app's errorMessage at finish time, so the tip shows whatever value it holds
        // then.
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
