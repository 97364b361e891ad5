package com.huawei.hiresearch.sensorprosdk.common.utils;

/**
 * sdk process状态监测
 *
 * @description sdk process状态监测
 */
public class SdkStateMonitor {

    /**
     * Defaults to false. While it is true, CheckUtils.isAppChannel sends every non-null device
     * name through the app channel.
     */
    private boolean isOta;

    /**
     * 防止外部进行实例化
     *
     */
    private SdkStateMonitor() {
    }

    /**
     * SingletonInnerHolder
     */
    private static class SingletonInnerHolder {
        // 定义一个内部类
        private static final SdkStateMonitor INSTANCE = new SdkStateMonitor();
    }

    /**
     * get SdkStateMonitor instance
     *
     * @return SdkStateMonitor instance
     */
    public static SdkStateMonitor getInstance() {
        // 获取单例
        return SingletonInnerHolder.INSTANCE;
    }

    /**
     * local sdk functionStatus
     *
     * @return boolean
     */
    public boolean isOta() {
        return isOta;
    }

    /**
     * update sdk functionStatus
     *
     * @param ota whether an OTA upgrade is in progress
     */
    public void setOta(boolean ota) {
        isOta = ota;
    }

}
