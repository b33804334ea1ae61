/*
 * Request listener for fetching a new phone number: start reruns requestNewPhoneNo; finish shows
 * the timeout message and restores the get-number button label on the UI thread.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class SmsGetNumberWebCallback implements RequestStateListener {
    final PersonalFragment activity;

    SmsGetNumberWebCallback(PersonalFragment personalFragment) {
        this.activity = personalFragment;
    }

    @Override
    public void onStart() {
        activity.requestNewPhoneNo();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.runOnUiThread(() -> activity.getNewNoBbutton
                .setText("获取新号码"));
    }
}
