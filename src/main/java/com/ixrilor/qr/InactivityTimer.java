/*
 * Posts activity.finish on the main looper five minutes ahead and pushes it back on every
 * onActivity call. onPause and shutdown cancel the pending finish, and onResume starts a full
 * countdown again.
 */
package com.ixrilor.qr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity when nothing has been scanned for five minutes while it is in front.
 */
public class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = activity::finish;
    }

    /**
     * Restarts the countdown.
     */
    public void onActivity() {
        // Removing the callback first keeps at most one finish pending, however often this is
        // called.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
