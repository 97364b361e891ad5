/*
 * Pairs a system tick with a list of integer PPG samples.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ppg;

import java.util.List;

public class PPGBasicPoint {
    private long sysTick;
    private List<Integer> dataArray;

    public long getSysTick() {
        return sysTick;
    }

    public void setSysTick(long sysTick) {
        this.sysTick = sysTick;
    }

    public List<Integer> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<Integer> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public String toString() {
        // Writes the tick and then each list value, each followed by a comma, so tick 10 with
        // {1,2} gives "10,1,2,". A null list throws NullPointerException in the loop.
        StringBuilder builder = new StringBuilder();
        builder.append(sysTick);
        builder.append(",");
        for (Integer value : dataArray) {
            builder.append(value);
            builder.append(",");
        }

        return builder.toString();
    }
}
