/*
 * Bridges a RequestStateListener to BatchPurchaseFragment. With CommonApplication.signIn, onStart
 * means the new sign-in worked, so verifyProject runs again. onFinish means the sign-in failed.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * Retry hooks for verifying the project. onFinish reports the timeout and closes the loading
 * dialog.
 */
class VerifyProjectWebCallback implements RequestStateListener {
    final BatchPurchaseFragment activity;
    VerifyProjectWebCallback(BatchPurchaseFragment batchPurchaseFragment) {
        this.activity = batchPurchaseFragment;
    }

    @Override
    public void onStart() {
        activity.verifyProject();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
