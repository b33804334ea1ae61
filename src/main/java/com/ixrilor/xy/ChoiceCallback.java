/*
 * Decision-box buttons: onConfirm from AlertCallback, plus onCancel.
 */
package com.ixrilor.xy;

/**
 * The two buttons of a decision box: onConfirm, and onCancel.
 */
public interface ChoiceCallback extends AlertCallback {
    void onCancel();
}
