/*
 * Reads gait posture history from the sensor device on a schedule, keeps the new records in a Room
 * table and posts every stored row to a report server. doWork turns the SDK callback into a
 * suspend call, keeps only records newer than the upload time saved in UserMMKV, inserts them,
 * then uploads the whole table. The saved time moves forward and the table is cleared only after
 * the upload returns a result, so rows from a failed run stay for the next run.
 */
package com.zenvolix.jingge.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import com.zenvolix.jingge.entity.TrainEntity
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.postRequest
import rxhttp.toResultBody
import com.zenvolix.jingge.room.TrainDatabase
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.setTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.tryAwait
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

//周期性自动上传训练报告数据
class ReportDataUploadWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {

    companion object {
        const val TAG = "train_report_upload"
        private val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        /**
         * Periodic request for this worker, tagged with TAG and run only while a network is
         * connected.
         */
        val periodicUpload =
            PeriodicWorkRequest.Builder(
                ReportDataUploadWorker::class.java,
                2L,
                TimeUnit.MINUTES
            ).setConstraints(constraints).addTag(TAG).build()
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        UploadNotification.showUploadReportNotification()

        // Both bounds are epoch seconds cut to Int. End is the current time, and start is one date
        // earlier with its clock fields set by setTime(0, 0, 0).
        val calendar = Calendar.getInstance()
        val end = (calendar.timeInMillis / 1000).toInt()
        calendar.add(Calendar.DATE, -1)
        calendar.setTime(0, 0, 0)
        val start = (calendar.timeInMillis / 1000).toInt()

        LogKit.i(TAG, "read device data,$start ～ $end")
        //读取设备离线数据，出错返回null，无数据返回空列表
        val deviceList = suspendCoroutine<List<GaitPostureHistoryData>?> { continuation ->
            SensorProManager.getInstance().healthProvider.getSTAGHistoryData(
                start,
                end,
                object : SensorProTransFileCallback<List<GaitPostureHistoryData>> {
                    // A non-zero code resumes with null, which skips the insert below. Rows
                    // already in Room are still uploaded.
                    override fun onResponse(code: Int, list: List<GaitPostureHistoryData>?) {
                        LogKit.i(TAG, "read STAGHistoryData: code=$code, size=${list?.size}")
                        if (code != 0) {
                            continuation.resume(null)
                        } else {
                            continuation.resume(list ?: emptyList())
                        }
                    }

                    override fun onProgress(p0: SensorProTransFileCallback.Progress?) {
                    }

                })
        }
        val roomDao = TrainDatabase.db.TrainDao()

        // Comparing against latestUploadTime keeps records that an earlier upload already covered
        // out of the table. An empty or null list inserts nothing.
        deviceList?.filter { it.timeStamp > UserMMKV.latestUploadTime }?.apply { if (isNotEmpty()) roomDao.insertAll(*this.map { it.toTrainEntity() }.toTypedArray()) }

        LogKit.i(TAG, "read room data")
        val all = roomDao.queryAll()
        // With nothing stored, the run reports failure rather than sending an empty list.
        if (all.isEmpty()) {
            UploadNotification.cancelUploadReportNotification()
            return@withContext Result.failure()
        }
        // The list is sent as the Room entities themselves, together with the ids of the original
        // user and the main subject.
        val body = hashMapOf<String, Any?>()
        body["userId"] = UserMMKV.originUser?.id
        body["inspectorId"] = UserMMKV.mainSubject?.id
        body["measureDataList"] = all

        LogKit.i(TAG, "start upload")
        val result = postRequest("https://report-server.example:9013/gait/report/upload", body).connectTimeout(30 * 1000).readTimeout(30 * 1000).writeTimeout(30 * 1000).toResultBody<Any>().tryAwait()
        // A null result from tryAwait means the request failed, so the time and the table are left
        // as they were.
        if (result == null) {
            UploadNotification.cancelUploadReportNotification()
            return@withContext Result.failure()
        }
        // This uses the recordTime of the first row returned by queryAll as the cut-off for the
        // next run's filter.
        UserMMKV.latestUploadTime = all.first().recordTime
        roomDao.deleteAll()
        UploadNotification.cancelUploadReportNotification()
        return@withContext Result.success()
    }

    /**
     * The values are passed by position, so they must stay in the order of TrainEntity's
     * constructor parameters.
     */
    private fun GaitPostureHistoryData.toTrainEntity(): TrainEntity = TrainEntity(
        timeStamp,
        runningStatus,
        validStride,
        speed,
        cadence,
        strideLength,
        stanceTime,
        swingTime,
        bipedalTime,
        flightTime,
        touchAngle,
        toeoffAngle,
        touchRoll,
        toeoffRoll,
        platformRoll,
        touchImpact,
        toeoffImpact,
        activePeak,
        g2Impact,
        g2ImpactTimes,
        g4Impact,
        g4ImpactTimes,
        g6Impact,
        g6ImpactTimes,
        g8Impact,
        g8ImpactTimes,
        g10Impact,
        g10ImpactTimes,
        kneeLoad,
        platformTime
    )

}
