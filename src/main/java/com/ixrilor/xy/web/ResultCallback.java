/*
 * Receives the final result object, which carries an exception on failure.
 */
package com.ixrilor.xy.web;

public interface ResultCallback<Result extends BaseResult> {
    void onResult(Result result);
}
