package com.ixrilor.zctrs;

import com.ixrilor.xy.web.ResultCallback;

/**
 * Fixes the type to CommonResult, so lambdas can be cast to it directly.
 */
public interface ResultListener extends ResultCallback<CommonResult> {
}
