/*
 * Request listener for the key manager screen: start reruns loadKeyPair; finish shows the app's
 * timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class KeyManagerWebCallback implements RequestStateListener {
    final KeyManagerActivity activity;
    KeyManagerWebCallback(KeyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadKeyPair();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
