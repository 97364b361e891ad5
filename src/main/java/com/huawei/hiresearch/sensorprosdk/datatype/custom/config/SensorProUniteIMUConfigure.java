/*
 * Holds the IMU accelerometer sampling rate, chosen from an enum of 100 and 200 Hz and starting at
 * 100 Hz. The setter returns this for chaining, and both getters return the same field. toString
 * also prints precision and ACCChannel, which stay at Java's default of 0 unless assigned.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom.config;

public class SensorProUniteIMUConfigure {
    /**
     * 采集频率hz
     */
    public enum FrequencyHZ{
        /**
         * getValue gives the rate in hertz; for example, Frequency_200HZ.getValue() returns 200.
         */
        Frequency_100HZ(100),
        Frequency_200HZ(200);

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
    private FrequencyHZ collectFrequency = FrequencyHZ.Frequency_100HZ;

    private int ACCChannel;


    /**
     * 设置IMU ACC采集频率
     * @param collectFrequency  采集频率
     * @return SensorProUniteIMUConfigure
     */
    public SensorProUniteIMUConfigure setFrequency(FrequencyHZ collectFrequency) {
        // A null argument is stored as is, after which both getters return null.
        this.collectFrequency = collectFrequency;

        return this;
    }

    /**
     * 获取IMU ACC采集频率
     * @return collectFrequency 采集频率
     */
    public FrequencyHZ getCollectFrequency() {
        return collectFrequency;
    }

    public FrequencyHZ getFrequency() { return collectFrequency; }

    @Override
    public String toString() {
        return "SensorProUniteACCConfigure{" +
                "precision=" + precision +
                ", collectFrequency=" + collectFrequency +
                ", ACCChannel=" + ACCChannel +
                '}';
    }
}
