/*
 * Called when the user presses the single button of a message box.
 */
package com.ixrilor.xy;

/**
 * The one button of a message box.
 */
public interface AlertCallback {
    void onConfirm();
}
