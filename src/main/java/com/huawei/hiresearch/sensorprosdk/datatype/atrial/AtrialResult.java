/*
 * Holds the outcome of one atrial measurement. This covers the end time, average, highest and
 * lowest heart rate, an analysis type code and chart data as arrays. It also carries single RRI
 * and PPG clone samples and a waveform type string. Every field is set and read directly, with
 * arrays passed by reference.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.study.heart.model.bean.PointClone;

/**
 * 测量结果返回值
 * 注意: 修改此类，同时确认修改 clone
 */
public class AtrialResult {

    /**
     * Heart rates here are ints, while AtrialResultInfo keeps the same values as shorts.
     */
    private long time;//监测结束的时间戳
    private int averagehr;//平均心率
    private int highesthr;//最高心率
    private int lowesthr;//最低心率
    /**
     * 分析结果
     */
    private int heartHealthType;
    /**
     * 图表显示
     */
    private PointClone[] points;
    /**
     * 无效数据及心率异常部分x轴集合
     */
    private double[] outsideArr;
    /**
     * 心率值集合
     */
    private double[] heartRateArr;
    /**
     * 心率值在原数据上的位置集合
     */
    private int[] heartRateArrIdx;


    /**
     * rri数据序列
     */
    private RRISamplePointClone RRIData;
    /**
     * ppg 数据序列
     */
    private PPGSamplePointClone PPGData;

    /***
     * 波形样式类型描述
     */
    private String typeArr;

    public int getHeartHealthType() {
        return heartHealthType;
    }

    public void setHeartHealthType(int heartHealthType) {
        this.heartHealthType = heartHealthType;
    }

    public RRISamplePointClone getRRIData() {
        return RRIData;
    }

    public void setRRIData(RRISamplePointClone RRIData) {
        this.RRIData = RRIData;
    }

    public PPGSamplePointClone getPPGData() {
        return PPGData;
    }

    public void setPPGData(PPGSamplePointClone PPGData) {
        this.PPGData = PPGData;
    }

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

    /**
     * Returns the stored array itself, so edits to the elements show through to this result.
     */
    public PointClone[] getPoints() {
        return points;
    }

    public void setPoints(PointClone[] points) {
        this.points = points;
    }

    public double[] getOutsideArr() {
        return outsideArr;
    }

    public void setOutsideArr(double[] outsideArr) {
        this.outsideArr = outsideArr;
    }

    public double[] getHeartRateArr() {
        return heartRateArr;
    }

    public void setHeartRateArr(double[] heartRateArr) {
        this.heartRateArr = heartRateArr;
    }

    public int[] getHeartRateArrIdx() {
        return heartRateArrIdx;
    }

    public void setHeartRateArrIdx(int[] heartRateArrIdx) {
        this.heartRateArrIdx = heartRateArrIdx;
    }

    /**
     * The waveform types are held as one String, not an array, unlike the other chart fields.
     */
    public String getTypeArr() {
        return typeArr;
    }

    public void setTypeArr(String typeArr) {
        this.typeArr = typeArr;
    }

}
