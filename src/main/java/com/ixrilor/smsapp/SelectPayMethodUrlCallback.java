/*
 * Request-state listener that keeps the pay method chosen at construction and passes it to
 * requestPayAccount on start; on finish it shows whatever app.errorMessage holds at that moment as
 * a tip, then closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class SelectPayMethodUrlCallback implements RequestStateListener { final SelectPayMethodActivity activity;
    final String payMethod;

    SelectPayMethodUrlCallback(SelectPayMethodActivity activity, String payMethod) {
        this.activity = activity;
        this.payMethod = payMethod;
    }

    @Override
    public void onStart() {
        activity.requestPayAccount(payMethod);
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
