/*
 * Runs an Alipay AuthTask on a new thread for each call and wraps its answer map in an AuthResult.
 * The AuthResult is parsed before the switch to the UI thread, so the callback only sees finished
 * values. Nothing is kept between calls.
 */
package com.ixrilor.zc.alipay.auth;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * Asks Alipay to authorize with the auth info the server signed, off the UI thread, and hands
 * the answer to the callback on the UI thread.
 */
public class AlipayAuthorizer {

    public interface Callback {
        void onResult(AuthResult result);
    }

    public static void authorize(String authInfo, Activity activity, Callback callback) {
        new Thread(() -> {
            AuthResult result = new AuthResult(new AuthTask(activity).authV2(authInfo, true));
            activity.runOnUiThread(() -> callback.onResult(result));
        }).start();
    }

    /**
     * Authorized when resultStatus is "9000" and the result's result_code is "200"; the
     * result's auth_code is what the server binds.
     */
    public static class AuthResult {
        private final boolean success;
        private String authCode;

        AuthResult(Map<String, String> answer) {
            String resultCode = null;
            String result = answer.get("result");
            // A missing result becomes "", whose split gives one empty piece, so neither key is
            // found: success is false and authCode is null. For result_code=200&auth_code=A1,
            // resultCode is "200" and authCode "A1". Values are taken as they are, without
            // decoding, and a repeated key keeps its last value.
            for (String pair : (result == null ? "" : result).split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = pair.substring("result_code=".length());
                } else if (pair.startsWith("auth_code=")) {
                    authCode = pair.substring("auth_code=".length());
                }
            }
            // Both checks must pass: a 9000 status with any other result_code still fails, yet
            // authCode may be filled either way.
            success = "9000".equals(answer.get("resultStatus")) && "200".equals(resultCode);
        }

        public boolean isSuccess() {
            return success;
        }

        public String getAuthCode() {
            return authCode;
        }
    }
}
