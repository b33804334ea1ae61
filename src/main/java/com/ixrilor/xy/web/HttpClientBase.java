package com.ixrilor.xy.web;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public abstract class HttpClientBase {
    protected static c.v client; // 网络请求客户端
    protected static c.y.b_2 requestBuilder;
    private static final ConcurrentHashMap<String, List<c.l>> cookieStore = new ConcurrentHashMap<String, List<c.l>>();
    static {
        if (requestBuilder == null)
            requestBuilder = new c.y.b_2();
    }

    {
        c.m cookieJar = new c.m() {

            @Override
            public List<c.l> a(c.s url) {
                List<c.l> cookies = cookieStore.get(url.g());
                return cookies != null ? cookies : new ArrayList<c.l>();
            }

            @Override
            public void a(c.s url, List<c.l> p) {
                if (p != null) {
                    List<c.l> cookies = cookieStore.get(url.g());
                    if (cookies == null) {
                        cookies = new ArrayList<c.l>();
                    } else {
                        for (int index = 0; index < cookies.size(); index++) {
                            c.l oldCookie = cookies.get(index);
                            for (c.l newCookie : p) {
                                if (newCookie.a().equals(oldCookie.a())) {
                                    cookies.remove(oldCookie);
                                    index--;
                                    break;
                                }
                            }
                        }
                    }
                    cookies.addAll(p);
                    cookieStore.put(url.g(), cookies);
                }
            }
        };
        c.v.b_2 builder = new c.v.b_2();
        builder.a(cookieJar);
        builder.b(5, TimeUnit.SECONDS);
        builder.c(5, TimeUnit.SECONDS);
        builder.a(5, TimeUnit.SECONDS);
        builder.a(false);
        builder.b(false);

        client = builder.a();
    }
}
