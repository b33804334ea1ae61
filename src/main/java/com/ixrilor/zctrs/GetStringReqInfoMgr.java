/*
 * Describes a plain GET request whose address is the URL that setParams copied from a
 * GetStringParam; getUrl returns null until setParams has run.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.ApiRequest;
import com.ixrilor.xy.web.HttpMethod;

public class GetStringReqInfoMgr extends ApiRequest.RequestInfo<GetStringParam> {
    String url;

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected void setParams(GetStringParam p) {
        url = p.getUrl();
    }
}
