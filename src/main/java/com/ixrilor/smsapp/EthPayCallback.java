/*
 * Request-state listener for EthPayActivity: the start hook runs submitEthPay, and the finish hook
 * shows whatever app.errorMessage holds at that moment as a tip, then closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class EthPayCallback implements RequestStateListener { final EthPayActivity activity;

    EthPayCallback(EthPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.submitEthPay();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
