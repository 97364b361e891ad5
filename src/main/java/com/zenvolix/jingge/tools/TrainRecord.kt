/*
 * Writes gait posture samples for one training session to a text file and uploads the file.
 * createNewFile closes any open stream and opens an append stream on a new file, appendData queues
 * samples, and saveToFile drains the queue on a background thread, writes one JSON line per sample
 * and closes the stream. A new createNewFile call is therefore needed before the next session can
 * be written. uploadOss later reads the subject id back out of the file name.
 */
package com.zenvolix.jingge.tools

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.TrainData
import com.zenvolix.jingge.mmkv.UserMMKV
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData
import com.jstudio.jkit.JsonKit
import com.zenvolix.jingge.oss.OssKit
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.LinkedBlockingQueue

object TrainRecord {
    var recordFile: File? = null
    internal var outputStream: FileOutputStream? = null
    // pending samples, written to the record file as one JSON object per line
    internal val recordQueue = LinkedBlockingQueue<TrainData>()

    /**
     * Returns null without touching any file when no user or main subject is stored; user 7,
     * subject 3 and train 12 give a name starting "user7_subject3_train12-".
     */
    fun createNewFile(trainId: Long): File? {
        flush()
        val userId = UserMMKV.originUser?.id ?: return null
        val subjectId = UserMMKV.mainSubject?.id ?: return null
        val fileName = "user${userId}_subject${subjectId}_train$trainId-${System.currentTimeMillis()}.txt"
        val filePath = GlobalVar.obtain().trainDataPath + fileName
        val file = File(filePath)
        recordFile = file
        if (!file.exists()) file.createNewFile()
        outputStream = FileOutputStream(filePath, true)
        return recordFile
    }

    fun appendData(data: GaitPostureData, timeStamp: Long) {
        try {
            val trainData = TrainData(data, timeStamp)
            recordQueue.offer(trainData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drains only the count seen at the start, and the clear at the end also drops samples
     * appended during the write. The returned thread can be joined to wait for the file to be
     * written and closed.
     */
    fun saveToFile(): Thread {
        return thread {

            var stepData = ByteArray(0)
            val currentSize = recordQueue.size
            for (i in 0 until currentSize) {
                val first = recordQueue.poll()
                if (first != null) {
                    val jsonLine = JsonKit.parseToJson(first) + "\r\n"
                    stepData += jsonLine.toByteArray()
                }
            }
            if (stepData.isNotEmpty()) {
                outputStream?.write(stepData)
            }

            flush()
            recordQueue.clear()
        }

    }

    /**
     * outputStream is set to null even when close fails, so later writes through it are skipped
     * until createNewFile opens a new stream.
     */
    private fun flush() {
        try {
            outputStream?.flush()
            outputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            outputStream = null
        }
    }

    suspend fun uploadOss(file: File, context: CommonActivity) {
        val ossPath = withContext(Dispatchers.IO) {
            // With the name above, the subject part "subject3" gives id 3, and a missing user or
            // subject part gives a null path and the failure toast.
            val userId = UserMMKV.originUser?.id ?: return@withContext null
            // subject id is taken from the "subject<id>" part of the file name
            val subjectId = file.name.split("_").getOrNull(1)?.substringAfter("subject")?.toLong()
                ?: return@withContext null
            val currentTime = System.currentTimeMillis()
            val folder = OssKit.getTrainRecordFolder(userId, subjectId)
            val ossName = OssKit.getTrainRecordTxtName(userId, subjectId, currentTime)
            // The upload's return value becomes ossPath, and the dialog shown in the callback is
            // dismissed after withContext returns, back on the caller's dispatcher.
            OssKit.uploadFile(folder, ossName, file.absolutePath) {
                context.showProgressDialog(R.string.saving)
            }
        }
        context.dismissProgressDialog()
        if (ossPath.isNullOrEmpty()) {
            showErrorToast(R.string.upload_fail)
        } else {
            showSuccessToast(R.string.upload_success)
        }
    }

}
