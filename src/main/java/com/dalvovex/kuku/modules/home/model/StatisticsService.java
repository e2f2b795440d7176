/*
 * Gathers device and app identity fields, looks up the public IP, then posts everything as a
 * statistics report whose outcome is ignored. The public statisticsPlatform fills one shared map
 * and waits for the RealNetworkIP callback. On either outcome it adds an "ip" entry and hands the
 * map to the private overload, which sends it through the inherited httpRequest.
 */
package com.dalvovex.kuku.modules.home.model;

import com.google.gson.JsonElement;
import com.dalvovex.kuku.MyApplication;
import com.dalvovex.kuku.SystemUtil;
import com.dalvovex.kuku.base.bean.BaseBean;
import com.dalvovex.kuku.base.callback.ReqDataCallback;
import com.dalvovex.kuku.libs.network.http.HttpHelper;
import com.dalvovex.kuku.libs.network.http.protocol.ResponseData;

import java.util.HashMap;
import java.util.Map;

public class StatisticsService extends BaseBean {

    /**
     * 构造方法
     */
    public StatisticsService(Object obj) {
        super(obj);
    }

    public void statisticsPlatform() {
        final Map<String, Object> params = new HashMap<>();
        String AppName = SystemUtil.AppName();
        String packgeName = SystemUtil.PackgeName();
        String channel = MyApplication.getInstance().getChannel();
        String imei = SystemUtil.IMEI();
        String systemModel = SystemUtil.getSystemModel();
        String deviceBrand = SystemUtil.getDeviceBrand();
        String num = SystemUtil.Num();
        String versionCode = SystemUtil.VersionCode() + "";
        String versionName = SystemUtil.VersionName();
        String sysVersion = SystemUtil.getSystemVersion();
        // 键名同 SystemUtil.getDeviceInfo; 取不到的值发空串, null 会让整个上报失败
        params.put("appName", AppName);
        params.put("packgeName", packgeName);
        params.put("channel", channel);
        params.put("imei", imei);
        params.put("phoneModel", systemModel);
        params.put("deviceBrand", deviceBrand);
        params.put("phoneNum", num);
        params.put("versionCode", versionCode);
        params.put("appVersion", versionName);
        params.put("systemVersion", sysVersion);
        // Runs after all the puts, so every null becomes "" before sending. Calling setValue on a
        // HashMap entry changes the map in place and does not cause a
        // ConcurrentModificationException.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }

        // 先获取外网IP，成功或失败都继续上报
        RealNetworkIP.getOutNetIP(new ReqDataCallback<String>() {

            @Override
            public void onSucceeded(int type, String bean) {
                // The map is final and captured by this callback, so the IP joins the same fields
                // collected above. The failure branch puts "" so the "ip" key is present either
                // way.
                params.put("ip", bean);
                StatisticsService.this.statisticsPlatform(params);
            }

            @Override
            public void onFailed(int type, String message) {
                params.put("ip", "");
                StatisticsService.this.statisticsPlatform(params);
            }
        });
    }

    /**
     * Both result callbacks are empty, so whether the report succeeds or fails never reaches any
     * caller.
     */
    private void statisticsPlatform(final Map<String, Object> params) {
        httpRequest("", params, new HttpHelper.ILoadDataCallback() {
            @Override
            public void onSucceeded(JsonElement data) {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public int doBeforeAction(ResponseData responseData) {
                return REQ_IGNORE;
            }
        });
    }
}
