/*
 * Robolectric tests of the launcher screen against the in-process server. They cover the loaded
 * page and user agent, the update prompt and its download intent, and the statistics report with
 * and without a public IP. They also cover session cookies reaching preferences, WebView cookies
 * and later requests, and cancellation when the activity is destroyed. Each test starts the
 * activity through TestSupport and waits in settle until the network and the main looper are
 * quiet. A ServerSocket that accepts connections but never answers serves as the proxy when calls
 * must stay in flight.
 */
package com.dalvovex.kuku;

import static com.dalvovex.kuku.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvovex.kuku.libs.network.http.HttpHelper;
import com.dalvovex.kuku.modules.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startLoadsTheGamePageWithTheAppUserAgentAndTheBridge() throws Exception {
        WebView webView = webView(start().get());

        // dev.example is the basic URL under environment 3, which TestSupport.server sets.
        assertEquals("http://dev.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" " + SystemUtil.formatUA()));
        assertTrue(shadowOf(webView).getJavascriptInterface("JsBridgeNative") instanceof JsBridgeNative);
    }

    @Test
    public void updatePromptOpensTheDownloadOnlyWhenANewerVersionIsOffered() throws Exception {
        start();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The default installed versionCode, 7 as the statistics test shows, is below
        // AppServer.RELEASE_CODE 8, so the server offers 2.2.2.
        assertEquals(AppServer.RELEASE_NAME, shadowOf(dialog).getTitle());
        assertEquals("Version 2.2.2 is out.", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dev.example/download/kuku-2.2.2.apk", download.getDataString());

        dialog.dismiss();
        ShadowAlertDialog.reset();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Raising the installed versionCode to 8 makes the server answer with null data, so the
        // second start shows no dialog; reset clears the first dialog from getLatestAlertDialog.
        info.versionCode = AppServer.RELEASE_CODE;
        start();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void statisticsReportCarriesThePublicIpAndTheDeviceDetails() throws Exception {
        AppServer server = server();
        server.reports.clear();
        start();
        settle();

        Map<String, String> report = server.reports.get(0);
        // The lookup GET also passes through the proxy server, which answers with the caller's
        // loopback address.
        assertEquals("127.0.0.1", report.get("ip"));
        assertEquals("liulangsanjie_tt01", report.get("channel"));
        assertEquals("7", report.get("versionCode"));
        assertEquals("2.2.1", report.get("appVersion"));
        assertEquals("Kuku", report.get("appName"));
        assertEquals("com.dalvovex.kuku.liulangsanjie", report.get("packgeName"));
        assertEquals("", report.get("imei"));
        assertEquals(11, report.size());
    }

    @Test
    public void statisticsReportGoesOutWithEmptyIpWhenTheLookupFails() throws Exception {
        AppServer server = server();
        server.reports.clear();
        // Port 0 takes any free port, and a backlog of 10 lets the client connect even though
        // nothing ever answers.
        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        proxyTo(silent.getLocalPort());
        // Only the calls started during start go to the silent port. Switching back first means
        // the report, sent after the lookup fails, reaches the server.
        start();
        proxyTo(server.getPort());
        for (Call call : client().dispatcher().runningCalls()) {
            call.cancel(); // the lookup fails; the report then goes to the server
        }
        silent.close();
        settle();

        assertEquals("", server.reports.get(0).get("ip"));
        assertEquals("liulangsanjie_tt01", server.reports.get(0).get("channel"));
    }

    @Test
    public void sessionCookiesReachTheWebViewPreferencesUserAgentAndNextRequest() throws Exception {
        AppServer server = server();
        HomeActivity activity = start().get();
        settle();

        // The first POST gets Set-Cookie from the server, and the app stores the sid in the cookie
        // preferences, copies it into CookieManager and broadcasts it.
        String sid = RuntimeEnvironment.getApplication().getSharedPreferences("cookie", 0).getString("dalvovex_sid", null);
        assertNotNull(sid);
        assertTrue(CookieManager.getInstance().getCookie("dev.example").contains("dalvovex_sid=" + sid));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(sid, broadcasts.get(broadcasts.size() - 1).getStringExtra("dalvovex_sid"));
        assertTrue(webView(activity).getSettings().getUserAgentString().contains("/" + sid + "/"));

        CookieManager.getInstance().setCookie("dev.example", "flag"); // a piece without "="
        CookieManager.getInstance().setCookie("dev.example", "nick=\u5c0f\u660e"); // one OkHttp won't parse
        // The index is taken before the call, so received.get(before) is exactly this POST.
        int before = server.received.size();
        HttpHelper.getInstance().doPostRequest("App/getUpgradeInfo", new HashMap<String, Object>(), null,
                new CallbackRecord());
        settle();
        String last = server.received.get(before);
        // The later POST still carries the sid even with the two odd cookies added to the WebView
        // store.
        assertTrue(last, last.contains("cookie=dalvovex_sid=" + sid));
    }

    @Test
    public void leavingTheScreenCancelsItsRequests() throws Exception {
        AppServer server = server();
        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // The silent proxy keeps the startup calls running, so they are still in the dispatcher
        // when the activity is destroyed.
        proxyTo(silent.getLocalPort());
        ActivityController<HomeActivity> controller = start();
        List<Call> tagged = new ArrayList<>();
        for (Call call : client().dispatcher().runningCalls()) {
            // Identity match: the activity object itself is the tag its requests carry.
            if (call.request().tag() == controller.get()) {
                tagged.add(call);
            }
        }
        assertFalse(tagged.isEmpty());

        controller.destroy();
        for (Call call : tagged) {
            assertTrue(call.isCanceled());
        }
        // Cancels whatever else the silent port still holds, so settle can finish once the proxy
        // points back.
        for (Call call : client().dispatcher().runningCalls()) {
            call.cancel();
        }
        proxyTo(server.getPort());
        silent.close();
        settle();
        // The update call was cancelled, so no dialog appears even after the looper drains.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
