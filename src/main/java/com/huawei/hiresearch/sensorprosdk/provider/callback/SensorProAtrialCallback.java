/*
 * Generic callback that reports a result code with one A value and a list of B values, plus staged
 * progress.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

import java.util.List;

public interface SensorProAtrialCallback<A, B> {
    void onResponse(int errorCode, A first, List<B> second);

    void onProgress(int stage, int total, SensorProTransFileCallback.Progress progress);
}
