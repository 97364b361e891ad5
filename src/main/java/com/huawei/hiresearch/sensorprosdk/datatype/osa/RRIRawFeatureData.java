/*
 * Holds one packet of RRI raw features: a feature count, the timestamp of the first byte, and SQI
 * and RRI integer arrays, all filled through setters. toString flattens them into one
 * comma-separated line: count, timestamp, every SQI value, then every RRI value, each followed by
 * a comma.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.osa;

public class RRIRawFeatureData {
    // 特征个数
    private int cnt;
    // 特征第一字节时间戳
    private long startTimeStamp;
    // sqi数据
    private int[] sqiResults;
    // rri数据
    private int[] rriDatas;

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int[] getSqiResults() {
        return sqiResults;
    }

    public void setSqiResults(int[] sqiResults) {
        this.sqiResults = sqiResults;
    }

    public int[] getRriDatas() {
        return rriDatas;
    }

    public void setRriDatas(int[] rriDatas) {
        this.rriDatas = rriDatas;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long curTimeStamp) {
        this.startTimeStamp = curTimeStamp;
    }

    @Override
    public String toString() {
        // Both arrays must be set before toString is called, because the loops read them without a
        // null check and a null array throws NullPointerException. cnt is written as stored and is
        // not compared with the array lengths. Example: cnt 2, timestamp 1000, SQI {1,2} and RRI
        // {800,810} give "2,1000,1,2,800,810,".
        StringBuffer rriRawFeatureBuff = new StringBuffer();
        rriRawFeatureBuff.append(cnt);
        rriRawFeatureBuff.append(",");
        rriRawFeatureBuff.append(startTimeStamp);
        rriRawFeatureBuff.append(",");
        for (int sqiResult : sqiResults) {
            rriRawFeatureBuff.append(sqiResult);
            rriRawFeatureBuff.append(",");
        }
        for (int rriData : rriDatas) {
            rriRawFeatureBuff.append(rriData);
            rriRawFeatureBuff.append(",");
        }
        return rriRawFeatureBuff.toString();
    }
}
