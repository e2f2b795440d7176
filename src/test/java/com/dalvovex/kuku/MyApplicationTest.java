/*
 * Tests MyApplication's manifest-driven values: the channel, game id and SDK ids. It also tests
 * game ids chosen by channel and HostManager.environment, and the QQ and WeChat checks that answer
 * false on three named channels.
 */
package com.dalvovex.kuku;

import static com.dalvovex.kuku.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.dalvovex.kuku.libs.network.http.HostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsAsTheManifestConfiguresIt() {
        MyApplication app = MyApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertEquals("liulangsanjie_tt01", app.getChannel());
        assertEquals("1063", app.getGameId());
        assertEquals("100000000", app.getQqAppId());
        assertEquals("wx0000000000000000", app.getWxAppId());
        assertTrue(MyApplication.mWxApi.getClass().getName().startsWith("com.tencent.mm.opensdk."));
    }

    @Test
    public void gameIdFollowsTheChannelAndTheEnvironment() {
        setChannel("zongjiexianjie_tt01");
        // zongjiexianjie_tt01 maps to 113 under environment 1 and to 997 under environment 3; with
        // environment still 3, game_2048 gives 118 and an unlisted channel gives "0".
        HostManager.environment = 1;
        assertEquals("113", MyApplication.getInstance().getGameId());
        HostManager.environment = 3;
        assertEquals("997", MyApplication.getInstance().getGameId());
        setChannel("game_2048");
        assertEquals("118", MyApplication.getInstance().getGameId());
        setChannel("other_tt01");
        assertEquals("0", MyApplication.getInstance().getGameId());
    }

    @Test
    public void qqAndWeChatChecksAreFalseOnTheNamedChannelsAndAskTheSdksElsewhere() throws Exception {
        JsBridgeNative bridge = bridge(start().get());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named com.tencent.mobileqq makes the QQ check true on channels
        // where the check is not forced to false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        for (String channel : new String[]{"haotianshenyu_tt01", "yonghengjiangye_tt01", "liulangsanjie_tt01"}) {
            setChannel(channel);
            assertFalse(bridge.isQQInstalled());
            assertFalse(bridge.isWXAppInstalled());
        }
        setChannel("xiuzhenjie_tt01");
        assertTrue(bridge.isQQInstalled());
        // WeChat stays false even off the named channels, with only the QQ package installed.
        assertFalse(bridge.isWXAppInstalled());
    }
}
