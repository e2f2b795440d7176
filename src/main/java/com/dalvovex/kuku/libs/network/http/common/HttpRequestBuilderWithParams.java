/*
 * Adds string parameters to a request builder, returning the concrete builder type T so calls can
 * chain.
 */
package com.dalvovex.kuku.libs.network.http.common;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequestBuilderWithParams<T extends HttpRequestBuilderWithParams> extends HttpRequestBuilder<T> {

    protected Map<String, String> mParams;

    public HttpRequestBuilderWithParams(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public T params(Map<String, String> params) {
        this.mParams = params;
        return (T) this;
    }

    /**
     * Creates an insertion-ordered map on first use; after params(), new entries go into the map
     * the caller passed in.
     */
    public T addParam(String key, String val) {
        if (this.mParams == null) {
            mParams = new LinkedHashMap<>();
        }
        mParams.put(key, val);
        return (T) this;
    }

}
