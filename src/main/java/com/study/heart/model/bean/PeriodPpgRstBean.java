/*
 * Entry holding a timestamp, a selection flag byte and a HeartRateAlgResultBeanTest; it offers
 * getters only, and no constructor or setter here fills the fields.
 */
package com.study.heart.model.bean;

public class PeriodPpgRstBean {
    private long timeStamp;
    private byte selectFlag;
    private HeartRateAlgResultBeanTest heartRateAlgResultBeanTest;

    public long getTimeStamp() {
        return timeStamp;
    }

    public byte getSelectFlag() {
        return selectFlag;
    }

    public HeartRateAlgResultBeanTest getHeartRateAlgResultBeanTest() {
        return heartRateAlgResultBeanTest;
    }
}
