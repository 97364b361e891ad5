/*
 * Declares one no-argument callback, handlerExcetion, with no result.
 */
package com.huawei.hiresearch.sensorprosdk.thread;

public interface SensorProCrashHandler {
    void handlerExcetion();
}
