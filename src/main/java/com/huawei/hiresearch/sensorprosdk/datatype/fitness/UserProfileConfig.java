/*
 * Mutable profile with the four body values plus a birthday array and two step lengths; unlike
 * FitnessUserInfo it carries no TLV tags.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

public class UserProfileConfig {
    private int height;
    private int weight;
    private int age;
    private int gender;
    /**
     * Starts as three zeros; setBirthday swaps the reference without copying or checking length,
     * and getBirthday returns the live array, so callers can change it in place.
     */
    private int[] birthday = new int[3];
    /**
     * Both step lengths have getters only, so they read 0 unless set from outside the class.
     */
    private int walk_step_length;
    private int run_step_length;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int[] getBirthday() {
        return birthday;
    }

    public void setBirthday(int[] birthday) {
        this.birthday = birthday;
    }

    public int getWalk_step_length() {
        return walk_step_length;
    }

    public int getRun_step_length() {
        return run_step_length;
    }
}
