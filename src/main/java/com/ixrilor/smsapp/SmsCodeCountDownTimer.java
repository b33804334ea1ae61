/*
 * Delay timer that, once its full duration has passed, puts the result's value into the personal
 * screen's message field, resets the receive button label and refreshes base info.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;

import com.ixrilor.zctrs.CommonResult;

class SmsCodeCountDownTimer extends CountDownTimer {
    final PersonalFragment activity;
    final CommonResult result;

    SmsCodeCountDownTimer(PersonalFragment personalFragment, long millisInFuture,
                          long countDownInterval, CommonResult result) {
        super(millisInFuture, countDownInterval);
        this.activity = personalFragment;
        this.result = result;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.msgEditText.setText((String)result.getR());
            activity.getSmButton.setText("收取短信");
        });

        // Called outside the posted runnable, so it starts at once, and its response is ignored.
        activity.app.queryBaseInfo(response -> {
        });
    }
}
