package com.zenvolix.jingge.oss

import com.jstudio.jkit.LogKit
import com.zenvolix.jingge.constants.Constants
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads to the object store (Constants.Oss) with a plain HTTP PUT of the file to
 * ENDPOINT/BUCKET/folder/name; images are later read through Constants.Oss.URL_PREFIX + key.
 */
object OssKit {

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build()
    }

    fun getTrainRecordFolder(userId: Long, subjectId: Long) = "train/user$userId/subject$subjectId"

    fun getTrainRecordTxtName(userId: Long, subjectId: Long, timeMillis: Long) = "user${userId}_subject${subjectId}_$timeMillis.txt"

    fun getHeightRecordFolder(userId: Long) = "height/user$userId"

    fun getHeightRecordPhotoName(userId: Long, createTime: Long) = "height_user${userId}_$createTime.jpg"

    fun getWeightRecordFolder(userId: Long) = "weight/user$userId"

    fun getWeightRecordPhotoName(userId: Long, createTime: Long) = "weight_user${userId}_$createTime.jpg"

    /**
     * Blocks until the upload ends: the object key (folder/name) on success, null on any failure.
     * onStart runs before the upload starts.
     */
    fun uploadFile(folder: String, name: String, localPath: String, onStart: (() -> Unit)?): String? {
        val file = File(localPath)
        if (!file.isFile) return null
        onStart?.invoke()
        val key = "$folder/$name"
        val request = Request.Builder()
            .url("${Constants.Oss.ENDPOINT}/${Constants.Oss.BUCKET}/$key")
            .put(file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        return try {
            client.newCall(request).execute().use { if (it.isSuccessful) key else null }
        } catch (e: Exception) {
            LogKit.e("OssKit", "upload $key fail: $e")
            null
        }
    }
}
