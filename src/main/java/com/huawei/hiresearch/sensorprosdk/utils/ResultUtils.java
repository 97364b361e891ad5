package com.huawei.hiresearch.sensorprosdk.utils;

public class ResultUtils {
    // Getters and setters hand values through here unchanged.
    public static <T> T commonFunc(T t) {
        return t;
    }
}
