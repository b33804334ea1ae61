/*
 * Request listener for receiving a message: start reruns fetchSmCode; finish shows the timeout
 * message and restores the receive button label on the UI thread.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class SmsReceiveWebCallback implements RequestStateListener {
    final PersonalFragment activity;

    SmsReceiveWebCallback(PersonalFragment personalFragment) {
        this.activity = personalFragment;
    }

    @Override
    public void onStart() {
        activity.fetchSmCode();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
        activity.runOnUiThread(() -> activity.getSmButton
                .setText("收取短信"));
    }
}
