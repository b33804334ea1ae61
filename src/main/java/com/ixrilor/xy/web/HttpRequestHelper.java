package com.ixrilor.xy.web;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequestHelper extends HttpClientBase {

    protected static c.e buildCall (String url, Map<String, String> params, HttpMethod requestMethod, ContentType contentType) {
        StringBuffer sb = requestMethod == HttpMethod.GET ? new StringBuffer() : null;
        c.p.b_2 formBuilder = requestMethod == HttpMethod.POST && contentType == ContentType.FORM ? new c.p.b_2() : null;
        if (requestMethod == HttpMethod.POST && contentType == ContentType.XML) {
            c.z requestBody = c.z.a(c.u.a("application/xml; charset=utf-8"), params.get(contentType.name()));
            return client.a(requestBuilder.b(url).a(requestBody).a());
        }
        if (requestMethod == HttpMethod.POST && contentType == ContentType.JSON) {
            c.z requestBody = c.z.a(c.u.a("application/json; charset=utf-8"), params.get(contentType.name()));
            return client.a(requestBuilder.b(url).a(requestBody).a());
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
                    sb.append(key.trim()).append("=").append(value.trim()).append("\t");
                } else if (requestMethod == HttpMethod.POST && contentType == ContentType.FORM) {
                    formBuilder.a(key, value);
                }
            }
            if (requestMethod == HttpMethod.GET) {
                url = url.concat("?").concat(sb.toString().trim().replaceAll("\t", "&"));
            }
        }
        if (requestMethod == HttpMethod.GET) {
            requestBuilder.b();
        } else if (requestMethod == HttpMethod.POST) {
            requestBuilder.a(formBuilder.a());
        }
        c.y request = requestBuilder.b(url).a();
        return client.a(request);
    }
}
