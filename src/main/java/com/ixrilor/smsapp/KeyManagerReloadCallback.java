/*
 * Request listener for the key manager screen: start reruns saveKeyPair; finish shows the app's
 * timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class KeyManagerReloadCallback implements RequestStateListener {
    final KeyManagerActivity activity;
    KeyManagerReloadCallback(KeyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.saveKeyPair();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
