/*
 * Base for fluent request builders: url and tag return the subclass type T so a chain of calls
 * keeps going, and enqueue, left to subclasses, turns the collected URL, tag and headers into a
 * call.
 */
package com.dalvovex.kuku.libs.network.http.common;

import java.util.Map;

import okhttp3.Request;

/**
 * 请求构建基类
 */
public abstract class HttpRequestBuilder<T extends HttpRequestBuilder> {

    protected MyOkHttp mMyOkHttp;
    protected String mUrl;
    protected Object mTag;
    protected Map<String, String> mHeaders;

    public HttpRequestBuilder(MyOkHttp myOkHttp) {
        mMyOkHttp = myOkHttp;
    }

    public T url(String url) {
        this.mUrl = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.mTag = tag;
        return (T) this;
    }

    /**
     * A null or empty map adds nothing, and header replaces any value already set under the same
     * name.
     */
    protected void appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (null != headers && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
    }

    public abstract void enqueue(IResponseHandler responseHandler);
}
