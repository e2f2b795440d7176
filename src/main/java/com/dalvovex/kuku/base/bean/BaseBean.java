/*
 * Base for classes that post API requests, tagging each with the tag given at construction so
 * HttpHelper.cancelRequest with that tag cancels all of them together.
 */
package com.dalvovex.kuku.base.bean;

import com.dalvovex.kuku.libs.network.http.HttpHelper;

import java.util.Map;

public class BaseBean {

    protected Object mReqTag = null;

    /**
     * Private, so every subclass has to pass a tag to the public constructor.
     */
    private BaseBean(){}

    public BaseBean(Object tag){
        mReqTag = tag;
    }

    protected void httpRequest(String path, Map<String, Object> map, HttpHelper.ILoadDataCallback callback) {
        HttpHelper.getInstance().doPostRequest(path, map, mReqTag, callback);
    }
}
