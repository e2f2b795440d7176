/*
 * Exposes native calls to JavaScript running in a WebView: each @JavascriptInterface method can be
 * called from page script once an instance is attached. The analytics methods send registration,
 * login, order, payment and custom events to the Tracking SDK. For channels whose second
 * underscore-separated part starts with "tt", registration, login and payment also go to
 * EventUtils. The getters return channel, game id, device data, install checks and version, taken
 * from MyApplication and SystemUtil. setLocalValue and getLocalValue share one private preferences
 * file. The empty methods do nothing here and are left for a subclass to override.
 */
package com.dalvovex.kuku;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;
import com.tencent.tauth.Tencent;

public abstract class JsBridgeNative { // js 桥接类
    @JavascriptInterface
    public void closePayWindow() {
    }

    @JavascriptInterface
    public void setRegisterWithAccountID(String accountId){ // 注册统计
        Tracking.setRegisterWithAccountID(accountId);

        String channel = MyApplication.getInstance().getChannel();
        // Only the second underscore-separated part of the channel is tested. For example,
        // "liulangsanjie_tt01" splits into ["liulangsanjie", "tt01"], so the EventUtils report is
        // sent. A channel with no underscore gives one part and is skipped.
        String[] split = channel.split("_");
        if(split.length > 1) {
            if (split[1].startsWith("tt")) {
                // 头条统计平台注册统计
                EventUtils.setRegister("weixin", true);
            }
        }
    }

    @JavascriptInterface
    public void weixinLogin() {
    }

    @JavascriptInterface
    public void qqLogin() {
    }

    @JavascriptInterface
    public void payOrder(String jsonOrder) {
    }

    @JavascriptInterface
    public void screenShot() {
    }

    @JavascriptInterface
    public void setEvent(String eventId){
        // 自定义事件
        Tracking.setEvent(eventId);
    }

    @JavascriptInterface
    public void setOrder(String orderId, String orderName, String amount){ // 下单统计
        // Float.valueOf throws NumberFormatException for a non-numeric amount string, and the
        // order event is then not sent.
        Tracking.setOrder(orderId, orderName, Float.valueOf(amount));
    }

    @JavascriptInterface
    public void setLoginSuccessBusiness(String accountId){ // 登陆
        Tracking.setLoginSuccessBusiness(accountId);
        String channel = MyApplication.getInstance().getChannel();
        String[] split = channel.split("_");
        if(split.length > 1) {
            if (split[1].startsWith("tt")) {
                // 头条统计平台 登录统计
                EventUtils.setLogin("weixin", true);
            }
        }
    }

    @JavascriptInterface
    public void setPayment(String orderId, String paymentType, String currencyType, String virtualCurrencyAmount){ // 充值记录
        // The amount is parsed once and reused. The Tracking SDK gets the float, while EventUtils
        // gets it cast to int, which truncates, so "6.9" is reported as 6. A non-numeric string
        // throws before either call is made.
        final float amount = Float.valueOf(virtualCurrencyAmount);

        Tracking.setPayment(orderId, paymentType, currencyType, amount);

        String channel = MyApplication.getInstance().getChannel();
        String[] split = channel.split("_");
        if(split.length > 1) {
            if (split[1].startsWith("tt")) {
                // 头条统计平台充值统计
                EventUtils.setPurchase(null, null, null, 1, null, null, true, (int) amount);
            }
        }
    }

    @JavascriptInterface
    public void callCustomerServicePhone(String hotLine){
    }

    @JavascriptInterface
    public void qqCustomerService(String contactTemplateIdJsonData) {
    }

    @JavascriptInterface
    public void userChange(String url, String json){
    }

    @JavascriptInterface
    public String getChanelPay(){
        return MyApplication.getInstance().getChannel();
    }

    @JavascriptInterface
    public String getChanelGameId(){
        return MyApplication.getInstance().getGameId();
    }

    @JavascriptInterface
    public String getDeviceInfo(){
        return SystemUtil.getDeviceInfo();
    }


    @JavascriptInterface
    public boolean isQQInstalled(){
        String channel = MyApplication.getInstance().getChannel();
        // Channels with these three prefixes return false without asking the system, so the page
        // treats QQ as absent for them. Every other channel creates a Tencent instance and queries
        // it.
        if (channel.startsWith("haotianshenyu_")
                || channel.startsWith("yonghengjiangye_")
                || channel.startsWith("liulangsanjie_")) {
            return false;
        } else {
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getMyContext());
            return mTencent.isQQInstalled(MyApplication.getMyContext());
        }
    }

    @JavascriptInterface
    public boolean isWXAppInstalled(){
        String channel = MyApplication.getInstance().getChannel();
        if (channel.startsWith("haotianshenyu_")
            || channel.startsWith("yonghengjiangye_")
                || channel.startsWith("liulangsanjie_")) {
            return false;
        } else {
            // Relies on MyApplication.onCreate having already set the static mWxApi.
            return MyApplication.mWxApi.isWXAppInstalled();
        }
    }

    @JavascriptInterface
    public int appVersion() {
        return SystemUtil.VersionCode();
    }

    @JavascriptInterface
    public void setLocalValue(String key, String value) {
        SharedPreferences sp = MyApplication.getMyContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // commit writes synchronously before returning, into the same "SP" file that getLocalValue
        // reads.
        edit.putString(key, value).commit();
    }

    @JavascriptInterface
    public String getLocalValue(String key) {
        SharedPreferences sp = MyApplication.getMyContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        // A key that was never stored gives the empty string, not null.
        return sp.getString(key, "");
    }

    @JavascriptInterface
    public String getPakageName() {
        return SystemUtil.PackgeName();
    }


}
