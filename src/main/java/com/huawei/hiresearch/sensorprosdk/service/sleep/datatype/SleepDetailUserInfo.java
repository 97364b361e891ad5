/*
 * Holds age and gender as plain ints; the setters store any value with no range check, and both
 * start at 0.
 */
package com.huawei.hiresearch.sensorprosdk.service.sleep.datatype;

public class SleepDetailUserInfo {
    private int age;
    private int gender;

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
}
