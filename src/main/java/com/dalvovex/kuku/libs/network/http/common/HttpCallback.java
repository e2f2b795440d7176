/*
 * Adapts an OkHttp Callback to IResponseHandler. Transport errors and non-2xx statuses are posted
 * to the main thread through MyOkHttp.mHandler, while a successful response goes straight to
 * onSuccess on OkHttp's own thread so the handler can read the body there.
 */
package com.dalvovex.kuku.libs.network.http.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpCallback implements Callback {

    private IResponseHandler mResponseHandler;

    public HttpCallback(IResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        MyOkHttp.mHandler.post(new Runnable() {
            @Override public void run() {
                // A cancelled call fails with whatever its closed socket threw, so it is named
                // "Canceled" here for receivers that keep cancelled calls silent.
                mResponseHandler.onFailure(0, call.isCanceled() ? "Canceled" : e.toString());
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (response.isSuccessful()) {
            mResponseHandler.onSuccess(response);
        } else {
            // Example: a 404 reply closes the response body here, then onFailure(404, "fail
            // status=404") runs later on the main thread.
            response.close();
            MyOkHttp.mHandler.post(new Runnable() {
                @Override public void run() {
                    mResponseHandler.onFailure(response.code(), "fail status=" + response.code());
                }
            });
        }
    }
}
