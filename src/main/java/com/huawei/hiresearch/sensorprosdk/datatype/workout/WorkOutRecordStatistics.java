/*
 * Holds the summary statistics of one workout record as TLVChild-annotated fields. There is one
 * field per type tag from "02" to "24" in hexadecimal order, thirty-five fields in all, and each
 * is marked with the INT data type. Thirty-four fields are scalar ints that the public getters and
 * setters store and return unchanged. The heart-rate peak is an int array, which can be filled
 * either by a public int[] setter or by a private overload that takes a hex string and unpacks its
 * first two bytes. General, swimming, altitude, marathon and record-flag values sit side by side,
 * and any field a record never fills stays at 0, or null for the array.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

import com.huawei.hiresearch.sensorprosdk.datatype.TLVChild;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

/**
 * 运动统计数据类型
 */
public class WorkOutRecordStatistics {

    /**
     * 运动记录id
     */
    @TLVChild(typeValue = "02", dataType = TLVChild.DataType.INT)
    private int workout_record_id;

    /**
     * 运动状态
     */
    @TLVChild(typeValue = "03", dataType = TLVChild.DataType.INT)
    private int workout_status;

    /**
     * 开始时间
     */
    @TLVChild(typeValue = "04", dataType = TLVChild.DataType.INT)
    private int workout_start_time;

    /**
     * 结束时间
     */
    @TLVChild(typeValue = "05", dataType = TLVChild.DataType.INT)
    private int workout_end_time;

    /**
     * 卡路里消耗
     */
    @TLVChild(typeValue = "06", dataType = TLVChild.DataType.INT)
    private int workout_calorie;

    /**
     * 距离
     */
    @TLVChild(typeValue = "07", dataType = TLVChild.DataType.INT)
    private int workout_distance;

    /**
     * 步数
     */
    @TLVChild(typeValue = "08", dataType = TLVChild.DataType.INT)
    private int workout_step;

    /**
     * 运动总时长
     */
    @TLVChild(typeValue = "09", dataType = TLVChild.DataType.INT)
    private int workout_total_time;

    /**
     * 平均速度
     */
    @TLVChild(typeValue = "0A", dataType = TLVChild.DataType.INT)
    private int workout_speed;

    /**
     * 累计爬升
     */
    @TLVChild(typeValue = "0B", dataType = TLVChild.DataType.INT)
    private int workout_climb;

    /**
     * 峰值心率
     */
    @TLVChild(typeValue = "0C", convertMethod = "setWorkout_HrABS_peakTLV", dataType = TLVChild.DataType.INT)
    private int[] workout_HrABS_peak;

    /**
     * 训练负荷峰
     */
    @TLVChild(typeValue = "0D", dataType = TLVChild.DataType.INT)
    private int workout_load_peak;

    /**
     * 有氧训练效果
     */
    @TLVChild(typeValue = "0E", dataType = TLVChild.DataType.INT)
    private int workout_etraining_effect;

    /**
     * 过量耗氧量
     */
    @TLVChild(typeValue = "0F", dataType = TLVChild.DataType.INT)
    private int workout_Epoc;

    /**
     * 最大摄氧量
     */
    @TLVChild(typeValue = "10", dataType = TLVChild.DataType.INT)
    private int workout_maxMET;

    /**
     * 建议恢复时间
     */
    @TLVChild(typeValue = "11", dataType = TLVChild.DataType.INT)
    private int workout_recovery_time;

    /**
     * 运动时间
     */
    @TLVChild(typeValue = "12", dataType = TLVChild.DataType.INT)
    private int workout_exercise_duration;
    /**
     * 运动开始的日期信息, 输出本地时间，以天为精度
     */
    @TLVChild(typeValue = "13", dataType = TLVChild.DataType.INT)
    private int workout_date_Info;

    /**
     * 运动类型
     */
    @TLVChild(typeValue = "14", dataType = TLVChild.DataType.INT)
    private int workout_type;

    /**
     * 游泳类型, 0：未知, 1：自由泳, 2：仰泳, 3：蛙泳, 4：蝶泳, 5：混合泳
     */
    @TLVChild(typeValue = "15", dataType = TLVChild.DataType.INT)
    private int swim_type;

