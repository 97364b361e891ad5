/*
 * Holds one snapshot of live workout metrics as eighteen int fields and renders them as one
 * comma-separated line. Each field has a TLVChild annotation that gives it a type tag and the INT
 * data type. The tags run from "02" to "13" in hexadecimal order, so "0A" comes after "09", and
 * each field has its own tag. The annotation is the only thing that ties a field to its tag, so
 * moving or renaming a field keeps its tag, while editing a typeValue changes it. The getters and
 * setters store and return values unchanged, with no range checks.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

import com.huawei.hiresearch.sensorprosdk.datatype.TLVChild;

/**
 * 运动实时数据类型
 * 该类记录了实时更新的运动数据, 同时记录了运动数据更加详细的信息。
 */
public class RealTimeWorkoutData {
    /**
     * 运动时长, 单位：秒
     */
    @TLVChild(typeValue = "02", dataType = TLVChild.DataType.INT)
    private int duration;

    /**
     * 心率, 单位：bpm
     */
    @TLVChild(typeValue = "03", dataType = TLVChild.DataType.INT)
    private int hr;

    /**
     * 心率Zone, 单位：bpm
     */
    @TLVChild(typeValue = "04", dataType = TLVChild.DataType.INT)
    private int hr_zone;

    /**
     * 步数
     */
    @TLVChild(typeValue = "05", dataType = TLVChild.DataType.INT)
    private int step;

    /**
     * 步频, 单位：转、分钟
     */
    @TLVChild(typeValue = "06", dataType = TLVChild.DataType.INT)
    private int cadence;

    /**
     * 配速, 单位：秒、公里
     */
    @TLVChild(typeValue = "07", dataType = TLVChild.DataType.INT)
    private int pace;

    /**
     * 距离
     */
    @TLVChild(typeValue = "08", dataType = TLVChild.DataType.INT)
    private int distance;

    /**
     * 热量
     */
    @TLVChild(typeValue = "09", dataType = TLVChild.DataType.INT)
    private int calorie;

    /**
     * 运动累计上升的总高度, 单位：米
     */
    @TLVChild(typeValue = "0A", dataType = TLVChild.DataType.INT)
    private int total_rise;

    /**
     * 运动累计下降的总高度, 单位：米
     */
    @TLVChild(typeValue = "0B", dataType = TLVChild.DataType.INT)
    private int total_descend;

    /**
     * 海拔, 单位：米
     */
    @TLVChild(typeValue = "0C", dataType = TLVChild.DataType.INT)
    private int total_altitude;

    /**
     * 有氧训练效果, 单位：0 - 50
     */
    @TLVChild(typeValue = "0D", dataType = TLVChild.DataType.INT)
    private int aerobic_te;

    /**
     * 无氧训练效果分数, 单位：0 - 50
     */
    @TLVChild(typeValue = "0E", dataType = TLVChild.DataType.INT)
    private int anaerobic_te;

    /**
     * 体能状态
     */
    @TLVChild(typeValue = "0F", dataType = TLVChild.DataType.INT)
    private int performance_condition;
    
    /**
     * 时间信息
     */
    @TLVChild(typeValue = "10", dataType = TLVChild.DataType.INT)
    private int time_info;

    /**
     * 操作方式
     */
    @TLVChild(typeValue = "11", dataType = TLVChild.DataType.INT)
    private int operator_type;

    /**
     * 恢复时间
     */
    @TLVChild(typeValue = "12", dataType = TLVChild.DataType.INT)
    private int recovery_time;

    /**
     * 最大摄氧量, 单位：毫升/公斤/分钟
     */
    @TLVChild(typeValue = "13", dataType = TLVChild.DataType.INT)
    private int maxMET;

    /**
     * An unset field reads as 0, the Java default, for duration and for every other field. A zero
     * therefore cannot be told apart from a value that was never filled in.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    /**
     * The getter and setter names copy the underscored field names exactly, so hr_zone pairs with
     * getHr_zone and setHr_zone, and the same pattern holds for the other underscored fields.
     */
    public int getHr_zone() {
        return hr_zone;
    }

    public void setHr_zone(int hr_zone) {
        this.hr_zone = hr_zone;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    /**
     * Pace is seconds per kilometre. For example, 300 means five minutes per kilometre, and a
     * lower value means a faster pace.
     */
    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    /**
     * The rise and descend totals are two separate running sums. Neither one is worked out from
     * the other or from the altitude value.
     */
    public int getTotal_rise() {
        return total_rise;
    }

    public void setTotal_rise(int total_rise) {
        this.total_rise = total_rise;
    }

    public int getTotal_descend() {
        return total_descend;
    }

    public void setTotal_descend(int total_descend) {
        this.total_descend = total_descend;
    }

    public int getTotal_altitude() {
        return total_altitude;
    }

    public void setTotal_altitude(int total_altitude) {
        this.total_altitude = total_altitude;
    }

    /**
     * The setter does not clamp to the 0 to 50 scale, so setAerobic_te(60) stores 60. The same
     * holds for the anaerobic score.
     */
    public int getAerobic_te() {
        return aerobic_te;
    }

    public void setAerobic_te(int aerobic_te) {
        this.aerobic_te = aerobic_te;
    }

    public int getAnaerobic_te() {
        return anaerobic_te;
    }

    public void setAnaerobic_te(int anaerobic_te) {
        this.anaerobic_te = anaerobic_te;
    }

    public int getPerformance_condition() {
        return performance_condition;
    }

    public void setPerformance_condition(int performance_condition) {
        this.performance_condition = performance_condition;
    }

    public int getTime_info() {
        return time_info;
    }

    public void setTime_info(int time_info) {
        this.time_info = time_info;
    }

    /**
     * The operation type is stored as a plain int. Nothing in this class maps it to a named
     * operation.
     */
    public int getOperator_type() {
        return operator_type;
    }

    public void setOperator_type(int operator_type) {
        this.operator_type = operator_type;
    }

    public int getRecovery_time() {
        return recovery_time;
    }

    public void setRecovery_time(int recovery_time) {
        this.recovery_time = recovery_time;
    }

    /**
     * maxMET has the highest tag, "13", and is the last column written by toString.
     */
    public int getMaxMET() {
        return maxMET;
    }

    public void setMaxMET(int maxMET) {
        this.maxMET = maxMET;
    }

    /**
     * Writes all eighteen values in the order the fields are declared, with no labels and no
     * trailing comma. For example, a duration of 600 and an hr of 150 begin the line "600,150,".
     * Position is the only thing that says which value is which, so adding, removing or reordering
     * an append shifts every later column for anything that splits this line.
     */
    @Override
    public String toString() {
        return new StringBuffer().append(duration).append(",")
                .append(hr).append(",")
                .append(hr_zone).append(",")
                .append(step).append(",")
                .append(cadence).append(",")
                .append(pace).append(",")
                .append(distance).append(",")
                .append(calorie).append(",")
                .append(total_rise).append(",")
                .append(total_descend).append(",")
                .append(total_altitude).append(",")
                .append(aerobic_te).append(",")
                .append(anaerobic_te).append(",")
                .append(performance_condition).append(",")
                .append(time_info).append(",")
                .append(operator_type).append(",")
                .append(recovery_time).append(",")
                .append(maxMET).toString();
    }
}
