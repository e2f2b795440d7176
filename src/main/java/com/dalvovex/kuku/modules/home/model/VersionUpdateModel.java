/*
 * Requests upgrade information for the running build and hands the parsed result to a callback
 * supplied by the caller. getUpdateInfo reads the installed versionCode and posts it, with fixed
 * platform and channel values, to App/getUpgradeInfo. On success it converts the returned JSON
 * into a VersionUpdateInfo.
 */
package com.dalvovex.kuku.modules.home.model;

import com.google.gson.JsonElement;
import com.dalvovex.kuku.MyApplication;
import com.dalvovex.kuku.base.bean.BaseBean;
import com.dalvovex.kuku.base.callback.ReqDataCallback;
import com.dalvovex.kuku.libs.network.http.DefaultLoadDataCallback;
import com.dalvovex.kuku.libs.network.http.protocol.ResponseData;
import com.dalvovex.kuku.modules.home.bean.VersionUpdateInfo;
import com.dalvovex.kuku.utils.BeanUtils;

import java.util.HashMap;
import java.util.Map;

public class VersionUpdateModel extends BaseBean {
    public VersionUpdateModel(Object obj) {
        super(obj);
    }

    public void getUpdateInfo(final ReqDataCallback<VersionUpdateInfo> callback) {
        // Exceptions thrown in this block, such as PackageManager.NameNotFoundException from
        // getPackageInfo, are swallowed by the empty catch. In that case the callback receives
        // neither onSucceeded nor onFailed.
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            int versionCode = MyApplication.getMyContext().getPackageManager()
                    .getPackageInfo(MyApplication.getMyContext().getPackageName(), 0).versionCode;

            paramsMap.put("platform", "android");
            paramsMap.put("channel", "kuku");
            paramsMap.put("versionCode", versionCode);

            httpRequest("App/getUpgradeInfo", paramsMap, new DefaultLoadDataCallback() {
                @Override
                public void onSucceeded(JsonElement data) {
                    // The parsed object is passed on as is, and success is always reported to the
                    // callback with type 1.
                    VersionUpdateInfo updateInfo = BeanUtils.fromJson(data, VersionUpdateInfo.class);
                    callback.onSucceeded(1, updateInfo);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode, errorMsg);
                }

                @Override
                public int doBeforeAction(ResponseData responseData) {
                    // Returns REQ_IGNORE for every response, doing no extra check before the result
                    // is dispatched.
                    return REQ_IGNORE;
                }
            });

        } catch (Exception e) {

        }
    }
}
