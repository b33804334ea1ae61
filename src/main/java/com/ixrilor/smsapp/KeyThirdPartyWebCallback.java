/*
 * Request listener for the third-party key screen: start reruns uploadKeyPair; finish shows the
 * app's timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class KeyThirdPartyWebCallback implements RequestStateListener {
    final KeyThirdPartyActivity activity;
    KeyThirdPartyWebCallback(KeyThirdPartyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.uploadKeyPair();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
