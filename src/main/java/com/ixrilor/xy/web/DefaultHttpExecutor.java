/*
 * Sends calls built by HttpRequestHelper asynchronously through OkHttp and hands the body, as
 * bytes or text, to a response callback. Each call gets its own data object inside the anonymous
 * OkHttp callback. On success that object is filled with the body; an HTTP error status or a
 * transport failure sets its exception instead. Every outcome therefore reaches the listener
 * through one onResponse method, on OkHttp's dispatcher thread rather than the caller's.
 */
package com.ixrilor.xy.web;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DefaultHttpExecutor extends HttpRequestHelper implements HttpExecutor {

    /**
     * Handles a non-2xx reply. A status message of exactly Not Found gives UrlNotFoundException,
     * while any other message, such as one for a 500, gives UnknownException. The response is
     * closed here because its body is never read.
     */
    private <ResponseData extends BaseData, CallbackListener extends ResponseCallback<ResponseData>> void handleFailure(CallbackListener callback, Response response, ResponseData data) {
        ErrorType errorType = ErrorType.UNKNOWN_EXCEPTION;
        if ("Not Found".equals(response.message())) {
            errorType = ErrorType.URL_NOT_FOUND_EXCEPTION;
        }
        // Every failure of the same kind gets the same exception instance, because ErrorType
        // creates each one only once.
        Exception e = errorType.getException();
        data.setException(e);
        callback.onResponse(data);
        response.close();
    }

    private <ResponseData extends BaseData, CallbackListener extends ResponseCallback<ResponseData>> void handleCallFailure(CallbackListener callback, Call call, ResponseData data, Exception e) {
        e.printStackTrace();
        data.setException(e);
        callback.onResponse(data);
        // Cancels the call only if it is still active, after the failure has been reported.
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    private void logRequest(String url, Map<String, String> params, HttpMethod requestMethod) {
        System.out.println(url);
        System.out.println(params);
        System.out.println(requestMethod);
    }

    @Override
    public void requestBytes(final String url, final Map<String, String> params, HttpMethod requestMethod, ContentType contentType, final BytesCallback callback) {
        Call call = buildCall(url, params, requestMethod, contentType);
        call.enqueue(new Callback() {
            private BytesData data = new BytesData();
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reads the whole body into memory at once.
                    byte[] bytes = response.body().bytes();
                    data.setData(bytes);
                    callback.onResponse(data);
                } else {
                    handleFailure(callback, response, data);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleCallFailure(callback, call, data, e);
            }
        });
    }

    @Override
    public void requestString(final String url, final Map<String, String> params, final HttpMethod requestMethod, final ContentType contentType, final StringCallback callback) {
        Call call = buildCall(url, params, requestMethod, contentType);
        call.enqueue(new Callback() {
            private StringData data = new StringData();

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Prints the URL, parameters and method to standard output on every reply, whether
                // it succeeded or not.
                logRequest(url, params, requestMethod);
                if (response.isSuccessful()) {
                    String string_ = response.body().string();
                    data.setData(string_);
                    callback.onResponse(data);
                } else {
                    handleFailure(callback, response, data);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleCallFailure(callback, call, data, e);
            }
        });
    }
}
