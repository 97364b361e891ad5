package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

/**
 * Start time and offset of a data block.
 */
public class Duration {
    /**
     * Both default to 0. toString prints the raw values with no unit conversion.
     */
    private long startTime;
    private int offset;

    /**
     * Start timestamp.
     *
     * @return start timestamp
     */
    public long getStartTime() {
        return startTime;
    }


    /**
     * Offset of this data block.
     *
     * @return offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Set the offset of this data block.
     *
     * @param offset offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Set the start timestamp of this data block.
     *
     * @param startTime start timestamp
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "Duration{" +
                "startTime=" + startTime +
                ", offset=" + offset +
                '}';
    }
}
