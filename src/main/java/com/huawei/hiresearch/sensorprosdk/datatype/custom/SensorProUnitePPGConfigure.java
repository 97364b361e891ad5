/*
 * Describes how PPG sampling is set up through three choices: the light mode, the sampling rate
 * and the optical channel set. Each choice comes from a small enum that carries its raw value
 * through getValue. A new instance starts at three-light mode, 100 Hz and the full channel set.
 * Each setter replaces one choice and returns this for chaining. Each choice can be read through
 * two getter names that return the same field.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class SensorProUnitePPGConfigure {
    /**
     * PPG采集灯光模式command值
     */
    public enum LightType {
        /**
         * The literals are cast to byte because Java integer literals are int; both values fit in
         * a signed byte.
         */
        TWO_LIGHT_MODE((byte)0x05),
        THREE_LIGHT_MODE((byte)0x07);

        private final byte value;

        LightType(byte type) {
            value = type;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * 采集模式
     */
    private LightType collectLight = LightType.THREE_LIGHT_MODE;

    /**
     * 采集频率hz
     */
    public enum FrequencyHZ{
        /**
         * getValue returns the rate in hertz, so Frequency_25HZ.getValue() is 25.
         */
        Frequency_100HZ(100),
        Frequency_25HZ(25);

        private final int value;

        FrequencyHZ(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 采集频率
     */
    private FrequencyHZ collectFrequency = FrequencyHZ.Frequency_100HZ;

    /**
     * ppg光学通道配置
     */
    public enum PPGChannel{
        /**
         * These values are masks over one byte: GREEN sets the low four bits, INFRARED sets the
         * high four, and FULL is their union, 0x0F | 0xF0 = 0xFF.
         */
        GREEN(0x0F),
        INFRARED(0xF0),
        FULL(0xFF);

        private final int value;

        PPGChannel(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 光学通道
     */
    private PPGChannel collectChanel = PPGChannel.FULL;


    /**
     * 设置PPG采集模式
     * @param collectLight  采集模式
     * @return SensorProUnitePPGConfigure
     */
    public SensorProUnitePPGConfigure setLightType(LightType collectLight) {
        // The argument is stored as given, null included, with no check made here.
        this.collectLight = collectLight;

        return this;
    }

    /**
     * 设置PPG采集频率
     * @param collectFrequency  采集频率
     * @return SensorProUnitePPGConfigure
     */
    public SensorProUnitePPGConfigure setFrequency(FrequencyHZ collectFrequency) {
        this.collectFrequency = collectFrequency;

        return this;
    }

    /**
     * ppg光学通道配置
     * @param collectChanel  光学通道
     * @return SensorProUnitePPGConfigure
     */
    public SensorProUnitePPGConfigure setPpgChanel(PPGChannel collectChanel) {
        this.collectChanel = collectChanel;
        return this;
    }

    /**
     * 获取PPG采集模式
     * @return LightType  采集模式
     */
    public LightType getCollectLight() {
        return collectLight;
    }

    /**
     * 获取PPG采集频率
     * @return collectFrequency 采集频率
     */
    public FrequencyHZ getCollectFrequency() {
        return collectFrequency;
    }

    /**
     * 获取通道配置
     * @return collectChanel  光学通道
     */
    public PPGChannel getCollectChanel() {
        return collectChanel;
    }

    /**
     * Alias of getCollectLight; getFrequency and getPpgChanel below likewise read the same fields
     * as their getCollect counterparts.
     */
    public LightType getLightType() { return collectLight; }

    public FrequencyHZ getFrequency() { return collectFrequency; }

    public PPGChannel getPpgChanel() { return collectChanel; }

    @Override
    public String toString() {
        return "SensorProUnitePPGConfigure{" +
                "collectLight=" + collectLight +
                ", collectFrequency=" + collectFrequency +
                ", collectChanel=" + collectChanel +
                '}';
    }
}
