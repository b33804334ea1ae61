/*
 * Relays request-state events to CardSupplierActivity: a start calls submitApply, and a finish
 * shows the app's timeout message and then closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class CardSupplierCallback implements RequestStateListener {
    final CardSupplierActivity activity;

    CardSupplierCallback(CardSupplierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.submitApply();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
