/*
 * Holds one sleep acc record of three int values, a timestamp, an activity tag and a verification
 * code, and prints them as a compact comma-separated line.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sleep;

public class SleepAccStruct {

    /**
     * acc时间戳
     */
    private int accTimeStamp;

    /**
     * acc活动状态
     */
    private int accActivityTag;

    /**
     * acc校验码
     */
    private int accVerifyCode;

    public int getAccTimeStamp() {
        return accTimeStamp;
    }

    public void setAccTimeStamp(int accTimeStamp) {
        this.accTimeStamp = accTimeStamp;
    }

    public int getAccActivityTag() {
        return accActivityTag;
    }

    public void setAccActivityTag(int accActivityTag) {
        this.accActivityTag = accActivityTag;
    }

    public int getAccVerifyCode() {
        return accVerifyCode;
    }

    public void setAccVerifyCode(int accVerifyCode) {
        this.accVerifyCode = accVerifyCode;
    }


    @Override
    public String toString() {
        // Produces exactly three comma-separated values with no trailing comma; for example 100, 2
        // and 7 give "100,2,7".
        return accTimeStamp + "," + accActivityTag + "," + accVerifyCode;
    }
}
