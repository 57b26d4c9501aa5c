/*
 * A plain bean for the update-check values: three strings and an int dialog type, set through
 * setters and read back by getters. Nothing is checked or defaulted beyond Java's own defaults.
 */
package com.valdevik.therocktriadrs.notifupdate.notif;

/**
 * The values of the update JSON that NotifCheckerAssistant reads.
 */
public class NotifModel {
    private String checkUpdate, versionName, appPackageName;
    /**
     * Reads 0 until set.
     */
    private int updateDialogType;

    public String getCheckUpdate() {
        return checkUpdate;
    }

    public void setCheckUpdate(String checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public int getUpdateDialogType() {
        return updateDialogType;
    }

    public void setUpdateDialogType(int updateDialogType) {
        this.updateDialogType = updateDialogType;
    }
}
