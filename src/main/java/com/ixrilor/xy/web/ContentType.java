/*
 * Selects how HttpRequestHelper encodes a POST body: form fields or raw text.
 */
package com.ixrilor.xy.web;

public enum ContentType {
    FORM, //表单请求
    JSON, //Json
    XML, //Xml
    PLAIN //普通
}
