/*
 * Starts a training session for a plan. It first fetches today's statistics for the main subject,
 * then registers a new drill record and keeps its returned id. If the plan check returns a list of
 * video URLs, it downloads them one at a time behind a progress dialog. Finally it opens the
 * player with the plan, today's target and total, and the drill id.
 */
package com.zenvolix.jingge.module.home

import android.content.Intent
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.DownloadProgressDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.TodayStatics
import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.video.PlayerActivity
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.jstudio.jkit.FileKit
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.toDownload
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

internal suspend fun TrainFragment.startTrainingBody(trainPlan: TrainPlan) {
    // Returns without sending any request when there is no main subject.
    UserMMKV.mainSubject ?: return
    //获取当前的训练记录
    val payload = HashMap<String, Any>()
    payload["inspectorId"] =
        UserMMKV.mainSubject?.id ?: return
    payload["planDate"] = TimeKit.toPatternString(System.currentTimeMillis(), "yyyy-MM-dd")
    // Both requests share one payload map, so this call must run before planId and momentum are
    // added and sends only inspectorId and planDate.
    val todayStatics = RxHttp.postJson("https://api.example:9013/gait/user/drill/todayStatis")
        .apply {
            addAll(JsonKit.parseToJson(payload))
            addHeader("decrypt", "0")
            setDecoderEnabled(false)
        }
        .toParser(object : ResultBodyDataParser<TodayStatics>() {})
        .await()

    //从服务器请求数据，记录这次训练
    payload["planId"] = trainPlan.id
    payload["momentum"] = 0
    // The Long parsed from this response is passed to the player as arg4.
    val momentumId =
        RxHttp.postJson("https://api.example:9013/gait/user/drill")
            .apply {
                addAll(JsonKit.parseToJson(payload))
                addHeader("decrypt", "0")
                setDecoderEnabled(false)
            }
            .toParser(object : ResultBodyDataParser<Long>() {})
            .await()

    val prepareVideos = CheckVideosSaveAction(trainPlan, this)()
    if (prepareVideos != null) {
        //启动下载弹窗
        val fragment = DownloadProgressDialogFragment::class.java.newInstance().apply {
            // The dialog's maximum is 100 per video, so three videos give 300.
            arguments = bundleOf("arg1" to 100 * prepareVideos.size)
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
        }
        fragment.show(parentFragmentManager, null)
        prepareVideos.withIndex().forEach {
            val url = it.value
            val fileName = url.substringAfterLast("/")
            val cacheFilePath =
                GlobalVar.obtain().imgCachePath + File.separator + fileName
            // Each download is awaited before the next starts. The bar value is 100 times the
            // index plus this file's progress, so the second file (index 1) at 40 shows 140.
            RxHttp.get(url).toDownload(cacheFilePath, Dispatchers.Main) { progress ->
                fragment.setProgress(100 * it.index + progress.progress)
            }.await()
            // The downloaded file is copied into the video folder and then deleted from the image
            // cache, off the main thread.
            withContext(Dispatchers.IO) {
                FileKit.copyFileFromUri(
                    supportActivity,
                    File(cacheFilePath).toUri(),
                    File(GlobalVar.obtain().videoPath + fileName)
                )
                //复制完成之后删除原文件
                FileKit.deleteDir(File(cacheFilePath))
            }
        }
    }
    val intent = Intent(supportActivity, PlayerActivity::class.java).run {
        putExtra("arg1", trainPlan)
        putExtra("arg2", todayStatics.todayTarget)
        putExtra("arg3", todayStatics.todayTotalTrain)
        putExtra("arg4", momentumId)
        this
    }
    // The player's result comes back through todayTrainResult.
    todayTrainResult.launch(intent)
}
