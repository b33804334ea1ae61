package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

/**
 * onStart submits the phone change. onFinish reports the timeout message and closes the loading
 * dialog.
 */
class ChangePhoneNoPageCallback implements RequestStateListener {
    final ChangePhoneNoActivity activity;

    ChangePhoneNoPageCallback(ChangePhoneNoActivity activity_){
        this.activity=activity_;
    }

    @Override
    public void onStart() {
        activity.submitPhoneChange();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.dismissLoadingDlg();
    }
}
