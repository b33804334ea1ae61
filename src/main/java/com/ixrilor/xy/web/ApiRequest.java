/*
 * Builds a typed HTTP request from a request-info object and delivers the server's reply to a
 * result listener. The superclass constructor fills resultClass first; this constructor then
 * creates the result and the request-info object by reflection and reads the HTTP method and body
 * type from the request info. CallbackRequest.execute takes the URL and parameters from the
 * request info and passes them to a DefaultHttpExecutor. It then turns the raw response into the
 * result according to the result's data type.
 */
package com.ixrilor.xy.web;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ApiRequest<ReqInfoMgr extends ApiRequest.RequestInfo<? extends RequestParam>, Result extends BaseResult>
        extends BaseRequest<ReqInfoMgr, Result> {
    /**
     * Created once in the constructor. The JSON path replaces it with the parsed reply, while the
     * BYTES and STRING paths fill and reuse it.
     */
    protected Result result; //数据结果实例
    protected DataType dataType; //数据结果类型
    protected Class<ReqInfoMgr> reqInfoClass; //请求信息类
    protected ReqInfoMgr reqInfo; //请求信息实例
    protected ContentType contentType; //请求体的数据类型

    public static abstract class RequestInfo<Param extends RequestParam> {
        /**
         * Insertion-ordered, so GET query parameters and form fields keep the order in which
         * setParams adds them.
         */
        private final Map<String, String> paramMap = new LinkedHashMap<String, String>();

        public abstract String getUrl();

        public ContentType getContentType() {
            // Defaults to form encoding. For JSON or XML, HttpRequestHelper reads the whole body
            // from the map entry whose key is the content type's name.
            return ContentType.FORM;
        }

        public abstract HttpMethod getRequestType();

        protected abstract void setParams(Param requestParam);

        protected void addParam(String name, String param) {
            paramMap.put(name, param);
        }

        /**
         * Falls back to the unencoded text if UTF-8 is reported as unsupported.
         */
        protected String encode(String param) {
            try {
                return URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return param;
            }
        }

        /**
         * Lets the subclass fill the map from the parameter object, then returns that same map
         * instance.
         */
        public Map<String, String> genParamMap(Param requestParam) {
            setParams(requestParam);
            return paramMap;
        }
    }

    public static class CallbackRequest<Param extends RequestParam, ReqInfoMgr extends ApiRequest.RequestInfo<Param>, Result extends BaseResult, ICallbackListener extends ResultCallback<Result>>
            extends ApiRequest<ReqInfoMgr, Result> {
        private DefaultHttpExecutor executor = new DefaultHttpExecutor();

        /**
         * Stores the exception in the shared result, so failures reach the listener through the
         * same onResult call as successes.
         */
        private void handleException(ICallbackListener callbackFunc, Exception e) {
            e.printStackTrace();
            result.setException(e);
            callbackFunc.onResult(result);
        }

        /**
         * Calls the result class's public setData(dataClass) by reflection, passing the value of
         * the response's getData. A result used for BYTES or STRING must therefore declare
         * setData(byte[]) or setData(String).
         */
        private void copyResultData(final Class dataClass, BaseData data, ICallbackListener callbackFunc) {
            try {
                if (handleError(callbackFunc, data))
                    return;
                resultClass.getMethod("setData", dataClass).invoke(result, data.getClass().getMethod("getData").invoke(data));
                // Clears any exception left on the reused result by an earlier call.
                result.setException(null);
                callbackFunc.onResult(result);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                    | NoSuchMethodException | SecurityException e) {
                handleException(callbackFunc, e);
            }
        }

        /**
         * Returns true after reporting the transport error carried by the response data; callers
         * must stop processing in that case.
         */
        private boolean handleError(ICallbackListener callbackFunc, BaseData callbackData) {
            if (callbackData.errorOccurred()) {
                result.setException(callbackData.getException());
                callbackFunc.onResult(result);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns as soon as the call is queued, and the listener runs later on the executor's
         * callback thread. Only one branch matches, because dataType holds a single value.
         */
        public void execute(Param parameter, final ICallbackListener callbackFunc) {
            final Map<String, String> paramMap = reqInfo.genParamMap(parameter);
            final String url = reqInfo.getUrl();
            if (dataType == DataType.JSON) {
                executor.requestString(url, paramMap, requestMethod, contentType, data -> {
                    try {
                        if (handleError(callbackFunc, data))
                            return;
                        // Replaces the shared result with a new object parsed from the body, so no
                        // field values carry over from the previous instance.
                        result = gson.fromJson(data.getData(), this.resultClass);
                        callbackFunc.onResult(result);
                    } catch (IllegalArgumentException | SecurityException | JsonParseException e) {
                        handleException(callbackFunc, e);
                    }
                });

            }
            if (dataType == DataType.BYTES) {
                executor.requestBytes(url, paramMap, requestMethod, contentType, data -> copyResultData(byte[].class, data, callbackFunc));
            }
            if (dataType == DataType.STRING) {
                executor.requestString(url, paramMap, requestMethod, contentType, data -> copyResultData(String.class, data, callbackFunc));
            }
            if (dataType == DataType.XML) {

            }
        }
    }

    /**
     * RequestConfig's constructor has already set resultClass. The result class needs an
     * accessible no-argument constructor; if creation fails, the error is only printed and result
     * stays null.
     */
    public ApiRequest() {
        try {
            result = resultClass.newInstance(); //根据数据结构类实例化result
            dataType = result.getDataType();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // The cast requires the concrete class to extend its superclass with explicit type
        // arguments.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) type;
        for (Type t : p.getActualTypeArguments()) {
            // Uses the type argument whose class name ends in ReqInfoMgr. For example, class
            // a.b.LoginReqInfoMgr matches, while a.b.LoginInfo is skipped.
            if (t.toString().endsWith("ReqInfoMgr")) {
                reqInfoClass = (Class<ReqInfoMgr>) t;
                try {
                    reqInfo = reqInfoClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                requestMethod = reqInfo.getRequestType();
                contentType = reqInfo.getContentType();
                break;
            }
        }
    }
}
