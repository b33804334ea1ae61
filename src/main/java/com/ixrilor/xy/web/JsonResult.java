/*
 * Marks a result as JSON, so execute parses the whole reply into the result class with Gson.
 */
package com.ixrilor.xy.web;

import lombok.Data;

@Data
public class JsonResult extends BaseResult {
    @Override
    public DataType getDataType () {
        return DataType.JSON;
    }

    @Override
    public String toString() {
        return "JsonDataResult()";
    }
}