    /**
     * 有效划水次数
     */
    @TLVChild(typeValue = "16", dataType = TLVChild.DataType.INT)
    private int swim_pull_times;

    /**
     * 划水率, 单位：次/分
     */
    @TLVChild(typeValue = "17", dataType = TLVChild.DataType.INT)
    private int swim_pull_rate;

    /**
     * 泳池长度, 单位：米
     */
    @TLVChild(typeValue = "18", dataType = TLVChild.DataType.INT)
    private int swim_pool_length;

    /**
     * 趟数, 游泳趟数
     */
    @TLVChild(typeValue = "19", dataType = TLVChild.DataType.INT)
    private int swim_trip_times;

    /**
     * 平均swolf
     */
    @TLVChild(typeValue = "1A", dataType = TLVChild.DataType.INT)
    private int swim_avg_swolf;

    /**
     * 累计跌落高度
     */
    @TLVChild(typeValue = "1B", dataType = TLVChild.DataType.INT)
    private int accumulative_drop_height;

    /**
     * 最高气压高度
     */
    @TLVChild(typeValue = "1C", dataType = TLVChild.DataType.INT)
    private int highest_altitude;

    /**
     * 最低气压高度
     */
    @TLVChild(typeValue = "1D", dataType = TLVChild.DataType.INT)
    private int lowest_altitude;

    /**
     * SWOLF基准值(km)
     */
    @TLVChild(typeValue = "1E", dataType = TLVChild.DataType.INT)
    private int swolf_base_km;

    /**
     * SWOLF基准值(mile)
     */
    @TLVChild(typeValue = "1F", dataType = TLVChild.DataType.INT)
    private int swolf_base_mile;

    /**
     * 无氧训练效果
     */
    @TLVChild(typeValue = "20", dataType = TLVChild.DataType.INT)
    private int anaerobic_training_effect;

    /**
     * 半程马拉松用时
     */
    @TLVChild(typeValue = "21", dataType = TLVChild.DataType.INT)
    private int half_marathon_time;

    /**
     * 全程马拉松用时
     */
    @TLVChild(typeValue = "22", dataType = TLVChild.DataType.INT)
    private int total_marathon_time;

    /**
     * 记录标记, 位图定义如下：

     * bit0：定义运动记录里是否有创纪录
     * bit1:
     * 定义运动记录中创最快5KM是否也取得其他纪录中的最好成绩
     * bit2:
     * 定义运动记录中创最快10KM是否也取得其他纪录中的最好成绩；
     * bit3:
     * 定义运动记录中创最快1km是否也取得其他纪录中的最好成绩（暂不支持）
     */
    @TLVChild(typeValue = "23", dataType = TLVChild.DataType.INT)
    private int record_flag;

    /**
     * 心率类型，0：原始心率，1：平滑心率
     */
    @TLVChild(typeValue = "24", dataType = TLVChild.DataType.INT)
    private int workout_heart_rate_type;

    /**
     * Turns a hex string into the heart-rate peak array. HEXUtils.hexToBytes converts the string
     * to bytes, and the first two bytes become the array's two elements. Each byte is masked with
     * 0xff so that it reads as 0 to 255 rather than a signed -128 to 127. The bytes must number at
     * least two, or indexing throws ArrayIndexOutOfBoundsException, and any bytes after the second
     * are ignored. The method is private, so outside the class only reflection can reach it. Java
     * tells it apart from the public int[] setter by the argument type.
     */
    private void setWorkout_HrABS_peak(String value) {
        byte[] byteValue = HEXUtils.hexToBytes(value);
        // Worked example: the byte 0xB4 holds -76 as a Java byte, and -76 & 0xff gives 180, so the
        // element stores 180. Integer.valueOf boxes each value and the array initializer unboxes
        // it back to int. Each call replaces the whole array with a new one.
        this.workout_HrABS_peak = new int[] {Integer.valueOf(byteValue[0] & 0xff), Integer.valueOf(byteValue[1] & 0xff)};
    }

    /**
     * No constructor sets anything, so the record id and every other scalar here reads 0 until its
     * setter runs.
     */
    public int getWorkout_record_id() {
        return workout_record_id;
    }

    public void setWorkout_record_id(int workout_record_id) {
        this.workout_record_id = workout_record_id;
    }

    public int getWorkout_status() {
        return workout_status;
    }

