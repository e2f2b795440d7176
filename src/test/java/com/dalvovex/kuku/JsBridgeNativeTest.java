/*
 * Checks the JavaScript bridge. Tracking events reach the Tracking SDK on both channels tried, but
 * reach EventUtils only on the tt01 channel and not on gdt01. App and device details come from the
 * manifest and the package, and local values round-trip through the bridge.
 */
package com.dalvovex.kuku;

import static com.dalvovex.kuku.TestSupport.*;
import static org.junit.Assert.*;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeNativeTest {

    @Test
    public void statisticsReachTheTrackingSdkAndToutiaoOnlyOnATtChannel() throws Exception {
        JsBridgeNative bridge = bridge(start().get());
        // Cleared here, so the lists hold only the calls made below.
        Tracking.calls.clear();
        EventUtils.calls.clear();
        bridge.setRegisterWithAccountID("a1");
        bridge.setLoginSuccessBusiness("a1");
        bridge.setPayment("o1", "weixin", "CNY", "6.5");
        bridge.setEvent("e1");
        bridge.setOrder("o1", "gold", "6.5");

        assertEquals(Arrays.asList(
                Arrays.asList("setRegisterWithAccountID", "a1"),
                Arrays.asList("setLoginSuccessBusiness", "a1"),
                Arrays.asList("setPayment", "o1", "weixin", "CNY", 6.5f),
                Arrays.asList("setEvent", "e1"),
                Arrays.asList("setOrder", "o1", "gold", 6.5f)), Tracking.calls);
        assertEquals(Arrays.asList(
                Arrays.asList("setRegister", "weixin", true),
                Arrays.asList("setLogin", "weixin", true),
                Arrays.asList("setPurchase", null, null, null, 1, null, null, true, 6)), EventUtils.calls);

        // After switching to a gdt01 channel, three more Tracking calls raise the count from 5 to
        // 8, and EventUtils gets no new calls.
        setChannel("liulangsanjie_gdt01");
        bridge.setRegisterWithAccountID("a2");
        bridge.setLoginSuccessBusiness("a2");
        bridge.setPayment("o2", "weixin", "CNY", "1");
        assertEquals(8, Tracking.calls.size());
        assertEquals(3, EventUtils.calls.size());
    }

    @Test
    public void appAndDeviceInfoComeFromTheManifestPackageAndDevice() throws Exception {
        JsBridgeNative bridge = bridge(start().get());
        assertEquals("liulangsanjie_tt01", bridge.getChanelPay());
        assertEquals("1063", bridge.getChanelGameId());
        // appVersion returns the integer versionCode 7, while the device info carries the version
        // name 2.2.1.
        assertEquals(7, bridge.appVersion());
        assertEquals("com.dalvovex.kuku.liulangsanjie", bridge.getPakageName());
        String info = bridge.getDeviceInfo();
        assertTrue(info, info.contains("packgeName=com.dalvovex.kuku.liulangsanjie"));
        assertTrue(info, info.contains("appVersion=2.2.1"));
        assertTrue(info, info.contains("appName=Kuku"));
    }

    @Test
    public void localValuesAreReadBackAndAnUnknownKeyGivesEmpty() throws Exception {
        JsBridgeNative bridge = bridge(start().get());
        bridge.setLocalValue("music", "off");
        assertEquals("off", bridge.getLocalValue("music"));
        // An unset key gives the empty string, not null.
        assertEquals("", bridge.getLocalValue("never-set"));
    }
}
