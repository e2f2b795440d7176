package com.dalvovex.kuku;

import static com.dalvovex.kuku.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import appserver.AppServer;

/**
 * The README's start command: opens the launcher screen against the server stand-in and prints
 * what the screen holds and what the server received. Not a test (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A single server serves the whole JVM, so received also holds requests from earlier runs
        // in the same JVM.
        AppServer server = server();
        WebView webView = webView(TestSupport.start().get());
        // Waits until the update answer and the reports are done before printing.
        settle();
        System.out.println("page:       " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // There is no dialog when no newer version is offered.
        if (dialog != null) {
            System.out.println("update:     " + shadowOf(dialog).getTitle() + " - "
                    + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        for (String request : server.received) {
            System.out.println("server got: " + request);
        }
    }
}
