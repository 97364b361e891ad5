/*
 * Single-method callback that hands back a status code with the raw reply bytes.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback;

public interface IDataResponseCallback {
    void onResponse(int status, byte[] data);
}
