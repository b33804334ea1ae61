/*
 * Checked exception with a fixed message for unclassified request failures.
 */
package com.ixrilor.xy.web;

public class UnknownException extends Exception {

    public UnknownException () {
        super("未知错误");
    }
}
