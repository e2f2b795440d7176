package com.dalvovex.kuku.modules.home.bean;

/**
 * The newer release that App/getUpgradeInfo offers.
 */
public class VersionUpdateInfo {
    /**
     * The names must match the keys of the server's data object.
     */
    public String versionName;
    public String content;
    public String downloadUrl;
}
