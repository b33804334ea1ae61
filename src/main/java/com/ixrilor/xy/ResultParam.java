/*
 * Serializable holder of one result value; Lombok adds getValue and a setValue that returns this.
 */
package com.ixrilor.xy;

import java.io.Serializable;

@lombok.experimental.Accessors(chain = true)
@lombok.Getter
@lombok.Setter
public class ResultParam implements Serializable {
    private Object value;

    public ResultParam setSuccess(boolean b) {
        return this;
    }
}
