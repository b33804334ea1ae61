/*
 * Tells execute how to turn a reply body into the result; the text argument is not stored.
 */
package com.ixrilor.xy.web;

public enum DataType {
    JSON("JSON"),
    STRING("STRING"),
    BYTES("BYTES"),
    XML("XML");

    DataType(String txt) {
    }
}
