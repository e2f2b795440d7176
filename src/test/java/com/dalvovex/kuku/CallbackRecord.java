/*
 * Test double for both callback styles: data, failure text in the form "code message", and raw
 * responses all go into one list in arrival order, so a test can compare the whole list.
 */
package com.dalvovex.kuku;

import com.dalvovex.kuku.libs.network.http.DefaultLoadDataCallback;
import com.dalvovex.kuku.libs.network.http.common.IResponseHandler;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/** Keeps what HttpHelper, or a request builder, hands its callback. */
class CallbackRecord extends DefaultLoadDataCallback implements IResponseHandler {
    final List<Object> results = new ArrayList<>();

    @Override
    public void onSucceeded(JsonElement data) {
        results.add(data);
    }

    @Override
    public void onFailed(int cmd, String msg) {
        results.add(cmd + " " + msg);
    }

    @Override
    public void onSuccess(Response response) {
        results.add(response);
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        // Routes the handler-style failure through onFailed, so both styles record the same form,
        // for example "0 url can not be null !".
        onFailed(errCode, errMsg);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
