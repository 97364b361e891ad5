/*
 * A checked exception that carries only the message it is given.
 */
package com.huawei.hiresearch.sensorprosdk.exception;

public class SensorException extends Exception {
    public SensorException(String message) {
        super(message);
    }
}
