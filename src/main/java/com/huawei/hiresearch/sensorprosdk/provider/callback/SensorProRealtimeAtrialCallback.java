/*
 * Callback with three paths: a coded typed response, each changed ActiveAtrialEcgInfo, and errors
 * reported as a code alone.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

import com.huawei.hiresearch.sensorprosdk.datatype.ecg.ActiveAtrialEcgInfo;

public interface SensorProRealtimeAtrialCallback<T> {
    void onResponse(int errorCode, T data);

    void onDataChanged(ActiveAtrialEcgInfo info);

    void onError(int errorCode);
}
