/*
 * Holds the numeric service types, operations, command ids and request-id bounds used to build
 * Bluetooth device commands.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

public class BTCommandID {


    public static final int DEVICE_MANAGEMENT_ALARM_ENABLE = 9;              // switch
    public static final int DEVICE_MANAGEMENT_ALARM_TIME = 10;
    public static final int DEVICE_MANAGEMENT_ALARM_CYCLE = 11;

    /**
     * Request ids run from 0 to 255 inclusive, which fits one unsigned byte.
     */
    public static final int MIN_REQUEST_ID = 0;
    public static final int MAX_REQUEST_ID = 255;


    /**
     * Service types are used together with OPERATION_GET or OPERATION_POST and a command id from
     * the same service.
     */
    public static final int SERVICETYPE_DEVICE_MANAGEMENT = 1;
    public static final int SERVICETYPE_MOTION_DETECTION = 7;
    public static final int OPERATION_GET = 1;
    public static final int OPERATION_POST = 2;
    public static final int MOTION_DETECTION_REALTIME_FRAME = 48;

    public static final int MOTION_DETECTION_MOTION_TYPE = 15; // 0x0F
    public static final int MOTION_DETECTION_STEP = 16;        // 0x10
    public static final int MOTION_DETECTION_CALORIE = 17;     // 0x11
    public static final int MOTION_DETECTION_DISTANCE = 18;    // 0x12
    /**
     * These byte arrays are package-private, so only classes in btcommon can read them.
     */
    static final byte[] ROOT_IV_COMID = {0X00, 0X00, 0X00, 0X00, 0X00};
    static final byte[] C1_COMID = { 0X00, 0X00, 0X00, 0X00, 0X00};
    static final byte[] C2_COMID = {0X00, 0X00, 0X00, 0X00, 0X00};
    static final byte[] C1_COMID_2 = {0x00, 0x00, 0x00, 0x00};
    static final byte[] C2_COMID_2 = {0x00, 0x00, 0x00, 0x00};

    public static final int DEVICE_MANAGEMENT_ALARM_INDEX = 8;
}
