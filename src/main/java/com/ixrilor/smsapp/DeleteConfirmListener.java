/*
 * First step of a two-step delete confirmation for PlantInActivity: confirming here opens a second
 * decision box, and only confirming that one calls disableSm; cancelling at either step does
 * nothing.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.ChoiceCallback;

class DeleteConfirmListener implements ChoiceCallback { final PlantInActivity activity;

    DeleteConfirmListener(PlantInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showDecisionMsgBox("真的确定删除？", "如果您是误操作，请点击“取消”按钮，否则点击“确定”。", new ChoiceCallback() {
            @Override
            public void onConfirm() {
                activity.disableSm();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onCancel() {

    }
}
