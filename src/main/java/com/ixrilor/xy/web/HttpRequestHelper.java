/*
 * Turns a URL, parameter map, HTTP method and content type into an OkHttp call on the shared
 * client. GET parameters become an encoded query string and POST form parameters become a form
 * body. POST JSON or XML bodies come from the single map entry keyed JSON or XML. The static
 * requestBuilder is reused, so each call overwrites the URL and method set by the previous one.
 */
package com.ixrilor.xy.web;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequestHelper extends HttpClientBase {

    protected static Call buildCall (String url, Map<String, String> params, HttpMethod requestMethod, ContentType contentType) {
        StringBuffer sb = requestMethod == HttpMethod.GET ? new StringBuffer() : null;
        FormBody.Builder formBuilder = requestMethod == HttpMethod.POST && contentType == ContentType.FORM ? new FormBody.Builder() : null;
        if (requestMethod == HttpMethod.POST && contentType == ContentType.XML) {
            // The body text is the map value under the key XML; all other entries are ignored.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/xml; charset=utf-8"), params.get(contentType.name()));
            return client.newCall(requestBuilder.url(url).post(requestBody).build());
        }
        if (requestMethod == HttpMethod.POST && contentType == ContentType.JSON) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.get(contentType.name()));
            return client.newCall(requestBuilder.url(url).post(requestBody).build());
        }
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            @SuppressWarnings("rawtypes")
            Map.Entry entry;
            String key;
            String value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = (String) entry.getKey();
                value = (String) entry.getValue();
                if (requestMethod == HttpMethod.GET) {
                    // Keys and values are trimmed, percent-encoded by Android's Uri and joined
                    // with tabs that later become ampersands. For example, {q=" a b ", n="1"}
                    // gives q=a%20b&n=1.
                    sb.append(Uri.encode(key.trim())).append("=").append(Uri.encode(value.trim())).append("\t");
                } else if (requestMethod == HttpMethod.POST && contentType == ContentType.FORM) {
                    formBuilder.add(key, value);
                }
            }
            if (requestMethod == HttpMethod.GET) {
                // Always appends a question mark, so the URL must not already carry a query
                // string.
                url = url.concat("?").concat(sb.toString().trim().replaceAll("\t", "&"));
            }
        }
        if (requestMethod == HttpMethod.GET) {
            requestBuilder.get();
        } else if (requestMethod == HttpMethod.POST) {
            // Produces an empty form body when the map is null or empty.
            requestBuilder.post(formBuilder.build());
        }
        Request request = requestBuilder.url(url).build();
        return client.newCall(request);
    }
}
