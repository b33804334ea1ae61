/*
 * Choice callback for revealing the private key: confirming sets showHideTextView's tag to true,
 * relabels it to hide the key and shows privateKeyEditText; cancelling does nothing.
 */
package com.ixrilor.smsapp;

import android.view.View;

import com.ixrilor.xy.ChoiceCallback;

class KeyManagerToggleListener implements ChoiceCallback {
    final KeyManagerActivity activity;

    KeyManagerToggleListener(KeyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        activity.showHideTextView.setTag(true);
        activity.showHideTextView.setText("隐藏密钥↑");
        activity.privateKeyEditText.setVisibility(View.VISIBLE);
    }
}
