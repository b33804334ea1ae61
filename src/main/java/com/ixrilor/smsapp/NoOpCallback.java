/*
 * Alert callback whose confirm does nothing. Its constructor ignores the fragment it is given.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.AlertCallback;

class NoOpCallback implements AlertCallback {
    NoOpCallback(PersonalFragment activity) {
    }

    @Override
    public void onConfirm() {
    }
}
