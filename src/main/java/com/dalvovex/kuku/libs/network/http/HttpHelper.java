/*
 * Sends JSON POST requests to the configured host and hands each outcome to an ILoadDataCallback
 * on the main thread. doPostRequest builds the full URL from HostManager and enqueues the call
 * through MyOkHttp with the caller's tag. An inner IResponseHandler reads and parses the body on
 * OkHttp's thread, then posts to the main-thread handler, where a code equal to FAILE_CODE goes to
 * onFailed and any other code passes the "data" element to onSucceeded. Transport errors,
 * unparsable bodies and non-2xx statuses reach onFailed too, except failures whose message
 * contains "Canceled". The tag given here is what cancelRequest later matches.
 */
package com.dalvovex.kuku.libs.network.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalvovex.kuku.libs.network.http.common.IResponseHandler;
import com.dalvovex.kuku.libs.network.http.common.MyOkHttp;
import com.dalvovex.kuku.libs.network.http.protocol.ResponseData;
import com.dalvovex.kuku.utils.LogUtils;
import com.dalvovex.kuku.utils.TimeUtil;

import java.util.Map;

import okhttp3.Response;

/**
 * Lazily created singleton wrapping MyOkHttp; responses are parsed off the main thread and
 * delivered to callbacks on it.
 */
public class HttpHelper {

    /**
     * Holds the instance that getInstance creates on its first call and returns on every later
     * one.
     */
    public static HttpHelper gHttpHelper;
    public  static final int FAILE_CODE = -1;
    public  static final int SUCCESS_CODE = 200;
    /**
     * Bound to the main looper, so every Runnable posted to it, and thus every callback below,
     * runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) ;
    /**
     * Receiver of a request's outcome; this class calls onSucceeded and onFailed, each on the main
     * thread.
     */
    public interface ILoadDataCallback {
        int REQ_RETRY = -1;
        int REQ_IGNORE = 0;
        int REQ_SUCCESS = 1;

        int doBeforeAction(ResponseData resData);
        void onSucceeded(JsonElement data);
        void onFailed(int cmd, String msg);
    }

    private MyOkHttp mMyOkHttp;
    /**
     * Passed as retryCount by the public doPostRequest; the failure paths below set it back to 0.
     */
    private int mRequestCount = 0;

    private HttpHelper () {
        mMyOkHttp = new MyOkHttp();
    }

    public static HttpHelper getInstance(){
        if (gHttpHelper == null) {
            gHttpHelper = new HttpHelper();
        }
        return gHttpHelper;
    }


    /**
     * Cancels every queued or running call whose request tag equals reqTag; such calls then fail
     * with "Canceled" and the handler below drops them.
     */
    public void cancelRequest(Object reqTag) {
        if (mMyOkHttp != null)
            mMyOkHttp.cancel(reqTag);
    }

    public void doPostRequest(String apiName, Map<String, Object> params, Object reqTag, ILoadDataCallback loadDataCallback) {
        doPostRequest(mRequestCount, apiName, params, reqTag, loadDataCallback);
    }

    private void doPostRequest(final int retryCount, final String apiName, Map<String, Object> params,
                               Object reqTag, final ILoadDataCallback loadDataCallback) {
        // The call is made only while the count is below 1; otherwise nothing is sent and this
        // callback hears nothing for the request.
        if (retryCount < 1) {

            // Example: apiName "user/info" yields the HostManager base URL, a slash, then
            // "user/info".
            final String apis = HostManager.getBasicUrl() + "/" + apiName;
            String time = TimeUtil.getTime();
            // The tag is set on the OkHttp request itself, which is where MyOkHttp.cancel looks
            // for it.
            mMyOkHttp.post().url(apis).jsonParams(params,time).tag(reqTag).enqueue(new IResponseHandler() {
                @Override public void onSuccess( final Response response) {

                            // HttpCallback calls onSuccess only for successful responses, so on
                            // that path this check always holds.
                            if (response.isSuccessful()) {
                                try {
                                    // The body is read and parsed here, off the main thread,
                                    // because it may block; it can be read only once.
                                    final String data = response.body().string();
                                    // A body that is not a JSON object with "code" and "msg"
                                    // throws and is reported by the catch below.
                                    final JsonObject resData =(JsonObject)(new JsonParser().parse(data));
                                    if (resData == null) {
                                        mRequestCount = 0;
                                        return;
                                    }
                                    final int code = resData.get("code").getAsInt();
                                    final String msg = resData.get("msg").getAsString();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Example: {"code":-1,"msg":"bad"} calls onFailed(-1,
                                            // "bad"), while {"code":200,"msg":"ok","data":{...}}
                                            // calls onSucceeded with the data object; any code
                                            // other than -1 counts as success.
                                            if (resData != null && code== FAILE_CODE) {

                                                mRequestCount = 0;
                                                loadDataCallback.onFailed(code, msg);

                                            } else {
                                                // Null when the body has no "data" member, and the
                                                // callback receives that null.
                                                JsonElement json = resData.get("data");
                                                loadDataCallback.onSucceeded(json);
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    mRequestCount = 0;
                                    LogUtils.e("Error", "Request failed:" + apis);
                                    e.printStackTrace();
                                    // Reuses the failure path below, so a parse error reaches
                                    // onFailed on the main thread with code 0 and the exception
                                    // text.
                                    onFailure(0, e.toString());
                                }
                            }

                }

                // Called on the main thread by HttpCallback, or on OkHttp's thread from the catch
                // above; either way onFailed runs through the handler.
                @Override public void onFailure(final int errCode, final String errMsg) {
                    mRequestCount = 0;
                    // HttpCallback names cancelled calls "Canceled", so calls cancelled by tag
                    // produce no callback at all.
                    if (errMsg==null || !errMsg.contains("Canceled")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadDataCallback.onFailed(errCode, errMsg);
                            }
                        });
                    }
                }


                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }
            });
        }
    }
}
