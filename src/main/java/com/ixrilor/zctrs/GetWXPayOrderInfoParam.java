/*
 * Order request with an integer payment amount, a count and a type string; Lombok generates
 * accessors, and the setters do not chain.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.RequestParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetWXPayOrderInfoParam extends RequestParam {
    private int payAmountFen;
    private int num;
    private String type;
}
