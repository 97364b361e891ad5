package com.huawei.hiresearch.sensorprosdk.service.capacity;

/**
 * Service and command identifiers for the capability query. The *_REQUEST_TYPE values are separate
 * from the command IDs: the service and command request types both equal 1, so they can only be
 * told apart by the command sent with them (COMMAND_ID_SUPPORT_SERVICE_REQUEST 0x02 or
 * COMMAND_ID_SUPPORT_COMMAND_REQUEST 0x03).
 */
public class CapacityConstants {

    /**
     * service request type
     */
    final public static int COMMAND_ID_SUPPORT_SERVICE_REQUEST_TYPE = 1;

    /**
     * command request type
     */
    final public static int COMMAND_ID_SUPPORT_COMMAND_REQUEST_TYPE = 1;
    /**
     * service id request type
     */
    final public static int COMMAND_ID_SUPPORT_COMMAND_REQUEST_SERVICE_ID_TYPE = 2;
    /**
     * command list request type
     */
    final public static int COMMAND_ID_SUPPORT_COMMAND_REQUEST_COMMAND_LIST_TYPE = 3;
    /**
     * device manager service id
     */
    final public static int SERVICE_ID_DEVICE_MANAGER = 1;
    /**
     * workout service id
     */
    final public static int SERVICE_ID_WORKOUT = 0x17;
    /**
     * fitness service id
     */
    final public static int SERVICE_ID_FITNESS = 0x07;
    /**
     * file manager service id
     */
    final public static int SERVICE_ID_FILE_MANAGER = 0x1C;
    /**
     * maintenance service id
     */
    final public static int SERVICE_ID_MAINTENANCE = 0x0A;
    /**
     * HeartRateService service id
     */
    final public static int SERVICE_ID_HEART_RATE = 0x19;
    /**
     * RRI service id
     */
    final public static int SERVICE_ID_RRI = 0x23;
    /**
     * general file transfer service id
     */
    final public static int SERVICE_ID_GENERAL_FILE_TRANSFER = 0x28;
    /**
     * general file access service id
     */
    final public static int SERVICE_ID_GENERAL_FILE_ACCESS = 0x2C;
    /**
     * general file OSA service id
     */
    final public static int SERVICE_ID_GENERAL_FILE_OSA = 0x2D;
    /**
     * support service request
     */
    final public static int COMMAND_ID_SUPPORT_SERVICE_REQUEST = 0x02;
    /**
     * support command request
     */
    final public static int COMMAND_ID_SUPPORT_COMMAND_REQUEST = 0x03;
}
