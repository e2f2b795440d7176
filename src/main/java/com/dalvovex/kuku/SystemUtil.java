/*
 * Gathers app and device facts through static methods: package info, signature, label, version,
 * telephony and SIM ids, Android ID, MAC, locale, screen size and build strings. All of them share
 * one context and PackageManager captured when the class loads. getDeviceInfo packs most of these
 * into a map string for the JS bridge. formatUA joins them with the channel, game id and two
 * cookie values into a slash-separated user-agent tag. Failed lookups give null or 0, which
 * formatUA replaces with "#" for its text fields.
 */
package com.dalvovex.kuku;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SystemUtil {

    /**
     * These initialisers run once, when the class is first used. If MyApplication.onCreate has not
     * yet stored the context, it is null here, the next line throws, and the class fails to load.
     */
    static Context context = MyApplication.getMyContext();
    static PackageManager pm = context.getPackageManager();
    static String packname = context.getPackageName();

// 检查是否缺少权限
    private static boolean lacksPermission(String mPermission) {
        // Only an explicit PERMISSION_DENIED counts as lacking; a granted permission gives false.
        if (ContextCompat.checkSelfPermission(MyApplication.getMyContext(), mPermission) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

    public static String[] AppPremission(){
        try {
            PackageInfo pi = pm.getPackageInfo(packname, PackageManager.GET_PERMISSIONS);
            return pi.requestedPermissions;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String AppSignature(){
        try {
            PackageInfo pi = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);

            Signature[] s = pi.signatures;

            // Only the first signing certificate is returned, as its hex character string.
            return s[0].toCharsString();

        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static Drawable AppIcon(){

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            return ai.loadIcon(pm);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String AppName(){

        try {
            String name = pm.getApplicationInfo(packname, 0).loadLabel(pm).toString();
            // URL-encoding the label turns spaces into "+" and characters such as "/" or non-ASCII
            // text into %XX escapes. As a result, the name cannot add an extra slash separator in
            // formatUA.
            name = URLEncoder.encode(name, "UTF-8");
            return name;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int VersionCode(){
        int versionCode = 0;
        try {
            // Stays 0 if the lookup fails. VersionName and PackgeName keep null in the same case.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static String VersionName(){
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String PackgeName(){
        String packgeName = null;
        try {
            packgeName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packgeName;
    }

    public static String IMEI(){
        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = null;
        // Each telephony getter returns null unless READ_PHONE_STATE is granted, in which case the
        // system call is skipped entirely.
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            IMEI =  mTm.getDeviceId();
        }
        return IMEI;
    }

    public static String IMSI(){
        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = null;
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            IMSI =mTm.getSubscriberId();
        }
        return IMSI;
    }


    public static String Num(){
        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String Num = null;

        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            Num = mTm.getLine1Number();
        }
        return Num;

    }
    public static String SN(){
        String serial = Build.SERIAL;
        //后面的是系统属性
        String sn = null;
            try {

                   // android.os.SystemProperties is not in the public SDK, so it is reached by
                   // reflection. Its get method is static, so the receiver passed to invoke is
                   // ignored. Any failure, including a missing class or method, is caught and
                   // leaves sn null.
                   Class<?> c =Class.forName("android.os.SystemProperties");
                    Method get =c.getMethod("get", String.class);
                    sn =(String)get.invoke(c, "ro.serialno");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sn;

    }

    public static String SIM(){
        TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String SIM = null;
        if (!lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            SIM = mTm.getSimSerialNumber();
        }
        return SIM;
    }

    public static String ID(){
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String MAC(){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reads the MAC address from the current Wi-Fi connection info.
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String Country(){
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String Language(){
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // "zh" with country "CN" gives "Simplified Chinese", and "zh" with any other country, such
        // as "TW", gives "Traditional Chinese". Other languages return their plain code, for
        // example "en".
        if (language.equals("zh")) {
            if (country.equals("CN")) {
                language = "Simplified Chinese";
            } else {
                language = "Traditional Chinese";
            }
        }
        return language;
    }

    public static int Height(){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int Width(){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE; // 得到系统版本
    }

    public static String getSystemModel() {
        return Build.MODEL; // 手机型号
    }

    public static String getDeviceBrand() {
        return Build.BRAND; // 手机品牌
    }

    public static String getDeviceInfo(){

        // A raw HashMap is used, so toString yields "{key=value, ...}" in hash order rather than
        // insertion order, and null values print as "null". versionCode is stored as an Integer,
        // and resolution puts width first, for example "1080X1920".
        Map map = new HashMap();

        map.put("imei",IMEI());//IMEI
        map.put("deviceId",ID());//Android_id
        map.put("mac",MAC());//MAC
        map.put("appVersion",VersionName());//版本号
        map.put("appName",AppName());//应用名
        map.put("imsi",IMSI());//imsi
        map.put("phoneNum",Num());//电话号码
        map.put("packgeName",PackgeName());//包名
        map.put("sn",SN());//sn
        map.put("versionCode",VersionCode());//版本号
        map.put("resolution", Integer.toString(Width())+"X"+Integer.toString(Height()));

        map.put("systemVersion", getSystemVersion());
        map.put("phoneModel", getSystemModel());
        map.put("deviceBrand", getDeviceBrand());

        return map.toString();
    }

    // 获取wifi连接是的IP
    public static String getIp() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); //获取wifi服务
        if (!wifiManager.isWifiEnabled()) {
            //判断wifi是否开启
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    // 格式化UA数据
    public static String formatUA() {
        // KUKU_APP(Android/appName/包名/渠道号/versionCode/versionName/imei/ID/mac地址/imsi/手机号/sn/systemVersion/phoneModel/deviceBrand/gameId/sid/tid)
        String uaFormat = "KUKU_APP(Android/%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s)";
        // Each text field that is null or empty becomes "#", so all 17 slots hold a value and
        // every field keeps its position.
        String appName = AppName();
        if (appName == null || appName.equals("")) {
            appName = "#";
        }

        String packgeName = PackgeName();
        if (packgeName == null || packgeName.equals("")) {
            packgeName = "#";
        }
        String channel = MyApplication.getInstance().getChannel();
        if (channel == null || channel.equals("")) {
            channel = "#";
        }
        // VersionCode falls back to 0 rather than null, so no placeholder is needed. gameId
        // likewise always has a value, "0" at the least.
        String versionCode = SystemUtil.VersionCode() + "";

        String versionName = VersionName();
        if (versionName == null || versionName.equals("")) {
            versionName = "#";
        }

        String imei = IMEI();
        if (imei == null || imei.equals("")) {
            imei = "#";
        }
        String id = ID();
        if (id == null || id.equals("")) {
            id = "#";
        }

        String mac = MAC();
        if (mac == null || mac.equals("")) {
            mac = "#";
        }

        String imsi = IMSI();
        if (imsi == null || imsi.equals("")) {
            imsi = "#";
        }

        String num = Num();
        if (num == null || num.equals("")) {
            num = "#";
        }

        String sn = SN();
        if (sn == null || sn.equals("")) {
            sn = "#";
        }

        String systemVersion = getSystemVersion();
        if (systemVersion == null || systemVersion.equals("")) {
            systemVersion = "#";
        }

        String phoneModel = getSystemModel();
        if (phoneModel == null || phoneModel.equals("")) {
            phoneModel = "#";
        }

        String deviceBrand = getDeviceBrand();
        if (deviceBrand == null || deviceBrand.equals("")) {
            deviceBrand = "#";
        }

        String gameId = MyApplication.getInstance().getGameId();

        SharedPreferences  cookie = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        // The sid and tid come from the "cookie" preferences file, which is separate from the
        // bridge's "SP" file, and default to "#" when absent.
        String dalvovexSid = cookie.getString("dalvovex_sid", "#");
        String dalvovexTid = cookie.getString("dalvovex_tid", "#");


        String result = uaFormat;
        // The outer template has 17 %s slots after "Android/". appName fills the first one bare,
        // and each later value gets a "/" prefix through slot, giving for example
        // "KUKU_APP(Android/name/pkg/channel/7/2.2.1/#/...)". Values are passed as format
        // arguments, so a "%" inside one is copied literally.
        String slot = "/%s";

        result = String.format(result, appName,
                String.format(slot, packgeName),
                String.format(slot, channel),
                String.format(slot, versionCode),
                String.format(slot, versionName),
                String.format(slot, imei),
                String.format(slot, id),
                String.format(slot, mac),
                String.format(slot, imsi),
                String.format(slot, num),
                String.format(slot, sn),
                String.format(slot, systemVersion),
                String.format(slot, phoneModel),
                String.format(slot, deviceBrand),
                String.format(slot, gameId),
                String.format(slot, dalvovexSid),
                String.format(slot, dalvovexTid)
                );

        return result;
    }
}
