/*
 * Shared helpers for the Robolectric tests. They start the proxy server and select environment 3,
 * build and set up HomeActivity, and reach its WebView and bridge. They also change the manifest
 * channel, redirect the proxy port, and wait until requests and the main looper are quiet.
 */
package com.dalvovex.kuku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvovex.kuku.libs.network.http.HostManager;
import com.dalvovex.kuku.libs.network.http.common.MyOkHttp;
import com.dalvovex.kuku.modules.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import appserver.AppServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Points the app at the server stand-in and runs its screen as a phone would.
 */
class TestSupport {

    static AppServer server() throws Exception {
        AppServer server = AppServer.proxy();
        // Set on every call, because tests such as MyApplicationTest change the environment.
        HostManager.environment = 3;
        return server;
    }

    static ActivityController<HomeActivity> start() throws Exception {
        server();
        // setup drives the activity through create and resume, so the requests from onCreate are
        // already enqueued when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    static WebView webView(HomeActivity activity) {
        // The WebView is the only child of the content frame, where setContentView placed it.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static JsBridgeNative bridge(HomeActivity activity) {
        return (JsBridgeNative) shadowOf(webView(activity)).getJavascriptInterface("JsBridgeNative");
    }

    static void setChannel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    static void settle() throws InterruptedException {
        Dispatcher dispatcher = client().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Three idle checks in a row are required, because a callback posted to the looper can
        // start a new request just after the dispatcher emptied.
        while (quiet < 3) {
            // Fails the test after 15 seconds instead of hanging.
            assertTrue("requests still running", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /** Sends the next connections through another proxy port, e.g. a closed or a silent one. */
    static void proxyTo(int port) throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Evicting pooled connections makes the next calls open new ones through the new port.
        client().connectionPool().evictAll();
    }

    static OkHttpClient client() {
        return new MyOkHttp().getOkHttpClient();
    }
}
