/*
 * Request parameter carrying only the URL to fetch; GetStringReqInfoMgr copies it in setParams,
 * and the setters chain.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.RequestParam;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class GetStringParam extends RequestParam {
    private String url;
}
