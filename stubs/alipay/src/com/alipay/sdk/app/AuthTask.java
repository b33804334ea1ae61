/*
 * Stand-in for the Alipay SDK's AuthTask (the SDK is served by no registry): not the real SDK.
 * No Alipay app is asked: every authorization succeeds, and its auth code is the target_id
 * parameter of the auth info it is given (the whole auth info if it has none).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Blocking, like the SDK's: call it off the UI thread.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        // showLoading is ignored here, while the SDK shows a loading indicator when it is true.
        String authCode = authInfo;
        for (String pair : authInfo.split("&")) {
            if (pair.startsWith("target_id=")) {
                authCode = pair.substring("target_id=".length());
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode);
        result.put("memo", "");
        return result;
    }
}
