package com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.btlinklayerwrap;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceSliceResponse;

import java.util.ArrayList;
import java.util.List;

/** Link-layer framing: a payload becomes frames to write, a received frame becomes slices. */
public abstract class BTDeviceDataWrapBase {
    public abstract ArrayList<byte[]> wrapCommandPackets(int length, byte[] data);

    public abstract List<BTDeviceSliceResponse> parseResponsePacket(int responsePacketLength, byte[] responsePacket);
}
