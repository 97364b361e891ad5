/*
 * Holds one block of RRI results: a timestamp, a declared RRI count, RriDataPoint entries, and
 * motion and PPG state lists, each list with its own declared count. The counts are plain fields
 * set separately, and they are neither derived from nor checked against the list sizes.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

import java.util.ArrayList;
import java.util.List;

public class RriDataArray {
    private long timeStamp;
    private int length;
    private List<RriDataPoint> rriData;
    private List<Integer> motionState;
    private int motionStateNumber;
    private List<Integer> ppgState;
    private int ppgStateNumber;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public List<RriDataPoint> getRriData() {
        return rriData;
    }

    public void setRriData(List<RriDataPoint> rriData) {
        this.rriData = rriData;
    }

    public List<Integer> getMotionState() {
        return motionState;
    }

    public void setMotionState(List<Integer> motionState) {
        this.motionState = motionState;
    }

    public int getMotionStateNumber() {
        return motionStateNumber;
    }

    public void setMotionStateNumber(int motionStateNumber) {
        this.motionStateNumber = motionStateNumber;
    }

    public List<Integer> getPpgState() {
        return ppgState;
    }

    public void setPpgState(List<Integer> ppgState) {
        this.ppgState = ppgState;
    }

    public int getPpgStateNumber() {
        return ppgStateNumber;
    }

    public void setPpgStateNumber(int ppgStateNumber) {
        this.ppgStateNumber = ppgStateNumber;
    }

    @Override
    public String toString() {
        // Splits the points into two parallel lists in point order, one of RRI values and one of
        // SQI values. A null rriData leaves both lists empty, and they print as [].
        List rriVal = new ArrayList<>();
        List sqiVal = new ArrayList<>();
        if (rriData != null) {
            for (RriDataPoint rriDataPoint : rriData) {
                rriVal.add(rriDataPoint.getRriValue());
                sqiVal.add(rriDataPoint.getSqiValue());
            }
        }
        // Some keys differ from the field names: length prints as rriNumber, and ppgStateNumber is
        // not printed. Example: timestamp 1000, length 2 and points (800,3),(820,2) give
        // rriNumber=2, rriData=[800, 820], sqiData=[3, 2].
        return "RRISamplePoint4Custom{" + "timeStamp=" + timeStamp + ", rriNumber=" + length + ", motionStateNumber=" + motionStateNumber + ", rriData=" + rriVal + ", sqiData=" + sqiVal + ", motionState=" + motionState + ", ppgState=" + ppgState + "}";
    }
}
