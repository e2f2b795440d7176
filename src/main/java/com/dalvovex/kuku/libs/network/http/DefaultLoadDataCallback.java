/*
 * ILoadDataCallback whose doBeforeAction always returns REQ_SUCCESS, leaving subclasses to
 * implement only onSucceeded and onFailed.
 */
package com.dalvovex.kuku.libs.network.http;

import com.dalvovex.kuku.libs.network.http.protocol.ResponseData;

public abstract class DefaultLoadDataCallback implements HttpHelper.ILoadDataCallback {
    @Override
    public int doBeforeAction(ResponseData resData) {
        return REQ_SUCCESS;
    }
}
