/*
 * Answers whether HiChain 3 is on for a device by asking HiChain3GroupManager's shared instance.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

public class HiChain3CommandUtil {
    public static boolean isHiChain3DeviceOn(String deviceIdentify) {
        return HiChain3GroupManager.getInstance().isHiChain3On(deviceIdentify);
    }
}
