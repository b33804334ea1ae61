/*
 * Thin wrapper: fetch hands the parameter and callback to the base class's execute on this same
 * instance, and GetStringReqInfoMgr supplies the request details.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.ApiRequest;
import com.ixrilor.xy.web.ResultCallback;

/**
 * GET of a text file; the answer's text is result.getData().
 */
public class StringFetcher extends ApiRequest.CallbackRequest<GetStringParam, GetStringReqInfoMgr, GetStringResult, ResultCallback<GetStringResult>> {

    public void fetch(GetStringParam param, ResultCallback<GetStringResult> callback) {
        execute(param, callback);
    }
}
