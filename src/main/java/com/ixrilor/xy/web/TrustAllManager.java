package com.ixrilor.xy.web;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] cert, String authType) { }
    public void checkServerTrusted(X509Certificate[] cert, String authType) { }
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[]{};
    }
}
