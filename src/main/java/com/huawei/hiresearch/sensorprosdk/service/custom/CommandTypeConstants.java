/*
 * Collects byte and int codes for device collection commands: open and close flags, TLV value
 * lengths, configuration types for PPG, ACC, gyro, ECG and magnetometer, and other settings such
 * as wear check, power mode and the power consumption query. Only constants are declared here,
 * with no behaviour.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom;

public class CommandTypeConstants {
    /**
     * OPEN and CLOSE are the byte values 1 and 0; CUSTOM_COLLECT_SWITCH_OPEN and _CLOSE carry the
     * same numbers as ints.
     */
    public static final byte CLOSE = 0x00;
    public static final byte OPEN = 0x01;

    /**
     * Lengths of 1, 2, 4 and 8, declared as ints, unlike the byte type codes around them.
     */
    public static final int TLV_LENGTH_VALUE_ONE = 1;
    public static final int TLV_LENGTH_VALUE_TWO = 2;
    public static final int TLV_LENGTH_VALUE_FOUR = 4;
    public static final int TLV_LENGTH_VALUE_EIGHT = 8;


    /**
     * 云端控制采集配置类型.
     */
    public static final byte COLLECT_PPG_CONFIG_TYPE = 0x15;
    public static final byte COLLECT_ACC_CONFIG_TYPE = 0x1B;

    /**
     * 新增采集配置字段.
     */
    public static final byte COLLECT_SELECTION_TYPE = 0x12;
    public static final byte COLLECT_SELECTION_TYPE_EXTEND = 0x13;
    public static final int CUSTOM_COLLECT_SWITCH_OPEN = 0x01;
    public static final int CUSTOM_COLLECT_SWITCH_CLOSE = 0x00;
    /**
     * CUSTOM_COLLECT_SWITCH_LOCAL is 0x10, that is 16, outside the 0 and 1 open and close pair.
     */
    public static final int CUSTOM_COLLECT_SWITCH_LOCAL = 0x10;

    // 切换采集协议command
    public static final byte SWITCH_OPERATION_TYPE = 0x11;


    public static final byte COLLECT_PPG_LIGHT_CONFIG_TYPE = 0x16;
    public static final byte COLLECT_PPG_CHANEL_CONFIG_TYPE = 0x18;

    public static final byte COLLECT_PPG_FREQUENCY_CONFIG_TYPE = 0x17;

    /**
     * These (byte) casts leave the values unchanged, since each value up to 0x7F already fits in a
     * byte.
     */
    public static final byte COLLECT_ACC_PRECISION_CONFIG_TYPE = (byte) 0x1C;
    public static final byte COLLECT_ACC_FREQUENCY_CONFIG_TYPE = (byte) 0x1D;
    public static final byte COLLECT_ACC_CHANEL_TYPE = (byte) 0x1E;

    /**
     * 离线OFFLINE 新增参数.
     */
    public static final byte RRI_OFFLINE_PERIOD = (byte) 0x1F;

    /**
     * 设备侧请求手表配置上报的数据类型.
     * 云侧配置手表在线采集的频率等.
     */
    public static final byte COLLECT_CONFIG_READ_TYPE = 0x30;

    /**
     * 设置去除原始数据存储.
     */
    public static final byte COLLECT_CLEAR_DEVICE_DATA_TYPE = 0x31;
    public static final byte COLLECT_WORKOUT_TYPE = 0x32;
    public static final byte CHECK_WEAR_TYPE = 0x33;
    public static final byte SPO2_MODE = 0x34;
    /**
     * POWER_MODE through AMBULATORY_BLOOD_PRESSURE_TIME_INTERVAL are ints although their
     * neighbours are bytes; each is below 0x80, so narrowing to byte keeps the same value.
     */
    public static final int POWER_MODE = 0x35;
    public static final int REALTIME_MEASURE_TIME = 0x36;
    public static final int AMBULATORY_BLOOD_PRESSURE_TIME_INTERVAL = 0x50;


    /**
     * 手环新增配置参数配置项.
     */
    public static final int BASE = 0X80;
    //加速度采集量程
    public static final int ACC_RANGE = 0x41;

    //PPG采集量程
    public static final int PPG_RANGE = 0x42;

    //ECG采集量程
    public static final int ECG_RANGE = 0x44;

    //角速度采集量程
    public static final int GYRO_RANGE = 0x43;

    //加速度采集周期
    public static final int ACC_PERIOD = 0x46;

    //PPG采集周期
    public static final int PPG_PERIOD = 0x45;

    //角速度采集周期
    public static final int GYRO_PERIOD = 0x47;

    //夜间血压检测
    public static final int NIGHT_BLOOD_PRESSURE = 0x48;

    //动态血压检测
    public static final int AMBULATORY_BLOOD_PRESSURE = 0x49;

    // 配置磁力计命令字
    public static final byte COLLECT_MAG_CONFIG_TYPE = (byte) 0x51;

    // 配置磁力计量程
    public static final byte COLLECT_MAG_PRECISION_CONFIG_TYPE = (byte) 0x52;

    // 配置磁力计采样率
    public static final byte COLLECT_MAG_FREQUENCY_CONFIG_TYPE = (byte) 0x53;

    // 配置磁力计轴开关
    public static final byte COLLECT_MAG_CHANEL_TYPE = (byte) 0x54;

    // 查询耗电量信息
    public static final int POWER_CONSUMPTION = 0x56;
}
