/*
 * Links request-state events to PersonalFragment: a start calls sendSm on it, and a finish shows
 * the app's timeout message as a tip.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.web.RequestStateListener;

class ActivityWebCallback implements RequestStateListener {
    final PersonalFragment activity;

    ActivityWebCallback(PersonalFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.sendSm();
    }

    @Override
    public void onFinish() {
        activity.showTips(activity.app.timeoutMessage);
    }
}
