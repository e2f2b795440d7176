/*
 * Receives one request's outcome from HttpCallback: a successful raw response, an error code with
 * message, or progress.
 */
package com.dalvovex.kuku.libs.network.http.common;

import okhttp3.Response;

public interface IResponseHandler {

    void onSuccess(Response response);

    void onFailure(int errCode, String errMsg);

    void onProgress(long currentBytes, long totalBytes);
}
