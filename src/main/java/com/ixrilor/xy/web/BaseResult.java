/*
 * Base of results passed to listeners. Either a stored exception or a non-null exception name
 * marks a failure.
 */
package com.ixrilor.xy.web;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class BaseResult {

    private Exception exception;
    private String exceptionName;

    public abstract DataType getDataType();

    public boolean errorOccurred() {
        return exception != null || exceptionName != null;
    }
}
