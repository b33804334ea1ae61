package com.ixrilor.smsapp;

import com.ixrilor.xy.ConfirmListener;

class IncrementCountCallback implements ConfirmListener { final CoverFourPage owner;

    IncrementCountCallback(CoverFourPage owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.clickCount += 1;
    }
}
