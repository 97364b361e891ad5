/*
 * Holds one RRI record: an int timestamp, a motion state array, RRI values and SQI values.
 * toString flattens it into one comma-separated line: the timestamp, the motion states, then the
 * RRI count, the RRI values and the SQI values.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

public class RRIData {

    /**
     * 时间戳
     */
    private int rriTime;

    /**
     * 体动状态
     */
    private int[] rriMotionState;

    /**
     * rri数据
     */
    private int[] rriValue;

    /**
     * sqi数据 集合
     */
    private int[] sqiValue;

    public int getRriTime() {
        return rriTime;
    }

    public void setRriTime(int rriTime) {
        this.rriTime = rriTime;
    }

    public int[] getRriMotionState() {
        return rriMotionState;
    }

    public void setRriMotionState(int[] rriMotionState) {
        this.rriMotionState = rriMotionState;
    }

    public int[] getRriValue() {
        return rriValue;
    }

    public void setRriValue(int[] rriValue) {
        this.rriValue = rriValue;
    }

    public int[] getSqiValue() {
        return sqiValue;
    }

    public void setSqiValue(int[] sqiValue) {
        this.sqiValue = sqiValue;
    }

    @Override
    public String toString() {
        StringBuffer rriDataBuff = new StringBuffer();
        rriDataBuff.append(rriTime);
        rriDataBuff.append(",");

        if (rriMotionState != null) {
            for (int rriMotion : rriMotionState) {
                rriDataBuff.append(rriMotion);
                rriDataBuff.append(",");
            }
        }
        // Only the RRI count is written, so the SQI values follow without a count of their own and
        // can be separated only if both arrays have the same length. sqiValue is read only inside
        // this check, so it must be set whenever rriValue is, or the loop throws. Example: time 5,
        // motion {1}, RRI {800,820} and SQI {3,3} give "5,1,2,800,820,3,3,".
        if (rriValue != null) {
            rriDataBuff.append(rriValue.length);
            rriDataBuff.append(",");
            for (int rriData : rriValue) {
                rriDataBuff.append(rriData);
                rriDataBuff.append(",");
            }
            for (int sqiData : sqiValue) {
                rriDataBuff.append(sqiData);
                rriDataBuff.append(",");
            }
        }
        return rriDataBuff.toString();
    }
}
