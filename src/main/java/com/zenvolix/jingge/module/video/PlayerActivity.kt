/*
 * Plays a training plan's video list full-screen in landscape while turning live gait-sensor
 * impact readings into training progress for the session. Videos advance through
 * selectNextVideoToPlay: the first entry plays once, the middle entries loop until the target is
 * reached, and then the last entry plays. Each sensor sample from STagBleXService is appended to
 * the TrainRecord file and passed to resolveGValue. resolveGValue accumulates impact increases
 * into trainingValue and drives the progress bar. The player's play-state listener sets isPaused,
 * which the sensor path reads. On back press, duration, momentum and video count are sent with a
 * PUT request before the screen closes.
 */
package com.zenvolix.jingge.module.video

import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.device.STagBleXService
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.putRequest
import com.zenvolix.jingge.tools.TrainRecord
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.tools.showErrorToast
import com.zenvolix.jingge.view.VerticalBezierView
import com.zenvolix.jingge.view.VideoProgressBar
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.invisible
import com.jstudio.jkit.visible
import java.io.File
import rxhttp.toParser
import rxhttp.tryAwait

class PlayerActivity : CommonActivity() {
    /**
     * Plan from the "arg1" extra; when it is null, selectNextVideoToPlay does nothing and
     * updateRecord returns false.
     */
    private val trainPlan by lazy { intent.getParcelableExtra<TrainPlan>("arg1") }
    /**
     * Record id from the "arg4" extra (default 0), used both for the TrainRecord file and as "id"
     * in the upload.
     */
    private val trainRecordId by lazy { intent.getLongExtra("arg4", 0) }

    // 播放逻辑
    private  var currentVideoIndex = -1
    /**
     * Target value from the "arg2" extra; the loop decision, the progress scale and the back-press
     * message all compare against it.
     */
    private var targetValue = 0
    /**
     * Seconds parsed from the chronometer text, set only when updateRecord runs.
     */
    private  var trainedDuration = 0
    private  var trainedMomentum = 0
    /**
     * Raised on every selectNextVideoToPlay pass that reaches its end, including the pass that
     * resets after the last video; sent as "videoCount".
     */
    private  var trainedRecordVideoCounts = 0
    /**
     * True while the player reports state 0 or after the whole list has finished; while true,
     * resolveGValue only rebases and adds nothing.
     */
    private var isPaused = false
    /**
     * Running total of increases in g10Impact since the screen opened; the only input to
     * trainingValue.
     */
    private var sumG10 = 0f
    /**
     * Last g10Impact reading; 0 means no sample has been seen yet.
     */
    private var baseG10 = 0f
    /**
     * Same accumulation for g10ImpactTimes; it is only shown in the debug text, not used for
     * progress.
     */
    private var sumG10Times = 0f
    private var baseG10Times = 0f
    private var gSensorPerJg = 0f // 1Jg 对应的g值

    // 期望的总g值，期望总消耗景格 * 施加一个景格的g值
    private var expectGValue = 0f
    /**
     * Progress already done before this session (extra "arg3"); it is added to trainingValue
     * wherever the target is checked.
     */
    private var completedValue = 0
    /**
     * Progress earned in this session, recomputed by resolveGValue on each sample.
     */
    private var trainingValue = 0

    /**
     * Last validStride written to DeviceConfigMMKV; the -1 start makes the first sample be stored
     * unless it also reports -1.
     */
    private var validStride = -1f


