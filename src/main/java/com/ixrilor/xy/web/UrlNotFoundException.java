/*
 * Checked exception reported when the server's status message is Not Found.
 */
package com.ixrilor.xy.web;

public class UrlNotFoundException extends Exception {

    public UrlNotFoundException() {
        super("URL错误");
    }
}
