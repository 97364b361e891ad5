/*
 * Holds one block of integer ECG samples with its timestamp and lead number, and renders the block
 * as comma-separated text.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ecg;

/**
 * ECG lead information.
 */
public class EcgInfo {

    private long ecgTimeStamp;
    private int[] ecgData;
    // ecg lead
    private int lead;

    public long getEcgTimeStamp() {
        return ecgTimeStamp;
    }

    public void setEcgTimeStamp(long ecgTimeStamp) {
        this.ecgTimeStamp = ecgTimeStamp;
    }

    public int[] getEcgData() {
        return ecgData;
    }

    public void setEcgData(int[] ecgData) {
        this.ecgData = ecgData;
    }

    public int getLead() {
        return lead;
    }

    public void setLead(int lead) {
        this.lead = lead;
    }

    @Override
    public String toString() {
        // Writes the timestamp then each sample, e.g. 500 with {3, -2} gives "500,3,-2", and a
        // null array gives just "500". The lead is not included.
        StringBuffer sb = new StringBuffer();
        sb.append(ecgTimeStamp);

        if (ecgData != null) {
            for (int s : ecgData) {
                sb.append(",").append(s);
            }
        }

        return sb.toString();
    }
}