    override fun initialize() {
        targetValue = intent.getIntExtra("arg2", 0)
        completedValue = intent.getIntExtra("arg3", 0)

        // The expected total is targetValue * gSensorPerJg, so it grows with the target.
        gSensorPerJg = 47.32324f
        // Example: a target of 100 gives 4732.324, so a session that accumulates 2366.162 reaches
        // 50.
        expectGValue = targetValue * gSensorPerJg
        findViewById<TextView>(R.id.targetJgValue).text = "targetJg\n$targetValue"
        findViewById<TextView>(R.id.gValuePerJg).text = "gValuePerJg\n$gSensorPerJg"
        findViewById<TextView>(R.id.expectTrainingValue).text = "expectValue\n$expectGValue"

        JZUtils.hideSystemUI(this)
        // Frees any player still held before this screen sets the global Jzvd options below.
        Jzvd.releaseAllVideos()
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL)
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        Jzvd.SAVE_PROGRESS = false
        findViewById<CustomPlayer>(R.id.jzVideo).apply {
            backButton.visible()
            fullscreenButton.invisible()
            batteryLevel.invisible()
            batteryTimeLayout.invisible()
        }

        // Sets the base to now so the display starts at 00:00; counting starts only when the
        // play-state listener reports a non-zero state.
        findViewById<Chronometer>(R.id.trainedTime).base = SystemClock.elapsedRealtime()
        findViewById<TextView>(R.id.targetTrainingValue).text =
            String.format(forString(R.string.target_jingge_value), targetValue)
        // 加载景格数
        findViewById<VerticalBezierView>(R.id.verticalBar).setMaxProgress(targetValue.toFloat())
        // The bar shows earlier progress immediately, scaled against the target set just above.
        findViewById<VerticalBezierView>(R.id.verticalBar).setProgressWithOutAnimation(
            completedValue.toFloat()
        )
        // With the index still at -1, this plays the first video and sets the index to 0.
        selectNextVideoToPlay()
        TrainRecord.createNewFile(trainRecordId)
    }

    override fun bindEvent() {
        findViewById<CustomPlayer>(R.id.jzVideo).addOnCompleteListener { selectNextVideoToPlay() }
        // Index -1 (after the list finishes) is shown as 0, and the total falls back to 1 when
        // there is no plan.
        findViewById<CustomPlayer>(R.id.jzVideo).addOnProgressUpdateListener { progress, _, _ ->
            val videoIndex = if (currentVideoIndex < 0) 0 else currentVideoIndex
            findViewById<VideoProgressBar>(R.id.progressBar).setProgress(
                videoIndex,
                progress,
                trainPlan?.gaitVideoList?.size ?: 1
            )
        }
        findViewById<CustomPlayer>(R.id.jzVideo).addOnBackClickListener { onBackPressedSupport() }
        findViewById<CustomPlayer>(R.id.jzVideo).addOnRetryClickListener {  }
        // A Chronometer keeps counting from its base even while stopped. On resume, the base is
        // rebuilt from the displayed text so paused time is left out. For example, "01:30" gives a
        // base of now minus 90000 ms.
        findViewById<CustomPlayer>(R.id.jzVideo).addOnPlayStateChangedListener { state ->
            // 0 表示暂停
            isPaused = state == 0
            if (state == 0) {
                findViewById<Chronometer>(R.id.trainedTime).stop()
            } else {
                findViewById<Chronometer>(R.id.trainedTime).base = setBaseByFormattedTimer(
                    findViewById<Chronometer>(
                        R.id.trainedTime
                    ).text.toString()
                )
                findViewById<Chronometer>(R.id.trainedTime).start()
            }
        }
        // Steps back only from index 2 or higher, and disables Previous on reaching 1, so the
        // first video is never reached this way.
        findViewById<CustomPlayer>(R.id.jzVideo).addOnPreviousClickListener {
            trainPlan?.gaitVideoList?.let { contentList ->
                if (currentVideoIndex > 1) {
                    val nextIndex = currentVideoIndex - 1
                    contentList[nextIndex].let {
                        playContent(it.videoUrl, it.videoName)
                    }
                    currentVideoIndex = nextIndex
                    findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(nextIndex > 1)
                    findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(true)
                }
            }
        }
        findViewById<CustomPlayer>(R.id.jzVideo).addOnNextClickListener { selectNextVideoToPlay() }
        // Only the first posture entry of each sample is used; samples with no list are ignored.
        STagBleXService.liveGaitData.observe(this) { liveData ->
            liveData.gaitPostureDataList?.firstOrNull()?.let { data ->
                TrainRecord.appendData(data, liveData.timeStamp)
                resolveGValue(data)
                // Writes the sample to device config only when validStride changes, not on every
                // sample.
                if (data.validStride != validStride) {
                    DeviceConfigMMKV.setSensorData(data)
                    validStride = data.validStride
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fullscreen and landscape are applied again on every resume, not only in initialize.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressedSupport() {
        setResult(RESULT_OK)
        // The "not achieved" message shows when earlier plus session progress is below the target.
        // For example, 30 + 50 = 80 < 100 chooses target_not_achieve, while 30 + 80 = 110 asks to
        // confirm quitting.
        val msg = if (trainingValue < targetValue && completedValue.toFloat() + trainingValue < targetValue)
            R.string.target_not_achieve 
        else 
            R.string.sure_to_quit_current_training
        newAlertDialog(msg, {
            val index = currentVideoIndex
            // From the last video, the record is saved and the screen closes; a failed save keeps
            // it open. From any other, the user is first offered the stretch video.
            if (trainPlan?.gaitVideoList?.lastIndex == index) {
                // The screen closes only if the upload succeeds; the third and fourth lambdas show
                // and dismiss a progress dialog around it.
                rxLifeScope.execute({
                    if (updateRecord()) super.onBackPressedSupport() else showErrorToast(R.string.upload_fail)
                }, {},
                {
                    showProgressDialog(R.string.operate_ing)
                }, {
                    dismissProgressDialog()
                })
            } else {
                // The first action jumps to the last video with Next disabled and keeps the screen
                // open; the second uploads and closes.
                newAlertDialog(
                    R.string.recommend_to_stretch,
                    {
                        trainPlan?.gaitVideoList?.let { contentList ->
                            findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(true)
                            findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(false)
                            LogKit.d("playLogic", "\u64ad\u653e\u62c9\u4f38\u89c6\u9891")
                            contentList.last().let {
                                playContent(it.videoUrl, it.videoName)
                            }
                            currentVideoIndex = contentList.size - 1
                        }
                    }, {
                        rxLifeScope.execute({
                            if (updateRecord()) super.onBackPressedSupport() else showErrorToast(R.string.upload_fail)
                        }, {},
                        {
                            showProgressDialog(R.string.operate_ing)
                        }, {
                            dismissProgressDialog()
                        })
                    }, R.string.complete_stretch, R.string.confirm_to_quit
                )
            }
        })


    }

    /**
     * Returns false without a request when there is no main subject or plan id. rxhttp's tryAwait
     * yields null on failure, so true means a parsed response came back. The duration comes from
     * the chronometer text, so "12:05" is sent as 725 seconds.
     */
    suspend fun updateRecord(): Boolean {
        trainedDuration = getSecondsByFormattedTimer(
            findViewById<Chronometer>(
                R.id.trainedTime
            ).text.toString()
        )
        trainedMomentum = trainingValue
        if (UserMMKV.mainSubject == null) return false
        val params = HashMap<String, Any>()
        params["id"] = trainRecordId
        params["inspectorId"] = UserMMKV.mainSubject?.id ?: return false
        params["planId"] = trainPlan?.id ?: return false
        params["planDate"] = TimeKit.toPatternString(System.currentTimeMillis(), "yyyy-MM-dd")
        params["momentum"] = trainedMomentum
        params["videoCount"] = trainedRecordVideoCounts
        params["trainTime"] = trainedDuration
        return putRequest("https://api.training.example:9013/gait/user/drill", params).toParser(object :
            ResultBodyParser<Any>() {
        }).tryAwait() != null
    }

    /**
     * Moves currentVideoIndex one step through the sequence and plays that entry. The steps are:
     * -1 to 0, 0 to 1, the middle entries in order, then the second-to-last back to 1 or on to the
     * last, and the last back to -1. The Previous and Next buttons are set to match each position.
     */
    private fun selectNextVideoToPlay() {
        trainPlan?.gaitVideoList?.let { contentList ->
            if (contentList.size < 3) {
                findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(false)
                findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(false)
                ToastKit.show(R.string.content_not_enough)
                finish()
                return
            }

            if (currentVideoIndex < 0) {
                findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(false)
                findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(true)
                LogKit.d("playLogic", "\u64ad\u653e\u70ed\u8eab\u8fd0\u52a8")
                contentList.first().let {
                    playContent(it.videoUrl, it.videoName)
                }
                currentVideoIndex = 0
            } else if (currentVideoIndex == 0){
                findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(false)
                findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(true)
                LogKit.d("playLogic", "\u64ad\u653e\u7b2c\u4e00\u4e2a\u8fd0\u52a8")
                contentList[1].let {
                    playContent(it.videoUrl, it.videoName)
                }
                currentVideoIndex = 1
            } else if (currentVideoIndex == contentList.size - 1) {
                findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(false)
                findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(false)
                LogKit.d("playLogic", "\u5168\u90e8\u64ad\u653e\u5b8c\u6bd5")
                findViewById<Chronometer>(R.id.trainedTime).stop()
                currentVideoIndex = -1
                isPaused = true
                contentList.first().let {
                    findViewById<CustomPlayer>(R.id.jzVideo).setUp(
                        it.videoUrl,
                        it.videoName,
                        Jzvd.SCREEN_FULLSCREEN, JZMediaAliyun::class.java
                    )
                }
                ToastKit.show(getString(R.string.you_have_finished_this_training))
            } else if (currentVideoIndex == contentList.size - 2) {
                val nextIndex: Int
                if (completedValue.toFloat() + trainingValue < targetValue) {
                    findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(false)
                    findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(true)
                    LogKit.d("playLogic", "\u5faa\u73af\u4ece\u7b2c\u4e00\u4e2a\u5f00\u59cb")
                    contentList[1].also {
                        playContent(it.videoUrl, it.videoName)
                    }
                    nextIndex = 1
                } else {
                    findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(true)
                    findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(false)
                    LogKit.d("playLogic", "\u64ad\u653e\u62c9\u4f38\u89c6\u9891")
                    contentList.last().also {
                        playContent(it.videoUrl, it.videoName)
                    }
                    nextIndex = contentList.size - 1
                }
                currentVideoIndex = nextIndex
            } else {
                findViewById<CustomPlayer>(R.id.jzVideo).setPreviousEnable(true)
                findViewById<CustomPlayer>(R.id.jzVideo).setNextEnable(true)
                LogKit.d("playLogic", "\u64ad\u653e\u4e0b\u4e00\u4e2a\u89c6\u9891")
                val nextIndex = currentVideoIndex + 1
                contentList[nextIndex].let {
                    playContent(it.videoUrl, it.videoName)
                }
                currentVideoIndex = nextIndex
            }
            // The count increases for every branch above, but not for the early close.
            trainedRecordVideoCounts++
        }
    }

    /**
     * A downloaded file whose name matches the last path segment of the URL is played instead of
     * the network URL. For example, ".../clip.mp4" looks for "clip.mp4" in videoPath. A missing
     * folder gives null from listFiles, which falls back to the URL.
     */
    private fun playContent(netWorkUrl: String, title: String) {
        val fileName = netWorkUrl.substringAfterLast("/")
        val playUrl = File(GlobalVar.obtain().videoPath).listFiles()?.firstOrNull { it.name == fileName }?.absolutePath?:netWorkUrl
        findViewById<CustomPlayer>(R.id.jzVideo).setUp(
            playUrl,
            title,
            Jzvd.SCREEN_FULLSCREEN, JZMediaAliyun::class.java
        )
        // Preloading is requested before starting, on the same player that was just set up.
        findViewById<CustomPlayer>(R.id.jzVideo).startPreloading()
        findViewById<CustomPlayer>(R.id.jzVideo).startVideoAfterPreloading()
    }

    /**
     * Converts "MM:SS" or "H:MM:SS" to an elapsed offset and subtracts it from now. For example,
     * "1:02:03" gives 3723000 ms. Any other shape uses offset 0, so the display restarts from
     * zero.
     */
    private fun setBaseByFormattedTimer(timerTime: String): Long {
        val timeArray = timerTime.split(":")
        var offset = 0L
        if (timeArray.size == 2) {
            offset = (timeArray[0].toInt() * 1000L * 60) + (timeArray[1].toInt() * 1000)
        } else if (timeArray.size == 3) {
            offset =
                (timeArray[0].toInt() * 1000L * 60 * 60) + (timeArray[1].toInt() * 1000 * 60) + (timeArray[2].toInt() * 1000)
        }
        return SystemClock.elapsedRealtime().minus(offset)
    }

    /**
     * Same parsing in seconds: "1:02:03" gives 3723 and "12:05" gives 725. Any other shape yields
     * 0.
     */
    private fun getSecondsByFormattedTimer(timerTime: String): Int {
        val timeArray = timerTime.split(":")
        return if (timeArray.size == 2) {
            (timeArray[0].toInt() * 60) + timeArray[1].toInt()
        } else if (timeArray.size == 3) {
            (timeArray[0].toInt() * 60 * 60) + (timeArray[1].toInt() * 60) + timeArray[2].toInt()
        } else {
            0
        }
    }

    private fun resolveGValue(data: GaitPostureData) {
        val incomeG10Impact = data.g10Impact
        val incomeG10ImpactTimes = data.g10ImpactTimes

        // Each base is reset on the first sample, while paused, or when its reading falls. Motion
        // during a pause and a counter restart therefore add nothing.
        if (baseG10 == 0f || isPaused || incomeG10Impact <= baseG10)
            baseG10 = data.g10Impact
        if (baseG10Times == 0f || isPaused || incomeG10ImpactTimes <= baseG10Times)
            baseG10Times = data.g10ImpactTimes

        // Only the rise since the previous sample is added. For example, base 100 and reading 130
        // add 30 and move the base to 130. A following reading of 20 rebases above and adds
        // nothing.
        if (incomeG10Impact != baseG10) {
            sumG10 += incomeG10Impact - baseG10
            baseG10 = incomeG10Impact
        }
        if (incomeG10ImpactTimes != baseG10Times) {
            sumG10Times += incomeG10ImpactTimes - baseG10Times
            baseG10Times = incomeG10ImpactTimes
        }
        findViewById<TextView>(R.id.g10).text = "g10Impact\n$sumG10, x $sumG10Times"
        if (sumG10 < 0) return

        /*
        每跨一步的 g 值累计相加 / 期望总g值 = 当前已得景格 / 目标景格
         */
        trainingValue = (sumG10 / expectGValue * targetValue).toInt()
        // 动起板子
        val completed = completedValue.toFloat() + trainingValue
        // The bar shows earlier plus session progress. For example, completedValue 30 and
        // trainingValue 50 draw 80. With a target of 0, expectGValue is 0, so the formula gives
        // NaN and trainingValue becomes 0.
        findViewById<VerticalBezierView>(R.id.verticalBar).setProgressWithOutAnimation(completed)

        // The completion dialog needs progress strictly above the target, and it is shown only
        // while the UserMMKV flag is false; the flag is set right after.
        if (completed > targetValue) {
            if (!UserMMKV.hasShownCompleteDialogToday) {
                TargetAccomplishedDialog.show(supportFragmentManager, targetValue, 5) {

                }
                UserMMKV.hasShownCompleteDialogToday = true
            }
        }
    }

    /**
     * Layout resource inflated for this screen; every findViewById above looks up views in it.
     */
    override fun setViewLayout(): Int {
        return R.layout.activity_training_video_player
    }
}
