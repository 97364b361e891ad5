/*
 * Groups a workout record id with five index and count values that are passed together when
 * workout records are requested. It is a plain mutable holder with no constructor arguments, no
 * annotations and no validation. Every field starts at 0 and keeps whatever its setter last
 * stored, negatives included.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

/**
 * 获取运动记录传参
 */
public class WorkOutRecord {

    /**
     * 运动记录Id
     */
    private int workout_record_id;

    /**
     * 运动标签
     */
    private int workout_index_count;

    /**
     * 配速标志
     */
    private int pace_index_count;

    /**
     * 分段次数
     */
    private int workout_section_index;

    /**
     * 分片次数
     */
    private int workout_slice_number;

    /**
     * 血氧标志
     */
    private int workout_blood_oxygen_index;

    /**
     * With no constructor to set them, a caller that skips a setter sends 0 for that field. A zero
     * cannot be told apart from a value that was never filled in.
     */
    public int getWorkout_record_id() {
        return workout_record_id;
    }

    public void setWorkout_record_id(int workout_record_id) {
        this.workout_record_id = workout_record_id;
    }

    public int getWorkout_index_count() {
        return workout_index_count;
    }

    public void setWorkout_index_count(int workout_index_count) {
        this.workout_index_count = workout_index_count;
    }

    public int getPace_index_count() {
        return pace_index_count;
    }

    public void setPace_index_count(int pace_index_count) {
        this.pace_index_count = pace_index_count;
    }

    /**
     * The section index and the slice number are independent ints. Nothing here checks one against
     * the other.
     */
    public int getWorkout_section_index() {
        return workout_section_index;
    }

    public void setWorkout_section_index(int workout_section_index) {
        this.workout_section_index = workout_section_index;
    }

    public int getWorkout_slice_number() {
        return workout_slice_number;
    }

    public void setWorkout_slice_number(int workout_slice_number) {
        this.workout_slice_number = workout_slice_number;
    }

    /**
     * This value is a plain int like the others. Nothing restricts it to 0 or 1.
     */
    public int getWorkout_blood_oxygen_index() {
        return workout_blood_oxygen_index;
    }

    public void setWorkout_blood_oxygen_index(int workout_blood_oxygen_index) {
        this.workout_blood_oxygen_index = workout_blood_oxygen_index;
    }
}
