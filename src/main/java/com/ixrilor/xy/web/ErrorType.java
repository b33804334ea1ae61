/*
 * Holds one exception instance per failure kind. Each is created once when the enum loads and
 * shared by all failures of that kind.
 */
package com.ixrilor.xy.web;

public enum ErrorType {
    CONNECT_EXCEPTION(new ConnectFailedException()),
    URL_NOT_FOUND_EXCEPTION(new UrlNotFoundException()),
    UNKNOWN_EXCEPTION(new UnknownException());

    private Exception exception;

    ErrorType(Exception e) {
        exception = e;
    }

    public Exception getException() {
        return exception;
    }
}
