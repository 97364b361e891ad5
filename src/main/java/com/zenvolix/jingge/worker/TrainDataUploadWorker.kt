/*
 * A one-time WorkManager request uploads the current training record file to OSS, and it runs only
 * while a network is connected. doWork runs on the IO dispatcher. It reads the file from
 * TrainRecord and the user id from UserMMKV, then takes the subject id from the file name. It
 * passes all three to uploadOSS, which builds the folder and object name and uploads the file. If
 * the file or user is missing, the work ends with failure and no retry.
 */
package com.zenvolix.jingge.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.oss.OssKit
import com.zenvolix.jingge.tools.TrainRecord
import com.jstudio.jkit.LogKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class TrainDataUploadWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    companion object{
        private const val TAG="train_upload_oss"
        const val NAME="train_data_one_time_upload_worker"
        private val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        /**
         * Built once when the companion object initializes; the tag lets callers look this work up
         * or cancel it by tag.
         */
        val upload = OneTimeWorkRequest.Builder(TrainDataUploadWorker::class.java)
            .setConstraints(constraints)
            .addTag(TAG)
            .build()
    }

    override suspend fun doWork(): Result =withContext(Dispatchers.IO){
        val file = TrainRecord.recordFile?: return@withContext Result.failure()
        val userId = UserMMKV.originUser?.id?: return@withContext Result.failure()
        val name = file.name
        val names = name.split("_")
        // The subject id comes from the second "_"-separated part of the name, after "subject";
        // e.g. "rec_subject12_x.txt" gives "subject12", then 12.
        val subjectId = names.getOrNull(1)?.substringAfter("subject")?.toLong()?: return@withContext Result.failure()

        uploadOSS(userId,subjectId,file)
    }

    // Runs on the coroutine scope, so the log tag is the scope's class name.
    private suspend fun CoroutineScope.uploadOSS(userId:Long,subjectId:Long,file:File):Result{
        // The current time goes into the object name through getTrainRecordTxtName.
        val timeMillis = System.currentTimeMillis()
        val folder = OssKit.getTrainRecordFolder(userId, subjectId)
        val name = OssKit.getTrainRecordTxtName(userId,subjectId,timeMillis)

        LogKit.i(javaClass.simpleName,"uploadOSS: $folder/$name")

        // The returned key sets the result: null means failure, any other value means success.
        val key = OssKit.uploadFile(folder, name, file.absolutePath) { }
        return if (key == null)Result.failure()
        else Result.success()
    }
}
