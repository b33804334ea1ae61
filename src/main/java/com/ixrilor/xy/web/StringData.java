/*
 * Carries a response body as text, or an exception on failure.
 */
package com.ixrilor.xy.web;

import lombok.Data;

@Data
public class StringData extends BaseData {

    private String data;
}
