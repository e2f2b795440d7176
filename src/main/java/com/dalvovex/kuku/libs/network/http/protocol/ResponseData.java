package com.dalvovex.kuku.libs.network.http.protocol;

/**
 * Response handed to ILoadDataCallback.doBeforeAction; no caller reads a member of it.
 */
public class ResponseData {
}
