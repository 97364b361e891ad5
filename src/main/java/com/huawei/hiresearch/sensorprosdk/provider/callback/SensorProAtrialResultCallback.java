/*
 * Generic callback that reports a result code with a list of results, plus progress by status and
 * current count.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

import java.util.List;

public interface SensorProAtrialResultCallback<T> {
    void onResponse(int errorCode, List<T> results);

    void onProgress(int status, int current, SensorProTransFileCallback.Progress progress);
}
