/*
 * Builds a GET call whose params become query parameters on the URL, adds the headers and tag, and
 * hands the call to the client from MyOkHttp. Any exception while building reaches the handler's
 * onFailure with code 0.
 */
package com.dalvovex.kuku.libs.network.http.protocol;

import com.dalvovex.kuku.libs.network.http.common.HttpCallback;
import com.dalvovex.kuku.libs.network.http.common.HttpRequestBuilderWithParams;
import com.dalvovex.kuku.libs.network.http.common.IResponseHandler;
import com.dalvovex.kuku.libs.network.http.common.MyOkHttp;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求构建类, 参数拼在 url 上
 */
public class GetRequestBuilder extends HttpRequestBuilderWithParams<GetRequestBuilder> {

    public GetRequestBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    public void enqueue(final IResponseHandler responseHandler) {
        try {
            // The throw is caught just below, so an empty URL reaches onFailure(0, "url can not be
            // null !") and does not propagate to the caller.
            if (null == mUrl || mUrl.length() == 0) {//地址为空,抛出异常
                throw new IllegalArgumentException("url can not be null !");
            }
            // HttpUrl.get throws on a malformed URL or a scheme other than http or https, and that
            // also lands in the catch.
            HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
            if (null != mParams) {
                for (String key : mParams.keySet()) {
                    urlBuilder.addQueryParameter(key, mParams.get(key));
                }
            }
            Request.Builder builer = new Request.Builder().url(urlBuilder.build()).get();

            appendHeaders(builer, mHeaders);

            if (null != mTag) {//为该请求设置 tag,每个tag相当于一个分组
                builer.tag(mTag);
            }
            mMyOkHttp.getOkHttpClient().newCall(builer.build()).enqueue(new HttpCallback(responseHandler));
        } catch (Exception e) {
            responseHandler.onFailure(0, e.getMessage());
        }
    }
}
