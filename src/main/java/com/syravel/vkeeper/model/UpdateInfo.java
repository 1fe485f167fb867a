/*
 * Read-only holder for the version-check reply, filled only by reflective deserialization such as
 * Gson, which matches JSON keys to field names, so download_url and plan_alert must keep that
 * spelling.
 */
package com.syravel.vkeeper.model;

/**
 * 版本信息：{"app","phoneWare","type","description","download_url","newVersion","plan_alert"};
 * newVersion is a versionCode in decimal.
 */
public class UpdateInfo {

    private String app;
    private String phoneWare;
    private int type;
    private String description;
    private String download_url;
    /**
     * Kept as text, so callers must parse it as a decimal number before comparing versions, since
     * a string comparison puts "10" before "9".
     */
    private String newVersion;
    private boolean plan_alert;

    public String getApp() {
        return app;
    }

    public String getPhoneWare() {
        return phoneWare;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isPlan_alert() {
        return plan_alert;
    }
}
