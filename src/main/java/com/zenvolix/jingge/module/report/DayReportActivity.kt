/*
 * Shows a daily gait report for one chosen date and keeps the phone's local training records
 * synced with the server. The first load runs a sync before fetching. If a sensor is connected,
 * the last three days of device history are read through the sensor SDK, and records newer than
 * the last upload are saved to the Room table. All local rows are then uploaded and cleared. After
 * that, and on every date change, the report for the selected date is fetched and drawn into four
 * cards. javaCalendar is the shared date state, and loadService switches the scroll view between
 * loading, uploading, empty and content states.
 */
package com.zenvolix.jingge.module.report

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.entity.FootPosture
import com.zenvolix.jingge.entity.ImpactDistribution
import com.zenvolix.jingge.entity.ReportChartData
import com.zenvolix.jingge.entity.ReportEntity
import com.zenvolix.jingge.entity.SkeletonImpact
import com.zenvolix.jingge.entity.TrainEntity
import com.zenvolix.jingge.loadsir.ReportEmptyCallback
import com.zenvolix.jingge.loadsir.ReportLoadingCallback
import com.zenvolix.jingge.loadsir.ReportUploadingCallback
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.device.STagBleXService
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.postRequest
import com.zenvolix.jingge.room.TrainDatabase
import com.zenvolix.jingge.tools.forColor
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.button.MaterialButton
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.TimeKit
import com.jstudio.loadinglayout.LoadService
import com.jstudio.loadinglayout.LoadSir
import rxhttp.toParser
import rxhttp.tryAwait
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DayReportActivity : CommonActivity() {

    override fun setViewLayout(): Int {
        return R.layout.activity_day_report
    }

    /**
     * Wraps the report scroll view. It is lateinit, so initialize must register it before doExtra
     * or any date button triggers uploadAndBuildReport.
     */
    private lateinit var loadService: LoadService<Any>
    /**
     * The selected report date, changed in place by every date control and read when building the
     * request. It starts at the current moment, and initialize moves it back one day.
     */
    private val javaCalendar = Calendar.getInstance()

    override fun initialize() {
        setAppBarTitle(R.string.report_detail)
        loadService = LoadSir.getDefault().register(findViewById<NestedScrollView>(R.id.reportNestedScrollView))

        // The screen opens on the previous day's report, not today's.
        javaCalendar.add(Calendar.DATE, -1)
        findViewById<MaterialButton>(R.id.reportCurrentDate).text =
            TimeKit.toPatternString(javaCalendar.timeInMillis, "yyyy-MM-dd")

        // Chart styling is applied once here, so the build methods below only supply data. Some
        // charts get the scroll view passed in.
        findViewById<CombinedChart>(R.id.skeletonTrainCombinedChart).setSkeletonAndTrainChartStyle(
            findViewById<NestedScrollView>(R.id.reportNestedScrollView)
        )
        findViewById<PieChart>(R.id.connectTimePieChart).setConnectTimeChartStyle()
        findViewById<PieChart>(R.id.skeletonCountPieChart).setSkeletonImpactCountChartStyle()
        findViewById<LineChart>(R.id.skeletonTrainImpactLineChart).setSkeletonImpactDetailChartStyle(
            findViewById<NestedScrollView>(R.id.reportNestedScrollView)
        )
        findViewById<LineChart>(R.id.fpLineChart).setFootPostureChartStyle(
            findViewById<NestedScrollView>(R.id.reportNestedScrollView)
        )
        findViewById<PieChart>(R.id.fpPieChart).setFootPostureCountChartStyle()
    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
            onBackPressedSupport()
        }
        // The calendar popup returns its own Calendar type, so only its millisecond value is
        // copied into javaCalendar before refetching without an upload.
        findViewById<MaterialButton>(R.id.reportCurrentDate).setOnClickListener {
            buildCalendarView {
                javaCalendar.timeInMillis = it.timeInMillis
                findViewById<MaterialButton>(R.id.reportCurrentDate).text =
                    TimeKit.toPatternString(javaCalendar.timeInMillis, "yyyy-MM-dd")
                uploadAndBuildReport(false)
            }
        }
        // Going back has no lower limit. Each tap steps one day and refetches.
        findViewById<AppCompatImageButton>(R.id.lastDate).setOnClickListener {
            javaCalendar.add(Calendar.DATE, -1)
            findViewById<MaterialButton>(R.id.reportCurrentDate).text =
                TimeKit.toPatternString(javaCalendar.timeInMillis, "yyyy-MM-dd")
            uploadAndBuildReport(false)
        }
        // Forward navigation stops once the selected date is the same day as now, so a future date
        // can never be requested.
        findViewById<AppCompatImageButton>(R.id.nextDate).setOnClickListener {
            if (!TimeKit.isSameDay(javaCalendar, Calendar.getInstance())) {
                javaCalendar.add(Calendar.DATE, 1)
                findViewById<MaterialButton>(R.id.reportCurrentDate).text =
                    TimeKit.toPatternString(javaCalendar.timeInMillis, "yyyy-MM-dd")
                uploadAndBuildReport(false)
            }
        }
    }

    /**
     * This first load is the only caller that uploads. All date changes pass false and just fetch.
     */
    override fun doExtra() {
        uploadAndBuildReport(true)
    }

    /**
     * Runs in the activity's lifecycle-bound scope. Date buttons are disabled first so a second
     * request cannot start mid-load. Every path after this re-enables them, both the early exit
     * for missing ids and the path after the network call.
     */
    private fun uploadAndBuildReport(needUpload: Boolean) = rxLifeScope.launch {
        enableDateButtons(false)
        loadService.showCallback(ReportLoadingCallback::class.java)
        if (needUpload) {
            uploadAllLocalData()
        }
        // Loading is shown again because uploadAllLocalData may have switched the view to the
        // uploading state.
        loadService.showCallback(ReportLoadingCallback::class.java)
        val userId = UserMMKV.originUser?.id
        val inspectorId = UserMMKV.mainSubject?.id
        // Without both a logged-in user and a main subject there is nothing to ask for, so the
        // empty state is shown instead of a request.
        if (userId == null || inspectorId == null) {
            enableDateButtons(true)
            loadService.showCallback(ReportEmptyCallback::class.java)
            return@launch
        }
        val params = HashMap<String, Any?>()
        params["userId"] = userId
        params["inspectorId"] = inspectorId
        params["date"] = TimeKit.toPatternString(javaCalendar.timeInMillis, "yyyy-MM-dd")
        // tryAwait yields null when the request or parsing fails. A network error and a missing
        // report therefore both end in the empty state.
        val report = postRequest("https://api.report.example:9013/gait/report/detail", params)
            .toParser(object : ResultBodyDataParser<ReportEntity>() {})
            .tryAwait()
        enableDateButtons(true)
        if (report == null) {
            loadService.showCallback(ReportEmptyCallback::class.java)
            return@launch
        }
        // The content layout is revealed before the cards are filled. Each card reads its part of
        // the report without null checks.
        loadService.showSuccess()
        buildSkeletonTrainCard(report.impactDivideList, report.impactPeakList)
        buildConnectTimeCard(report.connectTime.calmTime, report.connectTime.sportTime)
        buildSkeletonCountAndDetailCard(report.activePeakSum, report.impactDistribution, report.skeletonImpact)
        buildFootPostureCard(report.footPosture)
    }

    /**
     * Syncs device and local records to the server. Times are epoch seconds as Int, and the window
     * is 3 × 24 × 3600 = 259200 seconds back from now.
     */
    private suspend fun uploadAllLocalData() {
        val endTime = (System.currentTimeMillis() / 1000).toInt()
        val startTime = endTime - 3600 * 24 * 3
        val dao = TrainDatabase.db.TrainDao()
        // 判断有无连接设备，有则先去读历史
        if (STagBleXService.liveConnectState.value == STagBleXService.CONNECT_SUCCESS) {
            loadService.showCallback(ReportUploadingCallback::class.java)
            val remoteList = getDeviceLocalDataList(startTime, endTime)
            LogKit.d(javaClass.simpleName, "check device history data size = ${remoteList.size}")

            // Only records newer than the stored upload watermark are kept, so history already
            // sent is not inserted into the table again.
            val checkList = remoteList.filter {
                it.timeStamp > UserMMKV.latestUploadTime
            }
            LogKit.d(javaClass.simpleName, "new part of remoteList size = ${checkList.size}")
            if (checkList.isNotEmpty()) {
                // 存入本地表
                val entityList = checkList.map { it.toTrainEntity() }.toTypedArray()
                dao.insertAll(*entityList)
            }

        }

        // Uploads every row in the table, including rows left over from an earlier upload that
        // failed.
        val localRecordList = dao.queryAll()
        LogKit.d(javaClass.simpleName, "local record count = ${localRecordList.size}")

        // With nothing stored, the watermark and table stay untouched.
        if (localRecordList.isEmpty()) return

        val params = HashMap<String, Any?>()
        params["userId"] = UserMMKV.originUser?.id
        params["inspectorId"] = UserMMKV.mainSubject?.id
        params["measureDataList"] = localRecordList
        params["cancelLimitCheck"] = true
        // On failure this returns before the watermark update and deletion, so the same rows are
        // retried on the next sync.
        postRequest("https://api.report.example:9013/gait/report/upload", params)
            .toParser(object : ResultBodyParser<Any?>() {})
            .tryAwait() ?: return
        // The watermark takes the recordTime of the first row queryAll returns. Which record that
        // is depends on the query's ordering.
        UserMMKV.latestUploadTime = localRecordList.first().recordTime
        // Rows are removed only after the upload succeeded.
        dao.deleteAll()
    }

    /**
     * Turns the SDK callback into a suspend call that resumes once, from onResponse. errorCode is
     * not inspected, and a null list becomes an empty one. If onResponse is never called, the
     * caller stays suspended.
     */
    private suspend fun getDeviceLocalDataList(
        startTime: Int,
        endTime: Int
    ): List<GaitPostureHistoryData> = suspendCoroutine { continuation ->
        SensorProManager.getInstance().healthProvider.getSTAGHistoryData(startTime, endTime,
            object: SensorProTransFileCallback<List<GaitPostureHistoryData>> {
                override fun onResponse(errorCode: Int, list: List<GaitPostureHistoryData>?) {
                    LogKit.w(
                        javaClass.simpleName,
                        Thread.currentThread().name
                    )
                    continuation.resume(list ?: emptyList())
                }

                // Progress updates are only logged and never resume the coroutine.
                override fun onProgress(progress: SensorProTransFileCallback.Progress?) {
                    LogKit.d(javaClass.simpleName, progress.toString())
                }
            })

    }

    /**
     * Passes the per-period training and impact series to the combined chart, which draws both
     * together.
     */
    private fun buildSkeletonTrainCard(
        trainList: List<ReportChartData>,
        impactList: List<ReportChartData>
    ) {
        val skeletonTrainCombinedChart = findViewById<CombinedChart>(R.id.skeletonTrainCombinedChart)
        skeletonTrainCombinedChart.setSkeletonAndTrainChartData(trainList, impactList)
    }

    /**
     * Both values are seconds. For example, 5430 seconds shows as 1 小时 30 分钟, and leftover seconds
     * below a minute are dropped.
     */
    private fun buildConnectTimeCard(
        seated: Int,
        moving: Int
    ) {
        val connectTimePieChart = findViewById<PieChart>(R.id.connectTimePieChart)
        connectTimePieChart.setConnectTimeChartData(seated, moving)
        findViewById<TextView>(R.id.calmTimeText).text = "${seated / 3600} 小时 ${(seated % 3600) / 60} 分钟"
        findViewById<TextView>(R.id.sportTimeText).text = "${moving / 3600} 小时 ${(moving % 3600) / 60} 分钟"

        val connectTimeText = findViewById<TextView>(R.id.connectTime)
        // Builds the total time as bold numbers with units at 0.618 size. Each setSpan covers only
        // the text just appended, by subtracting that text's length from the current builder
        // length. For example, 3725 total seconds gives a bold "1", then " 小时 ", a bold "2", then
        // " 分钟".
        val connectTimeSpan = SpannableStringBuilder().run {
            val totalSeconds = (seated + moving)
            append("${totalSeconds / 3600}")
                .setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append(" 小时 ")
                .setSpan(RelativeSizeSpan(0.618f), length - " 小时 ".length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("${(totalSeconds % 3600) / 60}")
                .setSpan(
                    StyleSpan(Typeface.BOLD),
                    length - "${(totalSeconds % 3600) / 60}".length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append(" 分钟")
                .setSpan(RelativeSizeSpan(0.618f), length - " 分钟".length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Returns an immutable copy of the styled text as the result of run.
            SpannedString(this)
        }
        connectTimeText.text = connectTimeSpan
    }

    private fun buildSkeletonCountAndDetailCard(
        total: Int,
        skeletonImpactCount: ImpactDistribution,
        skeletonImpactDetailList: List<SkeletonImpact>
    ) {
        val skeletonCountPieChart = findViewById<PieChart>(R.id.skeletonCountPieChart)
        val totalSkeletonTrainImpact = findViewById<TextView>(R.id.totalSkeletonTrainImpact)
        skeletonCountPieChart.setSkeletonImpactCountChartData(skeletonImpactCount)
        val skeletonTrainImpactLineChart = findViewById<LineChart>(R.id.skeletonTrainImpactLineChart)
        skeletonTrainImpactLineChart.setSkeletonImpactDetailCHartData(skeletonImpactDetailList)

        // Produces a title line, then a gray "累计 " label, then the total. The total gets two spans
        // over the same range: 1.618 times larger and the primary color.
        totalSkeletonTrainImpact.text = SpannableStringBuilder().run {
            append("骨骼运动冲击量\n")
            append("累计 ")
                .setSpan(
                    ForegroundColorSpan(forColor(R.color.text_4)),
                    length - "累计 ".length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("$total")
                .setSpan(
                    RelativeSizeSpan(1.618f),
                    length - "$total".length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(forColor(R.color.colorPrimary)),
                length - "$total".length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            SpannedString(this)
        }
    }

    /**
     * The text fields take the server's analysis title and content, the line chart plots riskLevel
     * and the pie chart shows toeOffRollList.
     */
    private fun buildFootPostureCard(
        fp: FootPosture
    ) {
        findViewById<TextView>(R.id.fpAnalyzeTitle).text = fp.resultTitle
        findViewById<TextView>(R.id.fpAnalyzeResult).text = fp.resultContent
        val fpLineChart = findViewById<LineChart>(R.id.fpLineChart)
        fpLineChart.setFootPostureChartData(fp.riskLevel)
        val fpPieChart = findViewById<PieChart>(R.id.fpPieChart)
        fpPieChart.setFootPostureCountChartData(fp.toeOffRollList)
    }

    /**
     * The popup receives javaCalendar itself as the current selection and is anchored below the
     * calendar row. The selection callback is optional and is only invoked when supplied.
     */
    private fun buildCalendarView(onDateSelect: ((com.haibin.calendarview.Calendar) -> Unit)? = null) {
        val currentSelectDate = javaCalendar
        // 创建弹窗
        val popupView = DayReportCalendarPopupWindow(this, currentSelectDate) {
            onDateSelect?.invoke(it)
        }
        // 设置弹窗出现位置
        popupView.popupGravity = Gravity.BOTTOM
        // 背景与锚点View对齐
        popupView.setAlignBackground(true)
        // 背景从锚点View顶部对齐
        popupView.setAlignBackgroundGravity(Gravity.TOP)
        // 显示弹窗
        popupView.showPopupWindow(findViewById<LinearLayout>(R.id.reportCalendarLayout))
    }

    /**
     * Disabled date controls are also drawn at half opacity, so the lock during a request is
     * visible to the user.
     */
    private fun enableDateButtons(enable: Boolean) {
        findViewById<AppCompatImageButton>(R.id.nextDate).isEnabled = enable
        findViewById<AppCompatImageButton>(R.id.nextDate).alpha = if (enable) 1f else 0.5f
        findViewById<MaterialButton>(R.id.reportCurrentDate).isEnabled = enable
        findViewById<MaterialButton>(R.id.reportCurrentDate).alpha = if (enable) 1f else 0.5f
        findViewById<AppCompatImageButton>(R.id.lastDate).isEnabled = enable
        findViewById<AppCompatImageButton>(R.id.lastDate).alpha = if (!enable) 0.5f else 1f
    }

    /**
     * Copies each device history field into the Room entity by name. timeStamp becomes recordTime,
     * which is the value later read back as the upload watermark.
     */
    private fun GaitPostureHistoryData.toTrainEntity(): TrainEntity {
        return TrainEntity(
            recordTime = timeStamp,
            runningStatus = runningStatus,
            validStride = validStride,
            speed = speed,
            cadence = cadence,
            strideLength = strideLength,
            stanceTime = stanceTime,
            swingTime = swingTime,
            bipedalTime = bipedalTime,
            flightTime = flightTime,
            touchAngle = touchAngle,
            toeoffAngle = toeoffAngle,
            touchRoll = touchRoll,
            toeoffRoll = toeoffRoll,
            platformRoll = platformRoll,
            touchImpact = touchImpact,
            toeoffImpact = toeoffImpact,
            activePeak = activePeak,
            g2Impact = g2Impact,
            g2ImpactTimes = g2ImpactTimes,
            g4Impact = g4Impact,
            g4ImpactTimes = g4ImpactTimes,
            g6Impact = g6Impact,
            g6ImpactTimes = g6ImpactTimes,
            g8Impact = g8Impact,
            g8ImpactTimes = g8ImpactTimes,
            g10Impact = g10Impact,
            g10ImpactTimes = g10ImpactTimes,
            kneeLoad = kneeLoad,
            platformTime = platformTime
        )
    }

}
