/*
 * Request listener for the account settings screen: the start hook reruns startAlipayAuth, and the
 * finish hook shows the app's timeout message and closes the loading dialog.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class AccountSettingsReloadCallback implements RequestStateListener {
    final AccountSettingsActivity activity;

    AccountSettingsReloadCallback(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.startAlipayAuth();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
