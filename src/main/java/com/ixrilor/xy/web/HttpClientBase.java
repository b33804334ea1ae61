/*
 * Configures the OkHttp client shared by all requests. It uses a per-host cookie jar and 5-second
 * connect, read and write timeouts. Redirects are not followed, so 3xx replies reach the caller as
 * unsuccessful responses. The client and request builder are static, but the instance initializer
 * rebuilds the client whenever a subclass is constructed. The cookie store is static as well, so
 * cookies survive those rebuilds.
 */
package com.ixrilor.xy.web;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class HttpClientBase {
    protected static OkHttpClient client; // 网络请求客户端
    protected static Request.Builder requestBuilder;
    /**
     * Keyed by host name; every request to that host is sent the whole stored list.
     */
    private static final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();
    static {
        if (requestBuilder == null)
            requestBuilder = new Request.Builder();
    }

    {
        CookieJar cookieJar = new CookieJar() {

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returns the stored list itself. Because the list is copy-on-write, a concurrent
                // save cannot disturb a read already in progress.
                List<Cookie> cookies = cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> p) {
                // A list that requests may be reading is changed by one saver at a time.
                synchronized (cookieStore) {
                    if (p != null) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        if (cookies == null) {
                            cookies = new CopyOnWriteArrayList<Cookie>();
                        } else {
                            // Removes stored cookies whose name matches an incoming one, stepping
                            // the index back after each removal so the element shifted into place
                            // is not skipped. For example, stored [a, b] with incoming [b, c]
                            // leaves [a], then the append gives [a, b, c].
                            for (int index = 0; index < cookies.size(); index++) {
                                Cookie oldCookie = cookies.get(index);
                                for (Cookie newCookie : p) {
                                    if (newCookie.name().equals(oldCookie.name())) {
                                        cookies.remove(oldCookie);
                                        index--;
                                        break;
                                    }
                                }
                            }
                        }
                        cookies.addAll(p);
                        cookieStore.put(url.host(), cookies);
                    }
                }
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.connectTimeout(5, TimeUnit.SECONDS);
        // Without redirect following, a 302 reaches the executor as a failed response.
        builder.followRedirects(false);
        builder.followSslRedirects(false);

        client = builder.build();
    }
}
