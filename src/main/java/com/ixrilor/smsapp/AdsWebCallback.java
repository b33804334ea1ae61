/*
 * Request listener for the ad screen: start reruns toggleLike; finish shows
 * AdsActivity.commonApp's timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class AdsWebCallback implements RequestStateListener {
    final AdsActivity activity;
    AdsWebCallback(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.toggleLike();
    }

    @Override
    public void onFinish() {
        activity.showTips(AdsActivity.commonApp.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
