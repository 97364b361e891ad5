/*
 * Describes one supported device kind: a Bluetooth type, item type, app and no-auth flags, and two
 * name lists, all set and read through plain accessors.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.device;

/**
 * Supported device version information.
 */
public class SupportVersion {
    private int BTType;
    private int isApp = 0;
    private int deviceItemType;
    private String[] filterNames;
    private String[] goWatchChannels;
    private int noAuth = 0;

    public int getBTType() {
        return BTType;
    }

    public void setBTType(int BTType) {
        this.BTType = BTType;
    }

    public int getDeviceItemType() {
        return deviceItemType;
    }

    public void setDeviceItemType(int deviceItemType) {
        this.deviceItemType = deviceItemType;
    }

    public String[] getFilterNames() {
        return filterNames;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through this object.
     */
    public void setFilterNames(String[] filterNames) {
        this.filterNames = filterNames;
    }

    public int getIsApp() {
        return isApp;
    }

    public void setIsApp(int isApp) {
        this.isApp = isApp;
    }

    /**
     * Copies only BTType, deviceItemType and a clone of filterNames; in the copy, isApp and noAuth
     * are 0 and goWatchChannels is null. filterNames must be non-null here, or clone throws
     * NullPointerException.
     */
    public SupportVersion copy() {
        SupportVersion version = new SupportVersion();
        version.setBTType(this.getBTType());
        version.setDeviceItemType(this.getDeviceItemType());
        version.setFilterNames(this.getFilterNames().clone());
        return version;
    }

    public int getNoAuth() {
        return noAuth;
    }

    public void setNoAuth(int noAuth) {
        this.noAuth = noAuth;
    }

    /**
     * get goWatch channel names
     *
     * @return channel names
     */
    public String[] getGoWatchChannels() {
        return goWatchChannels;
    }

    /**
     * set goWatch channel names
     *
     * @param goWatchChannels channel names
     */
    public void setGoWatchChannels(String[] goWatchChannels) {
        this.goWatchChannels = goWatchChannels;
    }
}
