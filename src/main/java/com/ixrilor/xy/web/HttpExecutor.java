/*
 * Declares HTTP calls that take string parameters, a method and a content type, and deliver the
 * response to a callback as bytes or as text.
 */
package com.ixrilor.xy.web;

import java.util.Map;

public interface HttpExecutor {
    void requestBytes(String url, Map<String, String> params, HttpMethod method, ContentType contentType, BytesCallback callback);
    void requestString(String url, Map<String, String> params, HttpMethod method, ContentType contentType, StringCallback callback);
}
