/*
 * Carries a response body as bytes, or an exception on failure.
 */
package com.ixrilor.xy.web;

import lombok.Data;

@Data
public class BytesData extends BaseData {
    private byte[] data;
}
