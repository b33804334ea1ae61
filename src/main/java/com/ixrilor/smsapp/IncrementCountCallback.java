/*
 * Confirm handler for the delete-account dialog; each confirmation advances the owner's clickCount
 * by one, moving the deletion flow to its next step.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.AlertCallback;

class IncrementCountCallback implements AlertCallback { final CoverFourPage owner;

    IncrementCountCallback(CoverFourPage owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.clickCount += 1;
    }
}
