/*
 * Checks the layout of formatUA, with "#" for absent session ids and the stored dalvovex_sid and
 * dalvovex_tid in the last two slots, and checks that getDeviceInfo reads the app label from a
 * string resource.
 */
package com.dalvovex.kuku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @Test
    public void userAgentShowsHashForMissingValuesAndTheStoredSessionIds() {
        String ua = SystemUtil.formatUA();
        assertTrue(ua, ua.startsWith("KUKU_APP(Android/Kuku/com.dalvovex.kuku.liulangsanjie/liulangsanjie_tt01/7/2.2.1/#/"));
        assertTrue(ua, ua.endsWith("/1063/#/#)"));

        MyApplication.getInstance().getSharedPreferences("cookie", 0).edit()
                .putString("dalvovex_sid", "s1").putString("dalvovex_tid", "t1").commit();
        assertTrue(SystemUtil.formatUA().endsWith("/1063/s1/t1)"));

        ApplicationInfo info = shadowOf(MyApplication.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(MyApplication.getInstance().getPackageName()).applicationInfo;
        // With no inline label, the label resource, Android's OK string, is resolved, which gives
        // appName=OK.
        info.nonLocalizedLabel = null; // the label given as a string resource
        info.labelRes = android.R.string.ok;
        assertTrue(SystemUtil.getDeviceInfo().contains("appName=OK"));
    }
}
