/*
 * Prefixes relative paths with a statically held base URL; setBaseUrl must be called before
 * resolveUrl.
 */
package com.ixrilor.xy.web;

public class UrlHelper {

    private static String baseUrl;

    public static String resolveUrl(String relativePath) {
        return baseUrl.concat(relativePath);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
