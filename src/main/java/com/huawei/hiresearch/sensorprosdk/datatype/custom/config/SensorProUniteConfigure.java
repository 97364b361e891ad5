/*
 * Groups the per-sensor settings for a combined collection: one PPG, one IMU and one MAG
 * configuration. Each is held by reference and stays null until its setter is called. The setters
 * return void, so they are called one at a time rather than chained. toString prints the PPG and
 * IMU parts through their own toString methods.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom.config;

import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;

/**
 * 联采配置类
 *
 */
public class SensorProUniteConfigure {
    /**
     * PPG数据采集配置
     *
     */
    private SensorProUnitePPGConfigure ppgConfigure;

    /**
     * IMU数据采集配置
     *
     */
    private SensorProUniteIMUConfigure imuConfigure;

    /**
     * MAG数据采集配置
     *
     */
    private SensorProUniteMAGConfigure magConfigure;

    public SensorProUnitePPGConfigure getPpgConfigure() {
        return ppgConfigure;
    }

    /**
     * Keeps the caller's object, so changes made to it after this call show up here.
     */
    public void setPpgConfigure(SensorProUnitePPGConfigure ppgConfigure) {
        this.ppgConfigure = ppgConfigure;
    }

    public SensorProUniteIMUConfigure getImuConfigure() {
        return imuConfigure;
    }

    public void setImuConfigure(SensorProUniteIMUConfigure imuConfigure) {
        this.imuConfigure = imuConfigure;
    }

    public SensorProUniteMAGConfigure getMagConfigure() {
        return magConfigure;
    }

    public void setMagConfigure(SensorProUniteMAGConfigure magConfigure) {
        this.magConfigure = magConfigure;
    }

    @Override
    public String toString() {
        return "SensorProUniteConfigure{" +
                "ppgConfigure=" + ppgConfigure +
                ", imuConfigure=" + imuConfigure +
                '}';
    }

}
