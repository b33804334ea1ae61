/*
 * Base for parameter objects passed to RequestInfo.setParams.
 */
package com.ixrilor.xy.web;

import lombok.Data;

@Data
public class RequestParam {
}
