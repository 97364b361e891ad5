/*
 * Holds a measurement result as reported by the device. It has a timestamp, prediction values and
 * probabilities, byte flags and heart-rate mean, min and max. It also has an early-stop valley
 * index, a measure type, an RRI array with a separate length and waveform classes. The scalar
 * fields are plain accessors. The two arrays pass through ResultUtils.commonFunc both when stored
 * and when read.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

/**
 * 测量结果返回值
 */
public class DeviceMeasureRstBean {

    private long timestamp;
    /**
     * The prediction outcome is a byte code, separate from its probability in predictProb.
     */
    private byte predictValue;
    private float predictProb;
    private byte isPremBeat;
    private float premPredictProb;
    /**
     * The flags premRstFlag and afibRstFlag are bytes, each with plain accessors and no
     * cross-checks against the prediction fields.
     */
    private byte premRstFlag;

    private byte afibRstFlag;
    /**
     * 心率平均值
     */
    private float meanHr;
    /**
     * 心率最小值
     */
    private float minHr;
    /**
     * 心率最大值
     */
    private float maxHr;
    /**
     * 提前结束所对应的第一个波谷位置，第几个RRI段
     */
    private int firstValley;
    /**
     * 监测类型
     */
    private byte measureType;

    /**
     * rri数组长度
     */
    private int rriArrayLen;

    /**
     * rri数组
     */
    private int [] rriArray;

    /**
     * 波形分型结果
     */
    private byte [] waveClass;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getPredictValue() {
        return predictValue;
    }

    public void setPredictValue(byte predictValue) {
        this.predictValue = predictValue;
    }

    public float getPredictProb() {
        return predictProb;
    }

    public void setPredictProb(float predictProb) {
        this.predictProb = predictProb;
    }

    public byte getIsPremBeat() {
        return isPremBeat;
    }

    public void setIsPremBeat(byte isPremBeat) {
        this.isPremBeat = isPremBeat;
    }

    public float getPremPredictProb() {
        return premPredictProb;
    }

    public void setPremPredictProb(float premPredictProb) {
        this.premPredictProb = premPredictProb;
    }

    public float getMeanHr() {
        return meanHr;
    }

    public void setMeanHr(float meanHr) {
        this.meanHr = meanHr;
    }

    public float getMinHr() {
        return minHr;
    }

    public void setMinHr(float minHr) {
        this.minHr = minHr;
    }

    public float getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(float maxHr) {
        this.maxHr = maxHr;
    }

    /**
     * Does not return the field directly: the stored array is passed through
     * ResultUtils.commonFunc on every read.
     */
    public int[] getRriArray() {
        return ResultUtils.commonFunc(rriArray);
    }

    public void setRriArray(int[] rriArray) {
        // Routes the incoming array through ResultUtils.commonFunc before storing it. A change to
        // how arrays are held must keep this setter and its getter using the same helper.
        this.rriArray = ResultUtils.commonFunc(rriArray);
    }

    public byte[] getWaveClass() {
        // Uses the same ResultUtils.commonFunc overload pattern as rriArray, here for a byte
        // array.
        return ResultUtils.commonFunc(waveClass);
    }

    public void setWaveClass(byte[] waveClass) {
        this.waveClass = ResultUtils.commonFunc(waveClass);
    }

    public int getFirstValley() {
        return firstValley;
    }

    public void setFirstValley(int firstValley) {
        this.firstValley = firstValley;
    }

    public byte getMeasureType() {
        return measureType;
    }

    public void setMeasureType(byte measureType) {
        this.measureType = measureType;
    }

    public byte getAfibRstFlag() {
        return afibRstFlag;
    }

    public void setAfibRstFlag(byte afibRstFlag) {
        this.afibRstFlag = afibRstFlag;
    }

    public byte getPremRstFlag() {
        return premRstFlag;
    }

    public void setPremRstFlag(byte premRstFlag) {
        this.premRstFlag = premRstFlag;
    }

    public int getRriArrayLen() {
        return rriArrayLen;
    }

    public void setRriArrayLen(int rriArrayLen) {
        this.rriArrayLen = rriArrayLen;
    }
}
