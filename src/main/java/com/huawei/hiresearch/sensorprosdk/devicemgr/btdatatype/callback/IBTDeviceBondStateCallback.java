/*
 * Receives the address of each device whose bond becomes none, from the receiver BTDeviceMgrUtil
 * registers.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback;

public interface IBTDeviceBondStateCallback {
    void onBTDeviceBondNone(String deviceIdentify);
}
