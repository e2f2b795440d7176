/*
 * Fetches the caller's public IP as the trimmed plain-text body of a lookup service and passes it,
 * or an error, to a ReqDataCallback.
 */
package com.dalvovex.kuku.modules.home.model;

import com.dalvovex.kuku.base.callback.ReqDataCallback;
import com.dalvovex.kuku.libs.network.http.common.IResponseHandler;
import com.dalvovex.kuku.libs.network.http.common.MyOkHttp;

import okhttp3.Response;

/**
 * Looks up the public IP; both results reach the callback on the main thread.
 */
public class RealNetworkIP {

    // 返回内容即外网IP
    private static final String IP_URL = "http://checkip.amazonaws.com/";

    public static void getOutNetIP(final ReqDataCallback<String> callback) {
        new MyOkHttp().get().url(IP_URL).enqueue(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // An error while reading the body becomes onFailed(0, message) and does not
                    // escape the handler.
                    final String ip = response.body().string().trim();
                    MyOkHttp.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The page argument is always 1 here.
                            callback.onSucceeded(1, ip);
                        }
                    });
                } catch (final Exception e) {
                    MyOkHttp.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(0, e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Passes the handler's code and message straight through, for example 0 and the
                // exception message when the request could not be built.
                callback.onFailed(errCode, errMsg);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }
        });
    }
}
