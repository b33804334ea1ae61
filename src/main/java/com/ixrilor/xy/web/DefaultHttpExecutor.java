package com.ixrilor.xy.web;

import java.io.IOException;
import java.util.Map;

public class DefaultHttpExecutor extends HttpRequestHelper implements HttpExecutor {

    private <ResponseData extends BaseData, CallbackListener extends ResponseCallback<ResponseData>> void handleFailure(CallbackListener callback, c.a0 response, ResponseData data) {
        ErrorType errorType = ErrorType.UNKNOWN_EXCEPTION;
        if ("Not Found".equals(response.s())) {
            errorType = ErrorType.URL_NOT_FOUND_EXCEPTION;
        }
        Exception e = errorType.getException();
        data.setException(e);
        callback.onResponse(data);
        response.close();
    }

    private <ResponseData extends BaseData, CallbackListener extends ResponseCallback<ResponseData>> void handleCallFailure(CallbackListener callback, c.e call, ResponseData data, Exception e) {
        e.printStackTrace();
        data.setException(e);
        callback.onResponse(data);
        if (!call.a()) {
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
        c.e call = buildCall(url, params, requestMethod, contentType);
        call.a(new c.f() {
            private BytesData data = new BytesData();
            @Override
            public void a(c.e call, c.a0 response) throws IOException {
                if (response.r()) {
                    byte[] bytes = response.m().m();
                    data.setData(bytes);
                    callback.onResponse(data);
                } else {
                    handleFailure(callback, response, data);
                }
            }

            @Override
            public void a(c.e call, IOException e) {
                handleCallFailure(callback, call, data, e);
            }
        });
    }

    @Override
    public void requestString(final String url, final Map<String, String> params, final HttpMethod requestMethod, final ContentType contentType, final StringCallback callback) {
        c.e call = buildCall(url, params, requestMethod, contentType);
        call.a(new c.f() {
            private StringData data = new StringData();

            @Override
            public void a(c.e call, c.a0 response) throws IOException {
                logRequest(url, params, requestMethod);
                if (response.r()) {
                    String string_ = response.m().q();
                    data.setData(string_);
                    callback.onResponse(data);
                } else {
                    handleFailure(callback, response, data);
                }
            }

            @Override
            public void a(c.e call, IOException e) {
                handleCallFailure(callback, call, data, e);
            }
        });
    }
}
