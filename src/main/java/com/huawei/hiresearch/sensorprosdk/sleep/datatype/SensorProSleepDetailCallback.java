/*
 * Callback with onResponse for an error code and data and onProgress for a code and value. Its
 * Progress class only forwards three counters to its parent's constructor.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.datatype;

import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;

public interface SensorProSleepDetailCallback<T> {
    void onResponse(int errorCode, T data);

    void onProgress(int code, int progress);

    class Progress extends SensorProTransFileCallback.Progress {
        public Progress(int doneTotalSize, int fileTotalSize, int fileType) {
            super(doneTotalSize, fileTotalSize, fileType);
        }
    }
}
