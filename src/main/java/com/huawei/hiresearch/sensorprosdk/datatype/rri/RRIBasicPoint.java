/*
 * Holds two SQI values for one RRI point, one labelled ACC and one PPG. toString puts each point
 * on its own lines and adds a trailing newline, so lists of points print one block each.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

public class RRIBasicPoint {
    private int sqiACC;
    private int sqiPPG;

    public int getSqiACC() {
        return sqiACC;
    }

    public void setSqiACC(int sqiACC) {
        this.sqiACC = sqiACC;
    }

    public int getSqiPPG() {
        return sqiPPG;
    }

    public void setSqiPPG(int sqiPPG) {
        this.sqiPPG = sqiPPG;
    }

    @Override
    public String toString() {
        return "RRIBasicPoint{" +
                "\nsqiACC=" + sqiACC +
                ", sqiPPG=" + sqiPPG +
                '}' + "\n";
    }
}
