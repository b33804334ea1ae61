/*
 * Result for plain text replies; execute copies the body into data through setData(String).
 */
package com.ixrilor.xy.web;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StringResult extends BaseResult {

    private String data;

    public String getString () {
        return data;
    }

    @Override
    public DataType getDataType () {
        return DataType.STRING;
    }
}
