package com.huawei.hiresearch.sensorprosdk.datatype.rri;

/**
 * Holds one heart rate interval with its signal quality index, each set separately. toString
 * labels them RRiValue and SQiValue and ends with a newline, so joining many entries gives one per
 * line.
 */
public class RRiHeartRatenfo {
    /**
     * 脉率
     */
    private int heartRateInterval;

    /**
     * 脉率质量
     */
    private int signalQualityIndex;

    public void setHeartRateInterval(int heartRateInterval) {
        this.heartRateInterval = heartRateInterval;
    }

    public void setSignalQualityIndex(int signalQualityIndex) {
        this.signalQualityIndex = signalQualityIndex;
    }

    public int getHeartRateInterval() {
        return heartRateInterval;
    }

    public int getSignalQualityIndex() {
        return signalQualityIndex;
    }

    @Override
    public String toString() {
        return "{" + "RRiValue=" + heartRateInterval + ", SQiValue=" + signalQualityIndex + '}' + "" + "\n";
    }
}
