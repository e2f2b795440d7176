/*
 * Keeps the process-wide application instance, its context and the WeChat API object in static
 * fields, all set in onCreate, so the static getters return null until onCreate has run. The
 * channel, WeChat app id and QQ app id are read from the package's manifest meta-data. getGameId
 * maps the channel prefix to a numeric game id string, which the JS bridge and SystemUtil.formatUA
 * both use.
 */
package com.dalvovex.kuku;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalvovex.kuku.libs.network.http.HostManager;

public class MyApplication extends Application {

    // IWXAPI 是第三方app和微信通信的openApi接口
    public static IWXAPI mWxApi;
    private static MyApplication mInstance;
    private static Context mContext;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // getmContext and getMyContext both return this one application context. SystemUtil reads
        // it in its static initialisers, so it must be set before that class is first used.
        mContext = mInstance.getApplicationContext();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWxApi = WXAPIFactory.createWXAPI(this, getWxAppId(), true);

        //将该app注册到微信
        mWxApi.registerApp(getWxAppId());

        getQqAppId();
    }

    public static Context getmContext(){
        return mContext;
    }


    public static Context getMyContext(){
        return mContext;
    }
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public String getChannel() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Returns the "UMENG_CHANNEL" meta-data string. The empty string comes back only when
            // the package lookup fails.
            return appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getWxAppId(){
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("wx_app_id");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getQqAppId(){
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read with getInt, so it must be stored as integer meta-data. A missing
            // entry gives 0, which becomes "0".
            return String.valueOf(appInfo.metaData.getInt("qq_app_id"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getGameId(){
        // Prefixes are checked in order and the first match wins. "game_2048" must equal the whole
        // channel, and any other channel keeps "0". For example, "liulangsanjie_tt01" gives
        // "1063".
        String channel = getChannel();
        String gameId = "0";
        if (channel.startsWith("zongjiexianjie_")) {
            // For this prefix the id depends on HostManager.environment: 1 gives "113", and any
            // other value gives "997".
            if (HostManager.environment == 1) {
                gameId = "113";
            } else {
                gameId = "997";
            }
        } else if (channel.startsWith("xiaoyaoqiankun_")) {
            gameId = "1057";
        } else if (channel.startsWith("haotianchuanshuo_")) {
            gameId = "1054";
        } else if (channel.startsWith("haotianshenyu_")) {
            gameId = "1060";
        } else if (channel.startsWith("yonghengjiangye_")) {
            gameId = "1061";
        } else if (channel.startsWith("liulangsanjie_")) {
            gameId = "1063";
        } else if (channel.startsWith("xiuzhenjie_")) {
            gameId = "970";
        } else if (channel.equals("game_2048")){
            gameId = "118";
        }
        return gameId;
    }
}
