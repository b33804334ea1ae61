/*
 * Request-state listener for SelectPayMethodActivity: the start hook runs loadPayChannels, and the
 * finish hook shows whatever app.errorMessage holds at that moment as a tip, then closes the
 * loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class SelectPayMethodCallback implements RequestStateListener { final SelectPayMethodActivity activity;

    SelectPayMethodCallback(SelectPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadPayChannels();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
