/*
 * Carries the RRI sampling data that RRISamplePointClone.getRequest fills in: a timestamp,
 * RRIBasicPoint samples, index and amplitude lists, and two byte lists. There is only a
 * no-argument constructor, so every value arrives through a setter. A field that is never set
 * stays null, or 0 for the timestamp. Each setter stores the list it is given, not a copy.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIBasicPoint;

import java.util.List;

public class RRISamplePointRequest {

    private long timeStamp;
    /**
     * getRequest fills this from the clone's valleyDataIdxes list.
     */
    private List<Integer> peakIdxes;
    private List<RRIBasicPoint> dataArray;
    private List<Integer> valleyDataAmp;
    /**
     * getRequest fills this from the clone's peakDataIdxes list.
     */
    private List<Integer>  peakDataArr;
    private List<Integer>  peakDataAmp;
    private List<Byte> sqiAf;
    private List<Byte> waveClass;

    public RRISamplePointRequest() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<Integer> getPeakIdxes() {
        return peakIdxes;
    }

    public void setPeakIdxes(List<Integer> peakIdxes) {
        this.peakIdxes = peakIdxes;
    }

    public List<RRIBasicPoint> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<RRIBasicPoint> dataArray) {
        this.dataArray = dataArray;
    }

    public List<Integer> getValleyDataAmp() {
        return valleyDataAmp;
    }

    public void setValleyDataAmp(List<Integer> valleyDataAmp) {
        this.valleyDataAmp = valleyDataAmp;
    }

    public List<Integer> getPeakDataArr() {
        return peakDataArr;
    }

    public void setPeakDataArr(List<Integer> peakDataArr) {
        this.peakDataArr = peakDataArr;
    }

    public List<Integer> getPeakDataAmp() {
        return peakDataAmp;
    }

    public void setPeakDataAmp(List<Integer> peakDataAmp) {
        this.peakDataAmp = peakDataAmp;
    }

    public List<Byte> getSqiAf() {
        return sqiAf;
    }

    public void setSqiAf(List<Byte> sqiAf) {
        this.sqiAf = sqiAf;
    }

    public List<Byte> getWaveClass() {
        return waveClass;
    }

    public void setWaveClass(List<Byte> waveClass) {
        this.waveClass = waveClass;
    }
}
