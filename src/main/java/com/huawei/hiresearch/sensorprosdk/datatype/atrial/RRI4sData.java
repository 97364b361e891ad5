/*
 * Holds the data of one RRI measurement window. This covers start and end timestamps, valley and
 * peak amplitude and position lists, and two SQI byte lists. It also covers motion-state points, a
 * valley count, an end-type flag and waveform classes. All lists are stored and returned by
 * reference through plain accessors.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIBasicPoint;

import java.util.List;

/**
 * 一次 rri 测量数据
 *  注意: 修改此类，同时确认修改 clone
 */
public class RRI4sData {

    private long startTimestamp;//测量数据开始时间戳

    private long endTimestamp;//测量数据结束时间戳

    /**
     * Amplitude and position lists come in pairs. Entry i of valleyAmpResult goes with entry i of
     * valleyIdxResult, and the two peak lists pair the same way, so each pair must change
     * together.
     */
    private List<Integer> valleyAmpResult;//波谷幅值数组

    private List<Integer> peakAmpResult;//波峰幅值数组

    private List<Integer> valleyIdxResult;//波谷位置

    private List<Integer> peakIdxResult;//波峰位置

    /**
     * The SQI values are boxed Byte lists, so reading them yields Byte objects that unbox to byte.
     */
    private List<Byte> sqiOthers;//ppg的SQI结果数据（其他）

    private List<Byte> sqiAf;//ppg的SQI结果数据（房颤）

    /**
     * Motion state is typed as RRIBasicPoint, the same point type that is used for RRI values.
     */
    private List<RRIBasicPoint> accState;//状态数据

    /**
     * A byte can hold counts only up to 127. Nothing here ties this count to the size of the
     * valley lists.
     */
    private byte valleyNum;//波谷数量

    /**
     * The end type is a byte code whose values are not defined in this class.
     */
    private byte overTimeFlag;//结束类型

    /**
     * Held as a List of Byte here, while DeviceMeasureRstBean keeps its waveform classes as a byte
     * array.
     */
    private List<Byte> waveClass;//波形分型结果

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public List<Integer> getValleyAmpResult() {
        return valleyAmpResult;
    }

    public void setValleyAmpResult(List<Integer> valleyAmpResult) {
        this.valleyAmpResult = valleyAmpResult;
    }

    public List<Integer> getPeakAmpResult() {
        return peakAmpResult;
    }

    public void setPeakAmpResult(List<Integer> peakAmpResult) {
        this.peakAmpResult = peakAmpResult;
    }

    public List<Integer> getValleyIdxResult() {
        return valleyIdxResult;
    }

    public void setValleyIdxResult(List<Integer> valleyIdxResult) {
        this.valleyIdxResult = valleyIdxResult;
    }

    public List<Integer> getPeakIdxResult() {
        return peakIdxResult;
    }

    public void setPeakIdxResult(List<Integer> peakIdxResult) {
        this.peakIdxResult = peakIdxResult;
    }

    public List<Byte> getSqiOthers() {
        return sqiOthers;
    }

    public void setSqiOthers(List<Byte> sqiOthers) {
        this.sqiOthers = sqiOthers;
    }

    public List<Byte> getSqiAf() {
        return sqiAf;
    }

    public void setSqiAf(List<Byte> sqiAf) {
        this.sqiAf = sqiAf;
    }

    public List<RRIBasicPoint> getAccState() {
        return accState;
    }

    public void setAccState(List<RRIBasicPoint> accState) {
        this.accState = accState;
    }

    public byte getValleyNum() {
        return valleyNum;
    }

    public void setValleyNum(byte valleyNum) {
        this.valleyNum = valleyNum;
    }

    public byte getOverTimeFlag() {
        return overTimeFlag;
    }

    public void setOverTimeFlag(byte overTimeFlag) {
        this.overTimeFlag = overTimeFlag;
    }

    public List<Byte> getWaveClass() {
        return waveClass;
    }

    public void setWaveClass(List<Byte> waveClass) {
        this.waveClass = waveClass;
    }
}
