/*
 * Builds an OkHttp POST with a form-encoded body from a map of parameters, and sends it either
 * asynchronously or blocking on the calling thread. Callers set the parameters through jsonParams,
 * and the URL, headers and tag through the parent builder, before calling enqueue or execute. Both
 * paths check the URL, copy the headers and tag, and encode the parameters through appendParams.
 * They pass the result to the given IResponseHandler, and any exception thrown along the way
 * becomes onFailure with code 0.
 */
package com.dalvovex.kuku.libs.network.http.protocol;

import com.dalvovex.kuku.MyApplication;
import com.dalvovex.kuku.libs.network.http.common.HttpCallback;
import com.dalvovex.kuku.libs.network.http.common.HttpRequestBuilderWithParams;
import com.dalvovex.kuku.libs.network.http.common.IResponseHandler;
import com.dalvovex.kuku.libs.network.http.common.MyOkHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 支持参数的请求构建类
 */
public class PostRequestBuilder extends HttpRequestBuilderWithParams<PostRequestBuilder> {
    /**
     * Form fields for the body. If jsonParams is never called this stays null, and the request
     * goes out with an empty form body.
     */
    private Map<String, Object> params;
    private boolean sessionOld = false;

    public PostRequestBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    /**
     * Keeps the map by reference, so entries added after this call but before enqueue or execute
     * are still posted. Returns this so calls can be chained.
     */
    public PostRequestBuilder jsonParams(Map<String, Object> params, String version) {
        this.params = params;
        return this;
    }

    @Override
    public void enqueue(final IResponseHandler responseHandler) {
        try {
            if (null == mUrl || mUrl.length() == 0) {//地址为空,抛出异常
                throw new IllegalArgumentException("url can not be null !");
            }
            //创建一个 request
            Request.Builder builer = new Request.Builder()
                    .url(mUrl);//请求的url

            appendHeaders(builer, mHeaders);

            if (null != mTag) {//为该请求设置 tag,每个tag相当于一个分组
                builer.tag(mTag);
            }
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            appendParams(bodyBuilder, params);

            builer.post(bodyBuilder.build());
            //通过request的对象去构造得到一个Call对象
            Request request = builer.build();

            //把这个Call添加到调度队列里面去同时设置回调
            mMyOkHttp.getOkHttpClient().newCall(request).enqueue(new HttpCallback(responseHandler));
        } catch (Exception e) {
            // Catches the empty-URL check and any error raised while building or enqueueing.
            // Outcomes after enqueue are reported to the handler by the HttpCallback wrapper
            // instead.
            responseHandler.onFailure(0, e.getMessage());
        }
    }

    /**
     * 支持同步请求
     */
    public void execute(final IResponseHandler responseHandler) {
        try {
            if (null == mUrl || mUrl.length() == 0) {//地址为空,抛出异常
                throw new IllegalArgumentException("url can not be null !");
            }
            //创建一个 request
            Request.Builder builer = new Request.Builder()
                    .url(mUrl);//请求的url

            appendHeaders(builer, mHeaders);

            if (null != mTag) {//为该请求设置 tag,每个tag相当于一个分组
                builer.tag(mTag);
            }

            JSONObject jo = new JSONObject();
            jo.put("platform", "android");
            jo.put("versionCode", MyApplication.getMyContext().getPackageManager()
                    .getPackageInfo(MyApplication.getMyContext().getPackageName(), 0).versionCode);
            jo.put("channel", "kuku");

            String msg = jo.toString();

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            appendParams(bodyBuilder, params);
            builer.post(bodyBuilder.build());
            //通过request的对象去构造得到一个Call对象
            Request request = builer.build();

            // Blocks the calling thread until the response arrives, so on Android this must not
            // run on the main thread. onSuccess receives the raw Response whatever its HTTP status
            // code.
            Response response = mMyOkHttp.getOkHttpClient().newCall(request).execute();
            responseHandler.onSuccess(response);

        } catch (Exception e) {
            responseHandler.onFailure(0, e.getMessage());
        }
    }

    /**
     * Adds each entry as a form field using the value's toString, so an Integer 12 is sent as
     * "12". A null or empty map adds nothing. A null value throws NullPointerException, which the
     * calling method turns into onFailure(0, ...).
     */
    private void appendParams(FormBody.Builder builder, Map<String, Object> params) {
        if (null != params && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key).toString());
            }
        }
    }

}
