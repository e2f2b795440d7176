/*
 * Keeps one OkHttpClient shared by all instances, hands out GET and POST builders bound to it, and
 * cancels calls by tag. The first constructor call decides the client: a caller-given one, or a
 * default whose cookie jar writes response cookies into the WebView CookieManager and reads them
 * back from it for each request, so native calls and the WebView share one cookie store. Two
 * session cookies are also saved to the "cookie" preferences and sent in a "broadsend.cookie"
 * broadcast limited to this app. mHandler is the main-thread handler HttpCallback uses to deliver
 * failures.
 */
package com.dalvovex.kuku.libs.network.http.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.CookieManager;

import com.dalvovex.kuku.MyApplication;
import com.dalvovex.kuku.libs.network.http.protocol.GetRequestBuilder;
import com.dalvovex.kuku.libs.network.http.protocol.PostRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyOkHttp {
    /**
     * Static, so it is shared by every instance; once set, later constructors do not replace it.
     */
    private static OkHttpClient mOkHttpClient;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public OkHttpClient getOkHttpClient(){
        return mOkHttpClient;
    }

    public MyOkHttp() {
        this(null);
    }

    /**
     * Double-checked locking lets only the first constructor call create or accept the client; a
     * client passed to any later call is ignored.
     */
    public MyOkHttp(OkHttpClient client) {
        if (mOkHttpClient == null) {
            synchronized (MyOkHttp.class) {
                if (mOkHttpClient == null) {
                    if (client == null) {
                        // Shares cookies with the WebView and keeps the session ids in preferences
                        mOkHttpClient = new OkHttpClient().newBuilder().cookieJar(new CookieJar() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                // A response with an empty cookie list leaves both the WebView
                                // store and the preferences untouched.
                                if (cookies.size()>0){

                                    CookieManager cookieManager=CookieManager.getInstance();
                                    // Any response that sets cookies clears all WebView cookies
                                    // before the new ones are added.
                                    cookieManager.removeAllCookies(null);
                                    SharedPreferences kukuPre = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = kukuPre.edit();
                                    Intent intent=new Intent("broadsend.cookie");
                                    // Limiting the intent to this app's package means only
                                    // receivers inside the app get the session values.
                                    intent.setPackage(MyApplication.getMyContext().getPackageName());
                                    for (Cookie cookie : cookies) {
                                        String cookieString=cookie.name()+"="+cookie.value();
                                        CookieManager.getInstance().setCookie("."+cookie.domain(),cookieString);
                                        // Only these two names go to preferences and the
                                        // broadcast; any other cookie is kept just in the WebView
                                        // store.
                                        if (cookie.name().equals("dalvovex_sid")||cookie.name().equals("dalvovex_tid")){
                                            editor.putString(cookie.name(),cookie.value());
                                            intent.putExtra(cookie.name(),cookie.value());
                                        };
                                    }
                                    // commit writes synchronously, so the values are stored before
                                    // the broadcast goes out.
                                    editor.commit();
                                    MyApplication.getMyContext().sendBroadcast(intent);
                                }
                            }

                            @Override
                            public List<Cookie> loadForRequest(HttpUrl url) {
                                List<Cookie> cookies = new ArrayList<>();
                                // Looked up by host alone, giving every cookie the WebView holds
                                // for that host as one string such as "a=1; b=2".
                                String cookie = CookieManager.getInstance().getCookie(url.host());
                                if (cookie == null) {
                                    return cookies;
                                }
                                // Example: "a=1; b=2" splits into "a=1" and " b=2", each then
                                // parsed against the request URL.
                                String[] split = cookie.split(";");
                                for (int i = 0; i <split.length ; i++) {

                                    // A piece without "=" (a nameless cookie) can't be sent as an
                                    // OkHttp cookie and is skipped.
                                    int index = split[i].indexOf("=");
                                    if (index < 0) continue;
                                    String cookieName = split[i].substring(0,index);

                                    Log.v("1","cookieName:"+cookieName);
                                    // Cookie.parse returns null for a piece it rejects, e.g. one
                                    // with non-ASCII text; such a piece is skipped too.
                                    Cookie parsed = Cookie.parse(url, split[i]);
                                    if (parsed != null) cookies.add(parsed);
                                }
                                return cookies;
                            }
                        }).build();

                    } else {
                        mOkHttpClient = client;
                    }
                }
            }
        }
    }


    /**
     * Each call returns a new builder, so settings made on one request do not carry over to the
     * next.
     */
    public GetRequestBuilder get() {
        return new GetRequestBuilder(this);
    }

    public PostRequestBuilder post() {
        return new PostRequestBuilder(this);
    }

    /**
     * tag must not be null, since equals is called on it for every call checked.
     */
    public void cancel(Object tag) {
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        // Queued and running calls are both checked, since a call still waiting for a dispatcher
        // slot appears only in the queued list.
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

}
