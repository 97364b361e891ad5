package com.huawei.hiresearch.sensorprosdk.jni;

/**
 * Plain holder for one posture sample: accelerometer, gyroscope and magnetometer readings plus the
 * feature quaternion. Nothing is set by construction, so every getter returns null until its
 * setter has run.
 */
public class PostureFeature {
    /**
     * 加速度数据
     */
    private CPIMU acc;

    /**
     * 陀螺仪数据
     */
    private CPIMU gyro;

    /**
     * 地磁数据
     */
    private CPIMU mag;

    /**
     * 特征四元数
     */
    private CPQUAT quat;

    /**
     * 获取加速度数据
     *
     * @return 加速度数据
     */
    public CPIMU getAcc() {
        return acc;
    }

    /**
     * 设置加速度数据
     *
     * @param acc 加速度数据
     */
    public void setAcc(CPIMU acc) {
        this.acc = acc;
    }

    /**
     * 获取陀螺仪数据
     *
     * @return 陀螺仪数据
     */
    public CPIMU getGyro() {
        return gyro;
    }

    /**
     * 设置陀螺仪数据
     *
     * @param gyro 陀螺仪数据
     */
    public void setGyro(CPIMU gyro) {
        this.gyro = gyro;
    }

    /**
     * 获取地磁数据
     *
     * @return 地磁数据
     */
    public CPIMU getMag() {
        return mag;
    }

    /**
     * 设置地磁数据
     *
     * @param mag 地磁数据
     */
    public void setMag(CPIMU mag) {
        this.mag = mag;
    }

    /**
     * 获取特征四元数
     *
     * @return 四元数
     */
    public CPQUAT getQuat() {
        return quat;
    }

    /**
     * 设置特征四元数
     *
     * @param quat 四元数
     */
    public void setQuat(CPQUAT quat) {
        this.quat = quat;
    }
}
