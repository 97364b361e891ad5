/*
 * Holds the integer result codes the SDK hands to its callbacks: 0 for success, the 1200xx range
 * for specific failures such as Bluetooth off or device not connected, and 129999 for an unknown
 * error.
 */
package com.huawei.hiresearch.sensorprosdk.provider.constant;

public class SensorProSdkErrorConstants {
    /**
     * This is the value ErrorMsgConvertUtils.convert returns for raw codes 0 and 100000.
     */
    public static final int SUCCESS = 0;

    public static final int APP_NOT_VERIFY = 120001;//apk未认证
    public static final int APP_NOT_AUTH = 120002;//APK没权限
    public static final int SDK_PARAM_ERROR = 120003;//输入参数有问题
    public static final int BLUETOOTH_STATUS_CLOSE = 120004;//未开启蓝牙
    public static final int DEVICE_CONNECT_FAILED_ENTERNAL = 120005;//{系统连接异常: error=133} 外设兼容性异常
    public static final int LOCATION_PERMISSION_DENIED = 120006;//未打开定位权限
    public static final int DEVICE_NOT_CONNECTED = 120007;//设备未连接
    public static final int DATA_SYNCING = 120008;//设备正在同步数据
    public static final int NOT_SUPPORT = 120009;//设备或者Software版本不支持

    public static final int DEVICE_DISCONNECT_ERR = 120012;//设备连接断开

    public static final int UNKNOWN_ERROR = 129999;

}
