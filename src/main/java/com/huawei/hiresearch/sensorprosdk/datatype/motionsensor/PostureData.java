/*
 * Groups magnetometer data with the run, walk and gait posture result arrays into one mutable
 * holder. The no-argument constructor leaves all four references null. The four-argument
 * constructor fills them at once, or each setter fills one. Nothing links the four or checks them,
 * so a reader may find any subset present. toString joins the nested objects' own string forms and
 * prints "null" for any part not set.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagDataArray;

/**
 * 姿态材料类
 *
 */
public class PostureData {


    /**
     * 磁力计数据
     */
    private MagDataArray magDataArray;

    /**
     * 跑步脚步姿态
     */
    private RunPostureDataArray runPostureDataArray;

    /**
     * 走步脚步姿态
     */
    private WalkPostureDataArray walkPostureDataArray;

    /**
     * 步态分析
     */
    private GaitPostureDataArray gaitPostureDataArray;


    /**
     * Leaves all four parts null; callers fill them through the setters before reading them.
     */
    public PostureData() {

    }

    /**
     * Stores the four references exactly as given, with no copying and no null checks, so this
     * holder shares those objects with the caller.
     */
    public PostureData(MagDataArray magDataArray, RunPostureDataArray runPostureDataArray, WalkPostureDataArray walkPostureDataArray, GaitPostureDataArray gaitPostureDataArray) {
        this.magDataArray = magDataArray;
        this.runPostureDataArray = runPostureDataArray;
        this.walkPostureDataArray = walkPostureDataArray;
        this.gaitPostureDataArray = gaitPostureDataArray;
    }

    public MagDataArray getMagDataArray() {
        return magDataArray;
    }

    public void setMagDataArray(MagDataArray magDataArray) {
        this.magDataArray = magDataArray;
    }

    public RunPostureDataArray getRunPostureDataArray() {
        return runPostureDataArray;
    }

    public void setRunPostureDataArray(RunPostureDataArray runPostureDataArray) {
        this.runPostureDataArray = runPostureDataArray;
    }

    public WalkPostureDataArray getWalkPostureDataArray() {
        return walkPostureDataArray;
    }

    public void setWalkPostureDataArray(WalkPostureDataArray walkPostureDataArray) {
        this.walkPostureDataArray = walkPostureDataArray;
    }

    public GaitPostureDataArray getGaitPostureDataArray() {
        return gaitPostureDataArray;
    }

    public void setGaitPostureDataArray(GaitPostureDataArray gaitPostureDataArray) {
        this.gaitPostureDataArray = gaitPostureDataArray;
    }

    @Override
    public String toString() {
        return "PostureData{" +
                "magDataArray=" + magDataArray +
                ", runPostureDataArray=" + runPostureDataArray +
                ", walkPostureDataArray=" + walkPostureDataArray +
                ", gaitPostureDataArray=" + gaitPostureDataArray +
                '}';
    }
}
