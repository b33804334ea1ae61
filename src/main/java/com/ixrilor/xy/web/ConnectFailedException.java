/*
 * Checked exception with a fixed message for network connection errors.
 */
package com.ixrilor.xy.web;

public class ConnectFailedException extends Exception {

    public ConnectFailedException () {
        super("网络连接错误");
    }
}
