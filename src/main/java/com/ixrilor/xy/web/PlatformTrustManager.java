/*
 * Wraps the platform's default X509TrustManager and passes every client check, server check and
 * accepted-issuer query straight to it. The wrapped manager is obtained once per instance, while
 * the object is being built.
 */
package com.ixrilor.xy.web;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates with the platform's default trust manager.
 */
class PlatformTrustManager implements X509TrustManager {
    private final X509TrustManager platform = platformTrustManager();

    public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException { platform.checkClientTrusted(cert, authType); }
    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException { platform.checkServerTrusted(cert, authType); }
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Any setup failure surfaces while the field initializer runs, so constructing this
            // class fails with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
