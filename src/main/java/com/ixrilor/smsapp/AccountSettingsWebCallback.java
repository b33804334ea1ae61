package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * Retry hooks for binding the given account value. The value is fixed when the callback is built.
 */
class AccountSettingsWebCallback implements RequestStateListener {
    final AccountSettingsActivity activity;
    final String value;

    AccountSettingsWebCallback(AccountSettingsActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onStart() {
        activity.bindAlipayAccount(value);
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
