package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

/**
 * Link layer version
 */
public class LinkLayerVersion {
    /**
     * Version 0
     */
    public static final int LINK_LAYER_V0 = 0;
    /**
     * Version 1
     */
    public static final int LINK_LAYER_V1 = 1;
    /**
     * Version 2
     */
    public static final int LINK_LAYER_V2 = 2;

    /**
     * Unknown version
     */
    public static final int LINK_LAYER_UNKNOWN = -1;
}
