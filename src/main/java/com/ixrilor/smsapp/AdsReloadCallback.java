/*
 * Request listener for the ad screen: start reruns reportClick; finish shows
 * AdsActivity.commonApp's timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class AdsReloadCallback implements RequestStateListener {
    final AdsActivity activity;
    AdsReloadCallback(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.reportClick();
    }

    @Override
    public void onFinish() {
        activity.showTips(AdsActivity.commonApp.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
