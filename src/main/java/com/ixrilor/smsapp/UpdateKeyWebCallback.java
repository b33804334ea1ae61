/*
 * Request listener for the update key screen: start reruns saveKeyPairToServer; finish shows the
 * app's timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class UpdateKeyWebCallback implements RequestStateListener {
    final UpdateKeyActivity activity;
    UpdateKeyWebCallback(UpdateKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.saveKeyPairToServer();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
