/*
 * Launcher screen that shows the game page in a WebView with a JavaScript bridge and an
 * app-specific user agent. It then sends a statistics report and an update check, and a non-null
 * update result opens a dialog. A broadcast with the action broadsend.cookie rebuilds the user
 * agent. onDestroy unregisters that receiver and cancels the requests tagged with this activity.
 */
package com.dalvovex.kuku.modules.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvovex.kuku.JsBridgeNative;
import com.dalvovex.kuku.SystemUtil;
import com.dalvovex.kuku.base.callback.ReqDataCallback;
import com.dalvovex.kuku.libs.network.http.HostManager;
import com.dalvovex.kuku.libs.network.http.HttpHelper;
import com.dalvovex.kuku.modules.home.bean.VersionUpdateInfo;
import com.dalvovex.kuku.modules.home.model.StatisticsService;
import com.dalvovex.kuku.modules.home.model.VersionUpdateModel;

/**
 * 启动页: 打开游戏页面
 */
public class HomeActivity extends Activity {

    private WebView mWebView;
    private String mDefaultUA;

    // 会话 cookie 更新后, UA 带上新的 sid/tid
    private BroadcastReceiver mCookieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUserAgent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Kept once, so each rebuild appends the app part to the WebView's own user agent and does
        // not stack it onto an earlier result.
        mDefaultUA = mWebView.getSettings().getUserAgentString();
        // Runs after mDefaultUA is read and before loadUrl, so the first page request already
        // carries the app part.
        setUserAgent();
        mWebView.addJavascriptInterface(new JsBridgeNative() {
        }, "JsBridgeNative");
        mWebView.loadUrl(HostManager.getBasicUrl());
        registerReceiver(mCookieReceiver, new IntentFilter("broadsend.cookie"));

        new StatisticsService(this).statisticsPlatform();
        new VersionUpdateModel(this).getUpdateInfo(new ReqDataCallback<VersionUpdateInfo>() {
            @Override
            public void onSucceeded(int page, VersionUpdateInfo resData) {
                // Null data means the server offers nothing newer, so no dialog appears.
                if (resData != null) {
                    showUpdateDialog(resData);
                }
            }

            @Override
            public void onFailed(int cmd, String msg) {
            }
        });
    }

    private void setUserAgent() {
        mWebView.getSettings().setUserAgentString(mDefaultUA + " " + SystemUtil.formatUA());
    }

    private void showUpdateDialog(final VersionUpdateInfo info) {
        new AlertDialog.Builder(this)
                .setTitle(info.versionName)
                .setMessage(info.content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // downloadUrl goes out as an ACTION_VIEW intent, so the system chooses
                        // which app opens it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mCookieReceiver);
        // Cancels calls whose tag is this activity, so a late update result cannot open a dialog
        // for a destroyed screen; HomeActivityTest checks that those calls end up cancelled.
        HttpHelper.getInstance().cancelRequest(this);
        super.onDestroy();
    }
}
