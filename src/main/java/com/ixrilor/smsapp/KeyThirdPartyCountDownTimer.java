/*
 * Delay timer for the third-party key screen: ticks do nothing, and only when the whole duration
 * has passed does it call uploadKeyPair.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;

class KeyThirdPartyCountDownTimer extends CountDownTimer {
    final KeyThirdPartyActivity activity;
    KeyThirdPartyCountDownTimer(KeyThirdPartyActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.uploadKeyPair();
    }
}
