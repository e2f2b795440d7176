package com.tencent.tauth;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the QQ SDK, which no registry serves: only the install check, asked of the package
 * manager.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
