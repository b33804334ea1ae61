package com.ixrilor.zctrs;

import com.ixrilor.xy.web.ResultCallback;

/**
 * Fixes the type to CommonResult, so a lambda can be passed for it directly.
 */
public interface ResultListener extends ResultCallback<CommonResult> {
}
