/*
 * Base of raw response payloads; a non-null exception marks a failed transfer.
 */
package com.ixrilor.xy.web;

import lombok.Data;

@Data
public class BaseData {

    private Exception exception;

    public boolean errorOccurred() {
        return exception != null;
    }
}
