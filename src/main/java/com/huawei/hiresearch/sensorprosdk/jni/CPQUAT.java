/*
 * Holds four float values, qw, qx, qy and qz, each written separately through its own setter
 * method.
 */
package com.huawei.hiresearch.sensorprosdk.jni;

public class CPQUAT {
    private float qw;
    private float qx;
    private float qy;
    private float qz;

    public void setQw(float qw) {
        this.qw = qw;
    }

    public void setQx(float qx) {
        this.qx = qx;
    }

    public void setQy(float qy) {
        this.qy = qy;
    }

    public void setQz(float qz) {
        this.qz = qz;
    }
}
