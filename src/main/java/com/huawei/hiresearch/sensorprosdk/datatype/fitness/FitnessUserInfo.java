/*
 * Holds the user profile as four ints, each tagged by TLVChild with the tag whose TLV carries it;
 * gender takes tag 05, so tag 04 has no field here.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.datatype.TLVChild;

/** The user profile the device holds. */
public class FitnessUserInfo {
    /**
     * All four fields use INT with no convertMethod, so none goes through the String-setter path;
     * the value fills the int field as described by TLVChild.
     */
    @TLVChild(typeValue = "01", dataType = TLVChild.DataType.INT)
    private int height;

    @TLVChild(typeValue = "02", dataType = TLVChild.DataType.INT)
    private int weight;

    @TLVChild(typeValue = "03", dataType = TLVChild.DataType.INT)
    private int age;

    @TLVChild(typeValue = "05", dataType = TLVChild.DataType.INT)
    private int gender;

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
}
