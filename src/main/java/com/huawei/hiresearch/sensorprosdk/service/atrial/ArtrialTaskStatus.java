/*
 * Holds the counters and flags for one atrial measure; the task service creates a new instance on
 * each start and updates it from both its handler thread and algorithm callbacks. mSignalGoodTime
 * counts good signal results in a row, and the service resets it to 0 on a bad one. measureCount
 * counts accepted algorithm chunks.
 */
package com.huawei.hiresearch.sensorprosdk.service.atrial;

/**
 * Atrial measure status class
 *
 */
public class ArtrialTaskStatus {
    /**
     * measure start time
     */
    private long mFirstTime = 0L;

    /**
     * count of consecutive good signal checks
     */
    private int mSignalGoodTime = 0;

    /**
     * measure the times
     */
    private int measureCount = 0;


    /**
     * check start flag
     */
    private int checkFlag = 0;

    /**
     * measure start flag
     */
    private int mesureCheckFlag = 0;

    /**
     * mesure all data flag
     */
    private int measureFlag = 0;

    /**
     * mFirstTime and mesureCheckFlag are not reset here and keep their initial value of 0.
     */
    public ArtrialTaskStatus() {
        mSignalGoodTime = 0;
        measureCount = 0;
        checkFlag = 0;
        measureFlag = 0;
    }

    /**
     * No upper bound; the service acts when the count equals 3.
     */
    public void incrSignalGoodTime() {
        mSignalGoodTime++;
    }

    public void incrMeasureCount() {
        measureCount++;
    }

    public long getmFirstTime() {
        return mFirstTime;
    }

    public void setmFirstTime(long mFirstTime) {
        this.mFirstTime = mFirstTime;
    }

    public int getmSignalGoodTime() {
        return mSignalGoodTime;
    }

    public void setmSignalGoodTime(int mSignalGoodTime) {
        this.mSignalGoodTime = mSignalGoodTime;
    }


    public int getMeasureCount() {
        return measureCount;
    }

    public void setMeasureCount(int measureCount) {
        this.measureCount = measureCount;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    /**
     * The service sets this to 1 after the first scoring result so later groups are passed as
     * continuations.
     */
    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public int getMeasureFlag() {
        return measureFlag;
    }

    public void setMeasureFlag(int measureFlag) {
        this.measureFlag = measureFlag;
    }

    public int getMesureCheckFlag() {
        return mesureCheckFlag;
    }

    public void setMesureCheckFlag(int mesureCheckFlag) {
        this.mesureCheckFlag = mesureCheckFlag;
    }
}
