/*
 * Stand-in for the Alipay SDK's PayTask (the SDK is served by no registry): not the real SDK.
 * It pays nothing: every payment answers resultStatus "6001" (cancelled by the user) unless a
 * test has set the answer of the next payment with setNextResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static String nextResultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus the next payment answers (e.g. "9000" for paid).
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Blocking, like the SDK's: call it off the UI thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo is ignored here, signed or not; the SDK hands it to Alipay, which checks its
        // signature.
        String resultStatus;
        synchronized (PayTask.class) {
            resultStatus = nextResultStatus;
            nextResultStatus = CANCELLED;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
