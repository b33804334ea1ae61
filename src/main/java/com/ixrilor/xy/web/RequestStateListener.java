/*
 * Declares callbacks for the start and the finish of a request.
 */
package com.ixrilor.xy.web;

public interface RequestStateListener {

    void onStart();

    void onFinish();
}
