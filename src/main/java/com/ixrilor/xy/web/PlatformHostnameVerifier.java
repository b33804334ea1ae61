/*
 * Passes each host name check to HttpsURLConnection's default verifier, which it looks up again on
 * every call instead of caching it.
 */
package com.ixrilor.xy.web;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name against the certificate with the platform's default verifier.
 */
class PlatformHostnameVerifier implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
