/*
 * Holds settings shared by every request: the HTTP method, a Gson instance and the result class,
 * which the constructor finds among the subclass's type arguments.
 */
package com.ixrilor.xy.web;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class RequestConfig<Result extends BaseResult> {
    protected final HttpMethod postMethod = HttpMethod.POST; //POST方式请求数据
    protected HttpMethod requestMethod;
    protected final Gson gson = new Gson();
    protected Class<Result> resultClass;

    @SuppressWarnings("unchecked")
    public RequestConfig() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) type;
        for (Type t : p.getActualTypeArguments()) {
            // Uses the first type argument whose class name ends in Result, such as
            // a.b.UserResult. If none matches, resultClass stays null.
            if (t.toString().endsWith("Result")) {
                resultClass = (Class<Result>) t;
                break;
            }
        }
    }
}
