/*
 * Receives raw byte responses from the executor's requestBytes method.
 */
package com.ixrilor.xy.web;

public interface BytesCallback extends ResponseCallback<BytesData> {
}
