/*
 * Choice callback that calls fetchSmCode on the personal screen when confirmed; cancelling does
 * nothing.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.ChoiceCallback;

class SmsListener implements ChoiceCallback {
    final PersonalFragment activity;

    SmsListener(PersonalFragment personalFragment) {
        this.activity = personalFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        activity.fetchSmCode();
    }
}
