/*
 * Lists the two request methods a caller can choose: GET and POST.
 */
package com.ixrilor.xy.web;

public enum HttpMethod {
    GET("GET"),
    POST("POST");

    HttpMethod(String method) {
    }
}
