/*
 * Holds one sample of detailed workout data as plain mutable fields with no annotations and no
 * validation. The sample covers heart rate, speed, step rate, SWOLF, stroke rate, altitude,
 * calorie and an array of run-posture values. Each field starts at 0, or null for the array, until
 * its setter runs.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

/**
 * 运动详细数据
 */
public class WorkoutDetailData {

    /**
     * 心率,bpm
     */
    private int hr;

    /**
     * 速度,cm/s
     */
    private int speed;

    /**
     * 步频,步/min
     */
    private int walkRate;

    /**
     * SWOLF
     */
    private int swolf;

    /**
     * 划水率，次/min
     */
    private int swimRate;

    /**
     * 气压高度　,m
     */
    private int altitude;

    /**
     * 运动详细数据，４个自然数（每个uint16），４点xyz指数和
     */
    private int[] runPostureDatas;

    /**
     * 卡路里,卡路里
     */
    private int calorie;

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Speed is in cm/s. For example, 250 means 2.5 m/s, which is 9 km/h.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getWalkRate() {
        return walkRate;
    }

    public void setWalkRate(int walkRate) {
        this.walkRate = walkRate;
    }

    public int getSwolf() {
        return swolf;
    }

    public void setSwolf(int swolf) {
        this.swolf = swolf;
    }

    public int getSwimRate() {
        return swimRate;
    }

    public void setSwimRate(int swimRate) {
        this.swimRate = swimRate;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    /**
     * Returns the stored array itself rather than a copy. Each uint16 value, 0 to 65535, fits in
     * an int without losing its sign. Nothing checks that the array has four elements, and the
     * setter stores the caller's array by reference.
     */
    public int[] getRunPostureDatas() {
        return runPostureDatas;
    }

    public void setRunPostureDatas(int[] runPostureDatas) {
        this.runPostureDatas = runPostureDatas;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
}
