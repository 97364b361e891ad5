/*
 * Holds one RRI sampling block and turns it into an RRISamplePointRequest. The block is a
 * timestamp, a list of RRIBasicPoint samples, valley and peak index and amplitude lists, and two
 * byte lists. Values come in through the eight-argument constructor, or through the no-argument
 * constructor followed by setters. getRequest reads whatever is stored at the moment it is called.
 * A field never set reaches the request as null, or as 0 for the timestamp. No list is copied at
 * any step, so this object, its callers and the request all share the same list objects.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIBasicPoint;

import java.util.List;

public class RRISamplePointClone {

    private long timeStamp;
    /**
     * getRequest passes this index list to the request's peakIdxes slot, not to a field named
     * after valleys.
     */
    private List<Integer> valleyDataIdxes;
    private List<RRIBasicPoint> dataArray;
    private List<Integer> valleyDataAmp;
    /**
     * getRequest passes this list to the request's peakDataArr slot.
     */
    private List<Integer>  peakDataIdxes;
    private List<Integer>  peakDataAmp;
    private List<Byte> sqiAf;
    private List<Byte> waveClass;


    /**
     * Stores each argument reference as given. It does no null check and does not compare list
     * lengths, so lists of different sizes are accepted.
     */
    public RRISamplePointClone(long timeStamp, List<Integer> valleyDataIdxes, List<RRIBasicPoint> dataArray, List<Integer> valleyDataAmp, List<Integer> peakDataIdxes, List<Integer> peakDataAmp, List<Byte> sqiAf, List<Byte> waveClass) {
        this.timeStamp = timeStamp;
        this.valleyDataIdxes = valleyDataIdxes;
        this.dataArray = dataArray;
        this.valleyDataAmp = valleyDataAmp;
        this.peakDataIdxes = peakDataIdxes;
        this.peakDataAmp = peakDataAmp;
        this.sqiAf = sqiAf;
        this.waveClass = waveClass;
    }

    /**
     * Leaves every list null and the timestamp 0 until the setters run.
     */
    public RRISamplePointClone() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<Integer> getValleyDataIdxes() {
        return valleyDataIdxes;
    }

    public void setValleyDataIdxes(List<Integer> valleyDataIdxes) {
        this.valleyDataIdxes = valleyDataIdxes;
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

    public List<Integer> getPeakDataIdxes() {
        return peakDataIdxes;
    }

    public void setPeakDataIdxes(List<Integer> peakDataIdxes) {
        this.peakDataIdxes = peakDataIdxes;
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


    /**
     * Creates a new request on every call. Six values keep their names across the copy. The two
     * index lists are renamed: peakDataIdxes becomes peakDataArr, and valleyDataIdxes becomes
     * peakIdxes. Code that reads the request must therefore find these lists under the new names.
     * Only references are passed, so a later change to a list through either object shows in both.
     */
    public RRISamplePointRequest getRequest() {
        RRISamplePointRequest request = new RRISamplePointRequest();
        request.setDataArray(this.dataArray);
        request.setPeakDataAmp(this.peakDataAmp);
        request.setPeakDataArr(this.peakDataIdxes);
        request.setPeakIdxes(this.valleyDataIdxes);
        request.setSqiAf(this.sqiAf);
        request.setTimeStamp(this.timeStamp);
        request.setWaveClass(this.waveClass);
        request.setValleyDataAmp(this.valleyDataAmp);
        return request;
    }


}