    public void setWorkout_status(int workout_status) {
        this.workout_status = workout_status;
    }

    /**
     * The start and end times are stored separately, and nothing checks that the end comes after
     * the start. If they are set out of order, end minus start can come out negative.
     */
    public int getWorkout_start_time() {
        return workout_start_time;
    }

    public void setWorkout_start_time(int workout_start_time) {
        this.workout_start_time = workout_start_time;
    }

    public int getWorkout_end_time() {
        return workout_end_time;
    }

    public void setWorkout_end_time(int workout_end_time) {
        this.workout_end_time = workout_end_time;
    }

    public int getWorkout_calorie() {
        return workout_calorie;
    }

    public void setWorkout_calorie(int workout_calorie) {
        this.workout_calorie = workout_calorie;
    }

    public int getWorkout_distance() {
        return workout_distance;
    }

    public void setWorkout_distance(int workout_distance) {
        this.workout_distance = workout_distance;
    }

    public int getWorkout_step() {
        return workout_step;
    }

    public void setWorkout_step(int workout_step) {
        this.workout_step = workout_step;
    }

    /**
     * The total time uses tag "09" and the exercise duration uses tag "12". They are separate
     * fields, and neither is computed from the other or from the start and end times.
     */
    public int getWorkout_total_time() {
        return workout_total_time;
    }

    public void setWorkout_total_time(int workout_total_time) {
        this.workout_total_time = workout_total_time;
    }

    public int getWorkout_speed() {
        return workout_speed;
    }

    public void setWorkout_speed(int workout_speed) {
        this.workout_speed = workout_speed;
    }

    public int getWorkout_climb() {
        return workout_climb;
    }

