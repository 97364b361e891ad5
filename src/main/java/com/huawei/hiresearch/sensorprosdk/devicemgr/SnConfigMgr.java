/*
 * Keeps one serial-number string for the whole process, behind an eagerly created singleton.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr;

public class SnConfigMgr {
    private static final SnConfigMgr ourInstance = new SnConfigMgr();

    /**
     * Static, so a value set through any instance is what every caller reads; it stays null until
     * setSn runs.
     */
    private static String sn = null;

    public static SnConfigMgr getInstance() {
        return ourInstance;
    }

    private SnConfigMgr() {
    }

    public static SnConfigMgr getOurInstance() {
        return ourInstance;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
