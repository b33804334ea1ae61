/*
 * Confirm handler for saving a key pair: it shows a saving label and disables the button, then
 * calls saveKeyPairToServer; cancelling does nothing.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.ChoiceCallback;

class UpdateKeySaveListener implements ChoiceCallback {
    final UpdateKeyActivity activity;
    @Override
    public void onCancel() {
    }
    UpdateKeySaveListener(UpdateKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.genKeyPairButton.setText("正在保存…");
        // A disabled button ignores taps, so a second save cannot start from it while this one
        // runs.
        activity.genKeyPairButton.setEnabled(false);
        activity.saveKeyPairToServer();
    }
}
