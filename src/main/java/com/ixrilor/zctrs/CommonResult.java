/*
 * Response carrying one untyped result value in r; equality ignores the inherited JsonResult
 * fields, and the setters chain.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.JsonResult;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class CommonResult extends JsonResult {
    private Object r;
}