    public void setWorkout_climb(int workout_climb) {
        this.workout_climb = workout_climb;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes it changes this
     * record. The array is null until one of the two setters runs. The string setter always leaves
     * exactly two elements, while the int[] setter keeps whatever length it is given.
     */
    public int[] getWorkout_HrABS_peak() {
        return workout_HrABS_peak;
    }

    /**
     * Stores the caller's array by reference with no length check. The string overload, by
     * contrast, builds a fresh two-element array each time.
     */
    public void setWorkout_HrABS_peak(int[] workout_HrABS_peak) {
        this.workout_HrABS_peak = workout_HrABS_peak;
    }

    public int getWorkout_load_peak() {
        return workout_load_peak;
    }

    public void setWorkout_load_peak(int workout_load_peak) {
        this.workout_load_peak = workout_load_peak;
    }

    /**
     * The aerobic training effect here uses tag "0E" and the anaerobic one uses tag "20". They are
     * independent values with no shared scale check.
     */
    public int getWorkout_etraining_effect() {
        return workout_etraining_effect;
    }

    public void setWorkout_etraining_effect(int workout_etraining_effect) {
        this.workout_etraining_effect = workout_etraining_effect;
    }

    public int getWorkout_Epoc() {
        return workout_Epoc;
    }

    public void setWorkout_Epoc(int workout_Epoc) {
        this.workout_Epoc = workout_Epoc;
    }

    public int getWorkout_maxMET() {
        return workout_maxMET;
    }

    public void setWorkout_maxMET(int workout_maxMET) {
        this.workout_maxMET = workout_maxMET;
    }

    public int getWorkout_recovery_time() {
        return workout_recovery_time;
    }

    public void setWorkout_recovery_time(int workout_recovery_time) {
        this.workout_recovery_time = workout_recovery_time;
    }

    public int getWorkout_exercise_duration() {
        return workout_exercise_duration;
    }

    public void setWorkout_exercise_duration(int workout_exercise_duration) {
        this.workout_exercise_duration = workout_exercise_duration;
    }

    /**
     * The date is stored as an opaque int, already at day precision. This class does no conversion
     * to a calendar date, so reading it as a date is up to the caller.
     */
    public int getWorkout_date_Info() {
        return workout_date_Info;
    }

    public void setWorkout_date_Info(int workout_date_Info) {
        this.workout_date_Info = workout_date_Info;
    }

    /**
     * The workout type is a plain int, and no field here is cleared or checked based on it. Swim
     * fields, for example, can hold values whatever the type is.
     */
    public int getWorkout_type() {
        return workout_type;
    }

    public void setWorkout_type(int workout_type) {
        this.workout_type = workout_type;
    }

    /**
     * Values beyond the five listed stroke codes are stored unchanged. This class does not map the
     * code to a stroke name.
     */
    public int getSwim_type() {
        return swim_type;
    }

    public void setSwim_type(int swim_type) {
        this.swim_type = swim_type;
    }

    public int getSwim_pull_times() {
        return swim_pull_times;
    }

    public void setSwim_pull_times(int swim_pull_times) {
        this.swim_pull_times = swim_pull_times;
    }

    public int getSwim_pull_rate() {
        return swim_pull_rate;
    }

    public void setSwim_pull_rate(int swim_pull_rate) {
        this.swim_pull_rate = swim_pull_rate;
    }

    /**
     * The pool length is in metres. Nothing here multiplies it by the trip count or checks it
     * against the distance.
     */
    public int getSwim_pool_length() {
        return swim_pool_length;
    }

    public void setSwim_pool_length(int swim_pool_length) {
        this.swim_pool_length = swim_pool_length;
    }

    public int getSwim_trip_times() {
        return swim_trip_times;
    }

    public void setSwim_trip_times(int swim_trip_times) {
        this.swim_trip_times = swim_trip_times;
    }

    public int getSwim_avg_swolf() {
        return swim_avg_swolf;
    }

    public void setSwim_avg_swolf(int swim_avg_swolf) {
        this.swim_avg_swolf = swim_avg_swolf;
    }

    /**
     * The drop height and the climb use separate tags, "1B" and "0B", and each is kept on its own.
     */
    public int getAccumulative_drop_height() {
        return accumulative_drop_height;
    }

    public void setAccumulative_drop_height(int accumulative_drop_height) {
        this.accumulative_drop_height = accumulative_drop_height;
    }

    /**
     * The highest and lowest altitudes are stored independently. Nothing checks that the highest
     * is at least the lowest, and negative values are kept as given.
     */
    public int getHighest_altitude() {
        return highest_altitude;
    }

    public void setHighest_altitude(int highest_altitude) {
        this.highest_altitude = highest_altitude;
    }

    public int getLowest_altitude() {
        return lowest_altitude;
    }

    public void setLowest_altitude(int lowest_altitude) {
        this.lowest_altitude = lowest_altitude;
    }

    /**
     * The km and mile SWOLF baselines are two separate values. Neither is converted from the
     * other.
     */
    public int getSwolf_base_km() {
        return swolf_base_km;
    }

    public void setSwolf_base_km(int swolf_base_km) {
        this.swolf_base_km = swolf_base_km;
    }

    public int getSwolf_base_mile() {
        return swolf_base_mile;
    }

    public void setSwolf_base_mile(int swolf_base_mile) {
        this.swolf_base_mile = swolf_base_mile;
    }

    public int getAnaerobic_training_effect() {
        return anaerobic_training_effect;
    }

    public void setAnaerobic_training_effect(int anaerobic_training_effect) {
        this.anaerobic_training_effect = anaerobic_training_effect;
    }

    /**
     * The half and full marathon times are independent ints. Nothing here derives one from the
     * other or from the total time.
     */
    public int getHalf_marathon_time() {
        return half_marathon_time;
    }

    public void setHalf_marathon_time(int half_marathon_time) {
        this.half_marathon_time = half_marathon_time;
    }

    public int getTotal_marathon_time() {
        return total_marathon_time;
    }

    public void setTotal_marathon_time(int total_marathon_time) {
        this.total_marathon_time = total_marathon_time;
    }

    /**
     * Read each bit with a mask: bit0 is flag & 1, bit1 is flag & 2, bit2 is flag & 4 and bit3 is
     * flag & 8. For example, a value of 5, binary 101, sets bit0 and bit2 and clears bit1 and
     * bit3.
     */
    public int getRecord_flag() {
        return record_flag;
    }

    public void setRecord_flag(int record_flag) {
        this.record_flag = record_flag;
    }

    /**
     * Only 0 and 1 have a listed meaning. Any other int is still stored as given.
     */
    public int getWorkout_heart_rate_type() {
        return workout_heart_rate_type;
    }

    public void setWorkout_heart_rate_type(int workout_heart_rate_type) {
        this.workout_heart_rate_type = workout_heart_rate_type;
    }
}
