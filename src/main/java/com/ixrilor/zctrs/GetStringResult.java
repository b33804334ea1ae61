/*
 * Names a string-result type for responses and adds nothing to StringResult.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.StringResult;

public class GetStringResult extends StringResult {
}
