package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

/**
 * Connection error code
 * <p>
 * <p>
 * used for operation command callback
 *
 */
public class ConnectErrorCode {
    public static final String KEY_CONNECT_ERROR_CODE = "connect_error_code";

    /**
     * This error code is returned when an exception that cannot be specified occurs.
     */
    public static final int UNKNOWN_ERROR_CODE = 1000000;

    //br system error
    public static final int SYSTEM_ERROR_BASE_CODE = 1000000;

    /**
     * System pair exception br
     */
    public static final int SYSTEM_PAIR_EXCEPTION_CODE_BR = 1001001;

    /**
     * System pairing spp error code.
     */
    public static final int SYSTEM_PAIR_SPP_ERROR_CODE_BR = 1001002;

    /**
     * BLE GATT exception
     */
    public static final int SYSTEM_GATT_EXCEPTION_CODE_BLE = 1002001;
    public static final int COMMAND_RESOLUTION_ERROR_CODE = 2100011;
    /**
     * A string, not an int code, so it can't be compared with getErrorCode().
     */
    public static final String SYSTEM_INTERFACE_FAILED = "0000";

    /**
     * The ble channel connection error code 1002113.
     */
    public static final int GATT_EXCEPTION_ERROR_CODE_133 = 1002113;

    //spp error errorCode error code
    public static final int SPP_ERROR_CODE_CONNECT = 1011002;
    /**
     * SPP codes differ only in the ten-thousands digit: 1011002 connect, 1021002 read, 1031002
     * send.
     */
    public static final int SPP_ERROR_CODE_READ = 1021002;
    public static final int SPP_ERROR_CODE_SEND = 1031002;

    //aw error  千位为3:3xxx
    /**
     * Unable to connect to the device for the first time; Paired? Yes
     */
    public static final int SYSTEM_CONNECT_ERROR_CODE_AW = 1003001;

    /**
     * No device was found; Paired? No
     */
    public static final int SYSTEM_NOT_FIND_DEVICE_AW = 1003002;


    /**
     * System codes use the 1xxxxxx range and handshake codes the 2xxxxxx range, e.g. 1001001
     * pairing exception vs 2010000 handshake timeout.
     */
    public static final int SHAKE_ERROR_BASE_CODE = 2000000;

    /**
     * Handshake timeout
     */
    public static final int SHAKE_TIMEOUT_ERROR_CODE = 2010000;

    public static final String CONNECTED_SUCCESS = "success";

    /**
     * Private commands failed
     */
    public static final int PRIVATE_COMMANDS_FAILED = 2010009;

    /**
     * System pairing timeout
     */
    public static final int SYSTEM_PAIR_TIMEOUT_ERROR_CODE = 2010001;

    /**
     * Static, so one value is shared by every connection in the process and the last setErrorCode
     * wins. It starts at UNKNOWN_ERROR_CODE, which equals SYSTEM_ERROR_BASE_CODE (1000000).
     */
    private static int conncetErrorCode = UNKNOWN_ERROR_CODE;

    /**
     * Starts at 0 and is one process-wide value, kept apart from the connect error code.
     */
    private static int writeErrorCode;

    /**
     * Holds only constants and static state, so it is never instantiated.
     */
    private ConnectErrorCode() {
    }

    /**
     * Get the connection error code
     *
     * @return Connection error code
     */
    public static int getErrorCode() {
        return conncetErrorCode;
    }

    /**
     * Sets the connection error code
     *
     * @param code connection error code
     */
    public static void setErrorCode(int code) {
        conncetErrorCode = code;
    }

    public static int getWriteErrorCode() {
        return writeErrorCode;
    }

    public static void setWriteErrorCode(int code) {
        writeErrorCode = code;
    }

}
