/*
 * Groups a time value, average, highest and lowest heart-rate ints and one
 * HeartRateAlgResultBeanTest into a single record. Unlike HeartRateAlgResultBeanTest, it copies
 * nothing: each field is stored and returned as given, and null is allowed.
 */
package com.study.heart.model.bean;

public class HeartRateAlgResultBean {
    private long time;
    private int averagehr; //平均心率的值
    private int highesthr; //最高心的值
    private int lowesthr;  //最低心率的值
    /**
     * The field holds a reference, not a copy, so setter calls made later on the same result
     * object show through this getter.
     */
    private HeartRateAlgResultBeanTest heartRateAlgResult; //算法的结果

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAveragehr() {
        return averagehr;
    }

    public void setAveragehr(int averagehr) {
        this.averagehr = averagehr;
    }

    public int getHighesthr() {
        return highesthr;
    }

    public void setHighesthr(int highesthr) {
        this.highesthr = highesthr;
    }

    public int getLowesthr() {
        return lowesthr;
    }

    public void setLowesthr(int lowesthr) {
        this.lowesthr = lowesthr;
    }

    public HeartRateAlgResultBeanTest getHeartRateAlgResult() {
        return heartRateAlgResult;
    }

    public void setHeartRateAlgResult(HeartRateAlgResultBeanTest heartRateAlgResult) {
        this.heartRateAlgResult = heartRateAlgResult;
    }

}
