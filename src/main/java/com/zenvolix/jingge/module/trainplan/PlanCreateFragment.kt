/*
 * Validates a training-plan form, makes sure every selected video is present and playable in the
 * local video directory, downloads any that are not, and then posts the plan to the server. A
 * commit click runs validation, builds the weekday string, and starts a lifecycle-bound coroutine.
 * The coroutine calls checkLocalVideos on the IO dispatcher, downloads the returned URLs one by
 * one under a progress dialog, and then submits the plan. The plan body is built from the chip
 * groups through getPeriod, getWeekDayStr and getTrainDateList, plus the video ids passed in the
 * fragment arguments.
 */
package com.zenvolix.jingge.module.trainplan

import android.annotation.SuppressLint
import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.forEachIndexed
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.common.DownloadProgressDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.TrainPlanDate
import com.zenvolix.jingge.entity.TrainPlanVideo
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.tools.showSuccessToast
import com.google.android.material.chip.Chip
import com.jstudio.jkit.FileKit
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.ToastKit
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_plan_create.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.toDownload
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class PlanCreateFragment : CommonFragment() {

    /**
     * Read lazily from the "arg1" argument on first access, and null if the arguments are missing
     * or lack that key.
     */
    private val selectTrainVideoIds: LongArray? by lazy { arguments?.getLongArray("arg1") }
    private val selectTrainVideoUrls: Array<String>? by lazy { arguments?.getStringArray("arg2") }

    override fun initialize() {
        setAppBarTitle(R.string.create_plan)
    }

    override fun bindEvent() {
        appBarLeftButton.setOnClickListener { supportActivity.onBackPressedSupport() }
        commit.setOnClickListener {
            if (subjectName.text.toString().isEmpty()) {
                ToastKit.show(R.string.plz_input_plan_name)
                return@setOnClickListener
            }
            if (periodChipGroup.checkedChipId == View.NO_ID) {
                ToastKit.show(R.string.plz_select_train_period)
                return@setOnClickListener
            }
            if (dateChipGroup.checkedChipIds.isEmpty()) {
                ToastKit.show(R.string.plz_select_train_day_in_week)
                return@setOnClickListener
            }
            // Checked weekdays become digits with Monday as 1, so Monday plus Wednesday gives
            // "13". The string is taken at click time and reused for both dateString and the date
            // list.
            val dayOfWeeks = getWeekDayStr()
            rxLifeScope.launch {
                val urls = checkLocalVideos()
                if (urls != null) {
                    // Each video takes 100 units of the overall progress
                    val dialogFragment = DownloadProgressDialogFragment::class.java.newInstance().apply {
                        arguments = bundleOf("arg1" to urls.size * 100)
                        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                    }
                    dialogFragment.show(parentFragmentManager, null)
                    // Each await suspends until its file is done, so downloads run one after
                    // another. Progress is offset by index * 100, so the second of two videos at
                    // 40% reports 140 of 200.
                    urls.forEachIndexed { index, url ->
                        val name = url.substringAfterLast("/")
                        // The file name is the last URL path segment, and the same name is used
                        // later in the video directory, which is where checkLocalVideos looks for
                        // it.
                        val pathname = GlobalVar.obtain().imgCachePath + File.separator + name
                        RxHttp.get(url)
                            .toDownload(pathname, Dispatchers.Main) { progress ->
                                dialogFragment.setProgress((index * 100) + progress.progress)
                            }
                            .await()
                        // Move the downloaded file from the cache into the video directory
                        val file = File(pathname)
                        // The name is appended with no separator, so videoPath is expected to end
                        // with one.
                        val videoPath = GlobalVar.obtain().videoPath + name
                        withContext(Dispatchers.IO) {
                            FileKit.copyFileFromUri(supportActivity, file.toUri(), File(videoPath))
                            FileKit.deleteDir(file)
                        }
                    }
                }
                // execute shows the progress dialog in onStart and dismisses it in onFinally, so
                // the dialog closes whether the post succeeds or fails.
                execute(rxLifeScope, {
                    RxHttp.postJson("https://service.example:9013/gait/user/plan/")
                        .addAll(JsonKit.parseToJson(HashMap<String, Any?>().apply {
                            put("inspectorId", UserMMKV.mainSubject?.id)
                            put("planName", subjectName.text.toString())
                            put("period", getPeriod())
                            put("dateString", dayOfWeeks)
                            put("recipeStatus", 0)
                            put("userGaitPlanDateList", getTrainDateList(dayOfWeeks))
                            // When no ids were passed, this field is sent as null rather than as
                            // an empty list.
                            put("userGaitPlanVideoList", selectTrainVideoIds?.map { TrainPlanVideo(it) })
                        }))
                        .addHeader("decrypt", "0")
                        .setDecoderEnabled(false)
                        .toParser(object : ResultBodyParser<Any?>() {})
                        .await()
                    showSuccessToast(R.string.commit_successful)
                    // The host activity is closed with RESULT_OK only after the server call
                    // returns without throwing.
                    supportActivity.setResult(Activity.RESULT_OK)
                    supportActivity.finish()
                }, onStart = {
                    showProgressDialog(R.string.commit_ing)
                }, onFinally = {
                    dismissProgressDialog()
                })
            }
        }
    }

    // Returns the selected video URLs that are missing or unplayable in the local video directory
    private suspend fun checkLocalVideos() = withContext(Dispatchers.IO) {
        // A missing or unreadable directory makes listFiles return null, so every selected URL is
        // returned for download.
        val allFiles = File(GlobalVar.obtain().videoPath).listFiles() ?: return@withContext selectTrainVideoUrls
        if (allFiles.isEmpty()) return@withContext selectTrainVideoUrls
        var urlsToDownload = arrayOf<String>()
        selectTrainVideoUrls?.forEach { url ->
            if (url.isEmpty()) return@forEach
            val videoName = url.substringAfterLast("/")
            val file = allFiles.find { it.name == videoName }
            // A file that exists but cannot be prepared is deleted before its URL is queued, so
            // the fresh download replaces it.
            if (file == null || !checkMp4IsEnable(file)) {
                FileKit.deleteDir(file)
                urlsToDownload += url
            }
        }
        return@withContext urlsToDownload
    }

    /**
     * Treats a file as usable only if MediaPlayer can set it as data source and prepare it. The
     * player is released in finally, on success and on failure alike.
     */
    private fun checkMp4IsEnable(file: File): Boolean {
        val player = MediaPlayer()
        return try {
            player.setDataSource(file.absolutePath)
            player.prepare()
            true
        } catch (e: Exception) {
            false
        } finally {
            player.release()
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTrainDateList(weekDateStr: String): List<TrainPlanDate> {
        // Any checked chip not matched below keeps the 90-day default.
        var period = 90
        when (periodChipGroup.checkedChipId) {
            R.id.weekChip1 -> period = 7
            R.id.weekChip2 -> period = 14
            R.id.weekChip3 -> period = 21
            R.id.weekChip4 -> period = 28
            R.id.monthChip2 -> period = 60
        }
        val calendar = Calendar.getInstance()
        val todayMillis = System.currentTimeMillis()
        return mutableListOf<TrainPlanDate>().apply {
            for (i in 0 until period) {
                // Moves forward i whole days from now, keeping the current time of day. For
                // example, i = 2 gives the day after tomorrow at the same clock time.
                calendar.timeInMillis = todayMillis + 86400000L * i
                // Calendar gives Wednesday as 4, which tranDayOfWeekInt turns into 3. That digit
                // is found in "13", so the date is added.
                if (weekDateStr.contains(tranDayOfWeekInt(TimeKit.getDayOfWeek(calendar)).toString())) {
                    add(TrainPlanDate(TimeKit.toPatternString(calendar.timeInMillis, "yyyy-MM-dd HH:mm:ss")))
                }
            }
        }
    }

    /**
     * Returns the 1-based position of the first checked chip, or 0 when none is checked. The
     * commit validation rules out the 0 case before this runs.
     */
    private fun getPeriod(): Int {
        periodChipGroup.forEachIndexed { index, view ->
            if ((view as Chip).isChecked) return index + 1
        }
        return 0
    }

    /**
     * Each chip position is a single digit, so seven chips stay unambiguous when read with
     * contains in getTrainDateList.
     */
    private fun getWeekDayStr(): String {
        val weekSb = StringBuilder()
        dateChipGroup.forEachIndexed { index, view ->
            if ((view as Chip).isChecked) weekSb.append(index + 1)
        }
        return weekSb.toString()
    }

    // Converts Calendar's Sunday-first day of week to Monday = 1 ... Sunday = 7
    private fun tranDayOfWeekInt(dayOfWeek: Int): Int = if (dayOfWeek - 1 == 0) 7 else dayOfWeek - 1

    override fun setViewLayout(): Int = R.layout.fragment_plan_create
}
