/*
 * Drives the ad screen's close button: each tick writes activity.countdownSeconds into the label
 * and then decrements it, and the finish switches the label to close and sets noAds.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;

class AdsCountDownTimer extends CountDownTimer {
    final AdsActivity activity;
    AdsCountDownTimer(AdsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            // The null check lets the finish complete even after the activity has already dropped
            // its timer.
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;
            }

            activity.closeButton.setText(" 关闭 ");
            activity.noAds = true;
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.runOnUiThread(() -> {
            activity.closeButton.setText(
                    String.format(" %d ", activity.countdownSeconds));
        });
        activity.countdownSeconds --;
    }
}
