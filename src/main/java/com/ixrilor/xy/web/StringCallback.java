/*
 * Receives text responses from the executor's requestString method.
 */
package com.ixrilor.xy.web;

public interface StringCallback extends ResponseCallback<StringData> {
}
