/*
 * Single-method callback that receives a ResultParam or one of its subtypes.
 */
package com.ixrilor.xy;

public interface ResultCallback<Result extends ResultParam> {
    void onResult(Result result);
}
