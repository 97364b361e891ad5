package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

/**
 * 处理数据回调
 */
public class BTDeviceSliceResponse {
    /**
     * Whether it is sliced
     */
    public boolean sliced = false;
    /**
     * Processing succeeded
     */
    public boolean success = true;

    /**
     * Total length of data to be received
     */
    public int totalLength = 0;

    /**
     * Whether all data has been received
     */
    public boolean receivedAll = true;

    /**
     * Returns the specified data
     */
    public byte[] data = null;

}
