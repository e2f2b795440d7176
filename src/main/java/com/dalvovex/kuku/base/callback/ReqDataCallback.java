/*
 * Typed result listener: a page number with data on success, or a code and message on failure.
 */
package com.dalvovex.kuku.base.callback;

public interface ReqDataCallback<T> {
    void onSucceeded(int page, T resData);
    void onFailed(int cmd, String msg);
}
