/*
 * Checks each gait video in a training plan against the configured video directory, deleting local
 * copies the fragment rejects and collecting their URLs to download again.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.TrainPlan
import com.jstudio.jkit.FileKit
import java.io.File

internal class CheckVideosSaveAction(private val trainPlan: TrainPlan, private val fragment: TrainFragment) : suspend () -> Array<String>? {
    // Returns the URLs of videos that are missing locally or whose saved file is not a playable mp4
    override suspend fun invoke(): Array<String>? {
        // A plan with no video list gives null, not an empty array.
        val files = trainPlan.gaitVideoList ?: return null
        // If the directory is missing or unreadable this is null, so every video gets queued.
        val saved = File(GlobalVar.obtain().videoPath).listFiles()
        val toDownload = mutableListOf<String>()
        files.forEach {
            if (it.videoUrl.isEmpty()) return@forEach
            // Matching uses the last URL path segment, so a URL ending in /v/a.mp4 matches a local
            // file named a.mp4.
            val fileName = it.videoUrl.substringAfterLast("/")
            var foundFile: File? = null
            saved?.forEach { item -> if (item.name == fileName) foundFile = item }
            if (foundFile == null || !fragment.run { checkMp4IsEnable(foundFile!!) }) {
                FileKit.deleteDir(foundFile)
                toDownload.add(it.videoUrl)
            }
        }
        return toDownload.toTypedArray()
    }

}
