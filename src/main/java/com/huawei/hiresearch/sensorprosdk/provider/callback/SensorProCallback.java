/*
 * Generic single-method callback that delivers an error code together with a typed result.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

public interface SensorProCallback<T> {
    void onResponse(int errorCode, T data);
}
