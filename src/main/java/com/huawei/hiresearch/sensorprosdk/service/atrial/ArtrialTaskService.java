/*
 * Declares a task lifecycle: start with a time, a heart service and a callback, then stop,
 * isRunning and onDestory.
 */
package com.huawei.hiresearch.sensorprosdk.service.atrial;

import com.huawei.hiresearch.sensorprosdk.service.callback.AtrialCallback;

public interface ArtrialTaskService {
    void start(int time, AtrialHeartService atrialHeartService, AtrialCallback atrialCallback);

    void stop();

    boolean isRunning();

    void onDestory();
}
