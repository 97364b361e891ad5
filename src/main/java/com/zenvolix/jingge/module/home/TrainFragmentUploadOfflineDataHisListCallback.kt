/*
 * Turns the sensor SDK's history-list callback into a coroutine result. A nonzero code resumes
 * with null. A zero code resumes with the list, or an empty list when none arrives, so callers can
 * tell failure from no data.
 */
package com.zenvolix.jingge.module.home

import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback
import com.jstudio.jkit.LogKit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.collections.emptyList

class TrainFragmentUploadOfflineDataHisListCallback(
    private val continuation: Continuation<List<GaitPostureHistoryData>?>
) :
    SensorProTransFileCallback<List<GaitPostureHistoryData>> {
    override fun onResponse(code: Int, list: List<GaitPostureHistoryData>?) {
        LogKit.d(javaClass.simpleName, "code = $code list.size = ${list?.size}")
        if (code != 0) {
            continuation.resume(null)
        } else {
            continuation.resume(list ?: emptyList())
        }
    }

    /**
     * Transfer progress is ignored, so only the final response resumes the continuation.
     */
    override fun onProgress(progress: SensorProTransFileCallback.Progress) {
    }

}
