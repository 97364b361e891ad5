/*
 * Holds an atrial measurement result in a flat form. Heart rates are shorts, flags and types are
 * bytes, and every array-like series is kept as a String. The strings include heart-rate values
 * and their indices, chart points, RRI, PPG and SQI series, and the outside and inside axis sets.
 * It pairs with AtrialResult, whose chart fields are real arrays. Converting between the two needs
 * an encoding that is not defined in this class.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

/**
 * 测量结果返回值
 */
public class AtrialResultInfo {

    private long time;//监测结束的时间戳
    private String day;//日期时间
    /**
     * A short caps each heart rate at 32767, so a wider value narrowed into it by a cast would
     * wrap.
     */
    private short averagehr;//平均心率
    private short highesthr;//最高心率
    private short lowesthr;//最低心率
    /**
     * 分析结果
     */
    private int proposal;

    /**
     * The risk flag is a byte, not a boolean, so callers compare it against numeric codes.
     */
    private byte isInvokedRisk;//风险提示
    private byte type;//房颤类型
    /**
     * The upload status is also a byte flag and defaults to 0 on a new object.
     */
    private byte isupload;//是否已上传
    /**
     * Stored as a float. This class puts no check on its range.
     */
    private float predictProb;//预测房颤发生的概率

    /**
     * Holds in one String what AtrialResult keeps as a double array. Its partner heartRateArrIdx
     * must be encoded in a matching way so that the positions still line up.
     */
    private String heartRateArr;//心率值集合
    private String heartRateArrIdx;//心率值在原数据上的位置集合

    /**
     * 图表显示
     */
    private String points;
    /**
     * 数据序列
     */
    private String rriDataIdx;//rri数据序列
    private String ppgData;//ppg数据序列
    private String sqiDataIdx;//sqi数据序列

    /***
     * 波形样式类型描述
     */
    private String typeArr;
    /**
     * 无效数据及心率异常部分x轴集合
     */
    private String outsideArr;

    /**
     * 是否早搏信号
     */
    private byte isPremBeat;
    /**
     * 早搏预测概率
     */
    private float premPredictProb;

    /**
     * Has no counterpart in AtrialResult. It sits beside outsideArr and is read and written
     * through its own plain accessors.
     */
    private String insideArr;

    /**
     * 运动状态
     */
    private int sportStatus;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public short getAveragehr() {
        return averagehr;
    }

    public void setAveragehr(short averagehr) {
        this.averagehr = averagehr;
    }

    public short getHighesthr() {
        return highesthr;
    }

    public void setHighesthr(short highesthr) {
        this.highesthr = highesthr;
    }

    public short getLowesthr() {
        return lowesthr;
    }

    public void setLowesthr(short lowesthr) {
        this.lowesthr = lowesthr;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getIsupload() {
        return isupload;
    }

    public void setIsupload(byte isupload) {
        this.isupload = isupload;
    }

    public String getHeartRateArr() {
        return heartRateArr;
    }

    public void setHeartRateArr(String heartRateArr) {
        this.heartRateArr = heartRateArr;
    }

    public String getHeartRateArrIdx() {
        return heartRateArrIdx;
    }

    public void setHeartRateArrIdx(String heartRateArrIdx) {
        this.heartRateArrIdx = heartRateArrIdx;
    }

    public String getInsideArr() {
        return insideArr;
    }

    public void setInsideArr(String insideArr) {
        this.insideArr = insideArr;
    }

    public String getOutsideArr() {
        return outsideArr;
    }

    public void setOutsideArr(String outsideArr) {
        this.outsideArr = outsideArr;
    }

    public String getTypeArr() {
        return typeArr;
    }

    public void setTypeArr(String typeArr) {
        this.typeArr = typeArr;
    }

    public String getPpgData() {
        return ppgData;
    }

    public void setPpgData(String ppgData) {
        this.ppgData = ppgData;
    }

    public String getRriDataIdx() {
        return rriDataIdx;
    }

    public void setRriDataIdx(String rriDataIdx) {
        this.rriDataIdx = rriDataIdx;
    }

    public String getSqiDataIdx() {
        return sqiDataIdx;
    }

    public void setSqiDataIdx(String sqiDataIdx) {
        this.sqiDataIdx = sqiDataIdx;
    }

    public float getPredictProb() {
        return predictProb;
    }

    public void setPredictProb(float predictProb) {
        this.predictProb = predictProb;
    }


    /**
     * The chart points are kept as a String, where AtrialResult holds a PointClone array.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getProposal() {
        return proposal;
    }

    public void setProposal(int proposal) {
        this.proposal = proposal;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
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

    public byte getIsInvokedRisk() {
        return isInvokedRisk;
    }

    public void setIsInvokedRisk(byte isInvokedRisk) {
        this.isInvokedRisk = isInvokedRisk;
    }
}
