/*
 * The single request type the app sends. CommonReqInfoMgr fixes the address from
 * UrlHelper.resolveUrl("trs"), the POST method and the two form fields. sendRequest runs the
 * request through the base class's execute with the caller's ResultListener.
 */
package com.ixrilor.zctrs;

import com.ixrilor.xy.web.ApiRequest;
import com.ixrilor.xy.web.HttpMethod;
import com.ixrilor.xy.web.UrlHelper;

/**
 * Every server call: a form POST of trsCode and p to the server address, answered by the JSON
 * that becomes a CommonResult.
 */
public class ApiService extends ApiRequest.CallbackRequest<CommonParam, ApiService.CommonReqInfoMgr, CommonResult, ResultListener> {

    public static class CommonReqInfoMgr extends ApiRequest.RequestInfo<CommonParam> {
        @Override
        public String getUrl() {
            return UrlHelper.resolveUrl("trs");
        }

        @Override
        public HttpMethod getRequestType() {
            return HttpMethod.POST;
        }

        @Override
        protected void setParams(CommonParam param) {
            addParam("trsCode", param.getTrsCode());
            // A null p is sent as an empty value, not as the text "null" that String.valueOf would
            // give.
            addParam("p", param.getP() == null ? "" : String.valueOf(param.getP()));
        }
    }

    /**
     * Each call gets a request of its own, so that answers arriving together don't share a
     * result.
     */
    public void sendRequest(CommonParam param, ResultListener listener) {
        new ApiService().execute(param, listener);
    }
}
