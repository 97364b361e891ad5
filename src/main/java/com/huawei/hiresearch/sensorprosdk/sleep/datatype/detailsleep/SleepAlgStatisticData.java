/*
 * Collects summary values of a sleep analysis in one object. The times (start, going to bed,
 * falling asleep, waking) are longs. Latency, efficiency, the two scores, the deep sleep part
 * count and the snore frequency are ints. validData is the one double. Every field has a setter
 * that stores the value as given, with no range or order checks, and the class offers no getters.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep;

public class SleepAlgStatisticData {
    private long startTime;
    private long goBedTime;
    private long fallAsleepTime;
    private long wakeUpTime;
    private int sleepLatency;
    private int sleepEfficiency;
    private int sleepScore;
    private int sleepScoreOrign;
    private int deepSleepPartCnt;
    private int snoreFreq;
    /**
     * The only floating-point field, so fractional values set here keep their fraction, unlike the
     * int fields.
     */
    private double validData;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setGoBedTime(long goBedTime) {
        this.goBedTime = goBedTime;
    }

    public void setFallAsleepTime(long fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public void setWakeUpTime(long wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public void setSleepLatency(int sleepLatency) {
        this.sleepLatency = sleepLatency;
    }

    public void setSleepEfficiency(int sleepEfficiency) {
        this.sleepEfficiency = sleepEfficiency;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setSleepScoreOrign(int sleepScoreOrign) {
        this.sleepScoreOrign = sleepScoreOrign;
    }

    public void setDeepSleepPartCnt(int deepSleepPartCnt) {
        this.deepSleepPartCnt = deepSleepPartCnt;
    }

    public void setSnoreFreq(int snoreFreq) {
        this.snoreFreq = snoreFreq;
    }

    public void setValidData(double validData) {
        this.validData = validData;
    }
}
