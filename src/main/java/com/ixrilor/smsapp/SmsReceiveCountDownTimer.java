/*
 * Delay timer that shows a new phone number once its full duration has passed: it reveals the send
 * hint, resets the get-number button label and puts the result's value in the phone number field.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;
import android.view.View;

import com.ixrilor.zctrs.CommonResult;

class SmsReceiveCountDownTimer extends CountDownTimer {
    final PersonalFragment activity;
    final CommonResult result;

    SmsReceiveCountDownTimer(PersonalFragment personalFragment, long millisInFuture,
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
            activity.sendTipsTextView.setText("请在APP或网站向此号码发送短信，然后即可收取短信");
            activity.sendTipsTextView.setVisibility(View.VISIBLE);
            activity.getNewNoBbutton.setText("获取新号码");
            // getR() is cast to String, so any other type throws ClassCastException here.
            activity.phoneNoEditText.setText((String)result.getR());
        });
    }
}
