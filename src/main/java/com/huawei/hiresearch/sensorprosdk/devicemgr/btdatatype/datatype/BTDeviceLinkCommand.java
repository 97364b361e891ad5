package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

import java.util.ArrayList;

/**
 * Link command made up of data packets.
 */
public class BTDeviceLinkCommand {
    /**
     * Packets of the link command.
     */
    public ArrayList<byte[]> packets;


    /**
     * Keeps the caller's list itself, not a copy, so later changes by either side are shared.
     */
    public BTDeviceLinkCommand(ArrayList<byte[]> packets, boolean unusedFlag) {
        super();
        this.packets = packets;
    }
}
