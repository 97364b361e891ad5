/*
 * Pairs an int error code with a result of any type; both are final, fixed at construction, and
 * the result may be null.
 */
package com.huawei.hiresearch.sensorprosdk.service.callback;

public class ReturnObject<T> {
    private final int errorCode;

    private final T returnObject;

    public ReturnObject(int errorCode, T returnObject) {
        this.errorCode = errorCode;
        this.returnObject = returnObject;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public T getReturnObject() {
        return returnObject;
    }
}
