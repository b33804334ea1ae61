/*
 * Request-state listener for DevApplyActivity: the start hook runs submitApply, and the finish
 * hook shows whatever app.errorMessage holds at that moment as a tip, then closes the loading
 * dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class DevApplyCallback implements RequestStateListener { final DevApplyActivity activity;

    DevApplyCallback(DevApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.submitApply();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
