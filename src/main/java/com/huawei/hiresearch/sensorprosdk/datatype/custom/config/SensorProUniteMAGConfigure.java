/*
 * Holds the magnetometer sampling rate, picked from a two-value enum of 200 and 100 Hz, with 200
 * Hz as the starting value. setFrequency replaces the rate and returns this for chaining.
 * getCollectFrequency and getFrequency both return that same field.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom.config;

public class SensorProUniteMAGConfigure {
    /**
     * 采集频率hz
     */
    public enum FrequencyHZ{
        /**
         * Declared with 200 Hz first, so ordinal() is 0 for 200 Hz and 1 for 100 Hz, the reverse
         * of the IMU enum. Read the rate with getValue rather than the ordinal.
         */
        Frequency_200HZ(200),
        Frequency_100HZ(100);

        private final int value;

        FrequencyHZ(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }
    private int precision;

    /**
     * 采集频率
     */
    private FrequencyHZ collectFrequency = FrequencyHZ.Frequency_200HZ;

    private int MAGChannel;
    /**
     * 设置MAG采集频率
     * @param collectFrequency  采集频率
     * @return SensorProUniteMAGConfigure
     */
    public SensorProUniteMAGConfigure setFrequency(FrequencyHZ collectFrequency) {
        // A null argument is stored as is, with no check, and both getters then return null.
        this.collectFrequency = collectFrequency;

        return this;
    }

    /**
     * 获取MAG采集频率
     * @return collectFrequency 采集频率
     */
    public FrequencyHZ getCollectFrequency() {
        return collectFrequency;
    }

    public FrequencyHZ getFrequency() { return collectFrequency; }


    @Override
    public String toString() {
        return "SensorProUnitePPGConfigure{" +
                ", collectFrequency=" + collectFrequency +
                '}';
    }
}
