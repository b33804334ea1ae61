package com.ixrilor.xy.web;

/**
 * 网络请求类
 *
 */
public class BaseRequest<ReqInfoMgr extends ApiRequest.RequestInfo<? extends RequestParam>, Result extends BaseResult> extends RequestConfig<Result> {

}
