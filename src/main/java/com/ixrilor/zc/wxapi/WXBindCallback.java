/*
 * Repeats a WeChat account bind after a sign-in attempt: onStart resends the bind with the saved
 * auth code, and onFinish shows the network error and hides the loading dialog.
 */
package com.ixrilor.zc.wxapi;

import com.ixrilor.xy.web.RequestStateListener;

class WXBindCallback implements RequestStateListener {
    WXBindCallback(WXEntryActivity activity, String authCode) {
        this.activity = activity;
        this.authCode = authCode;
    }

    @Override
    public void onStart() {
        activity.bindWxAcct(authCode);
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.networkErrorMsg);
        activity.dismissLoadingDlg();
    }

    final WXEntryActivity activity;
    final String authCode;
}
