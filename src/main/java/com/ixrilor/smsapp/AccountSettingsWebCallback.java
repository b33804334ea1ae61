package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * Retry hooks for binding the given Alipay auth code. The code is fixed when the callback is built.
 */
class AccountSettingsWebCallback implements RequestStateListener {
    final AccountSettingsActivity activity;
    final String authCode;

    AccountSettingsWebCallback(AccountSettingsActivity activity, String authCode) {
        this.activity = activity;
        this.authCode = authCode;
    }

    @Override
    public void onStart() {
        activity.bindAlipayAccount(authCode);
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
