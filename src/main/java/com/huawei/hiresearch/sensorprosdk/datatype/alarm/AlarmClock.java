/*
 * Holds the settings of one alarm: an on/off flag, hour and minute, a repeat cycle, a name and an
 * index. It is a plain mutable bean with no checks on any value.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.alarm;

/**
 * 闹钟
 */
public class AlarmClock {
    /**
     * Starts disabled, so an alarm built without calling setAlarmEnable(true) stays off.
     */
    private boolean alarmEnable = false;

    private int alarmClockHour;

    private int alarmClockMin;

    /**
     * The repeat cycle is stored as a raw int array and is null until set.
     */
    private int[] alarmCycle;

    private String alarmName;

    /**
     * 闹钟编号
     */
    private int index;

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public int getAlarmClockHour() {
        return alarmClockHour;
    }

    public void setAlarmClockHour(int alarmClockHour) {
        this.alarmClockHour = alarmClockHour;
    }

    public int getAlarmClockMin() {
        return alarmClockMin;
    }

    public void setAlarmClockMin(int alarmClockMin) {
        this.alarmClockMin = alarmClockMin;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this alarm's
     * cycle too.
     */
    public int[] getAlarmCycle() {
        return alarmCycle;
    }

    /**
     * Keeps the caller's array reference rather than a copy, and accepts null or any length
     * unchecked.
     */
    public void setAlarmCycle(int[] alarmCycle) {
        this.alarmCycle = alarmCycle;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
