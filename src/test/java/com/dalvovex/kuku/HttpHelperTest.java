package com.dalvovex.kuku;

import static com.dalvovex.kuku.TestSupport.*;
import static org.junit.Assert.*;

import com.dalvovex.kuku.libs.network.http.HttpHelper;
import com.dalvovex.kuku.libs.network.http.common.MyOkHttp;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void postGivesTheServersDataOrItsFailure() throws Exception {
        AppServer server = server();
        server.received.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", 7);
        CallbackRecord offered = new CallbackRecord();
        HttpHelper.getInstance().doPostRequest("App/getUpgradeInfo", params, null, offered);
        CallbackRecord missing = new CallbackRecord();
        // Without a versionCode field the server answers code -1, and the callback records "-1
        // versionCode is required".
        HttpHelper.getInstance().doPostRequest("App/getUpgradeInfo", new HashMap<String, Object>(), null, missing);
        settle();

        assertTrue(server.received.get(0), server.received.get(0).startsWith("POST http://dev.example/App/getUpgradeInfo"));
        assertEquals(AppServer.RELEASE_NAME, ((JsonObject) offered.results.get(0)).get("versionName").getAsString());
        assertEquals(Arrays.<Object>asList("-1 versionCode is required"), missing.results);

        // A second loopback server that answers 200 with a plain-text body is swapped in as proxy
        // to exercise the non-JSON path.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            // 12 is the byte length of "Service busy".
            exchange.sendResponseHeaders(200, 12);
            exchange.getResponseBody().write("Service busy".getBytes());
            exchange.close();
        });
        busy.start();
        proxyTo(busy.getAddress().getPort());
        CallbackRecord notJson = new CallbackRecord();
        HttpHelper.getInstance().doPostRequest("App/getUpgradeInfo", params, null, notJson);
        settle();
        // Restores the shared proxy before the assertion, so a failure here does not send later
        // tests to the busy server.
        proxyTo(server.getPort());
        busy.stop(0);
        assertTrue(String.valueOf(notJson.results), ((String) notJson.results.get(0)).startsWith("0 "));
    }

    @Test
    public void httpErrorsReportTheStatusAndCancelledRequestsStaySilent() throws Exception {
        AppServer server = server();
        CallbackRecord notFound = new CallbackRecord();
        HttpHelper.getInstance().doPostRequest("App/none", new HashMap<String, Object>(), null, notFound);
        settle();
        assertEquals(Arrays.<Object>asList("404 fail status=404"), notFound.results);

        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        proxyTo(silent.getLocalPort());
        Object tag = new Object();
        CallbackRecord cancelled = new CallbackRecord();
        HttpHelper.getInstance().doPostRequest("App/getUpgradeInfo", new HashMap<String, Object>(), tag, cancelled);
        // accept blocks until the request's connection reaches the silent socket, so the cancel
        // below hits a call that is in flight.
        Socket inFlight = silent.accept();
        HttpHelper.getInstance().cancelRequest(tag);
        proxyTo(server.getPort());
        silent.close();
        settle();
        inFlight.close();
        // A cancelled call reports neither success nor failure.
        assertTrue(cancelled.results.isEmpty());
    }

    @Test
    public void executeWithoutUrlReportsALocalFailure() {
        CallbackRecord missingUrl = new CallbackRecord();
        // With no url the failure arrives synchronously, so no settle is needed before the
        // assertion.
        new MyOkHttp().post().execute(missingUrl);
        assertEquals(Arrays.<Object>asList("0 url can not be null !"), missingUrl.results);
    }
}
