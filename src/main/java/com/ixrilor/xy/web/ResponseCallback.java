/*
 * Receives the raw data of one finished HTTP call, whether it succeeded or failed.
 */
package com.ixrilor.xy.web;

public interface ResponseCallback<ResponseData extends BaseData> {

    void onResponse (ResponseData data);
}
