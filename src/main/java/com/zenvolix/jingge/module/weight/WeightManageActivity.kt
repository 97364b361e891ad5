/*
 * Shows a subject's weight history by fetching the record list for the current main subject and
 * origin user. It fills the latest-value header, the history list and a line chart, then places a
 * range flag by comparing the newest weight with a normal range computed from the subject's gender
 * and age. doExtra is the single reload path: it runs after the add or edit screen returns
 * RESULT_OK through weightRecordResult, and after a successful delete. bindEvent reads the
 * lateinit adapter, so initialize has to have run first. The normal-range text and the chart limit
 * lines are built once at initialization, while the flag is recomputed on every reload.
 */
package com.zenvolix.jingge.module.weight

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.adapter.RecordAdapter
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.entity.MonthRecordItem
import com.zenvolix.jingge.entity.RecordItem
import com.zenvolix.jingge.entity.RecordItemSummary
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyArrayParser
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.deleteRequest
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.addLimitLine
import com.zenvolix.jingge.tools.calAge
import com.zenvolix.jingge.tools.changeTimeToStamp
import com.zenvolix.jingge.tools.fillDetailLineChartData
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.getMonthFirstDayTime
import com.zenvolix.jingge.tools.getMonthLastDayTime
import com.zenvolix.jingge.tools.getNormalWeightRange
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.tools.setLineChartStyle
import com.zenvolix.jingge.tools.showSuccessToast
import com.zenvolix.jingge.view.RangeIndicatorBar
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.button.MaterialButton
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.UIKit
import com.jstudio.jkit.round
import java.util.Calendar
import java.util.HashMap
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.RxHttp

class WeightManageActivity : CommonActivity() {

    /**
     * doExtra sets this to the newest record's time, and getWeightSummaryByMonth derives its month
     * bounds from it, so that method only sees a meaningful month after a non-empty reload.
     */
    private val calendar = Calendar.getInstance()
    lateinit var adapter: RecordAdapter
    /**
     * The add button and the edit callback share this launcher; a result other than RESULT_OK is
     * ignored, otherwise RESULT_OK is passed on to this activity's caller and the data is
     * reloaded.
     */
    private val weightRecordResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_OK)
                return@registerForActivityResult
            setResult(RESULT_OK)
            doExtra()
        }

    override fun setViewLayout(): Int = R.layout.activity_weight_manage

    override fun initialize() {
        setAppBarTitle(R.string.weight_manage)
        // The kg string resource is handed to the adapter as the unit for each row.
        adapter = RecordAdapter(this, R.string.kg)
        findViewById<RecyclerView>(R.id.weightHisRecyclerView).adapter = adapter
        setLineChartStyle(
            this,
            findViewById<LineChart>(R.id.weightChart),
            findViewById<NestedScrollView>(R.id.weightNestScrollView)
        )
        // Runs after the chart is styled so the limit lines it adds are not affected by the
        // styling call.
        initNormalRangeTip()
    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener { onBackPressedSupport() }
        findViewById<LineChart>(R.id.weightChart).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Only entries whose payload is a RecordItem update the header; any other
                // selection is ignored.
                val data = e?.data as? RecordItem ?: return
                findViewById<TextView>(R.id.latestWeight).text = data.value.round(1)
                findViewById<TextView>(R.id.latestDate).text =
                    data.createTime.substring(5, 16) // MM-dd HH:mm
            }

            override fun onNothingSelected() {
                // Same placeholders doExtra shows when there are no records, so clearing a
                // selection looks like an empty header.
                findViewById<TextView>(R.id.latestWeight).text = "--"
                findViewById<TextView>(R.id.latestDate).text = "--:--"
            }
        })
        // The edit screen receives the whole RecordItem under "arg1", and its result comes back
        // through weightRecordResult.
        adapter.onEditRecord = { position ->
            Intent(this, AddWeightDataActivity::class.java)
                .putExtra("arg1", adapter.getItem(position))
                .also { weightRecordResult.launch(it) }
        }
        // The id is read before the dialog opens, and position is reused after the request
        // completes.
        adapter.onDeleteRecord = { position ->
            val id = adapter.getItem(position).id
            newAlertDialog(R.string.confirm_delete_record, {
                // The last two lambdas show and dismiss the progress dialog around the request.
                execute(rxLifeScope, {
                    deleteRequest("https://service.example:9013/gait/user/weight/${id}", HashMap(), false)
                        .toParser(object : ResultBodyParser<Any>() {})
                        .await()
                    // These steps run only if the awaited delete returned without throwing; the
                    // row is removed locally and the full list is then reloaded from the server.
                    showSuccessToast(R.string.delete_successful)
                    adapter.removeData(position)
                    doExtra()
                }, null, { showProgressDialog(R.string.operate_ing) },
                    { dismissProgressDialog() })
            })

        }
        findViewById<MaterialButton>(R.id.recordBodyData).setOnClickListener {
            weightRecordResult.launch(
                Intent(
                    this,
                    AddWeightDataActivity::class.java
                )
            )
        }
    }

    override fun doExtra() {
        // inspectorId and userId come from UserMMKV and may be null; with
        // REQUEST_NETWORK_FAILED_READ_CACHE the cached response is used when the network request
        // fails.
        execute(rxLifeScope, {
            getRequest(
                "https://service.example:9013/gait/user/weight/list",
                HashMap<String, Any?>().apply {
                    put("inspectorId", UserMMKV.mainSubject?.id)
                    put("userId", UserMMKV.originUser?.id)
                },
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            )
                .toParser(object : ResultBodyDataParser<RecordItemSummary>() {})
                .await()
                .also { result ->
                    val latestRecord = result.rows.firstOrNull()
                    // The first row is treated as the newest record, so an empty list resets the
                    // header, hides the flag, clears the chart and moves the indicator to 0.
                    if (latestRecord == null) {
                        findViewById<TextView>(R.id.latestDate).text = "--:--"
                        findViewById<TextView>(R.id.latestWeight).text = "--"
                        UIKit.gone(findViewById<TextView>(R.id.weightRangeFlag))
                        findViewById<LineChart>(R.id.weightChart).clear()
                        findViewById<RangeIndicatorBar>(R.id.weightRangeBar).setIndicatorIndex(0f)
                    } else {
                        UIKit.visible(findViewById<TextView>(R.id.weightRangeFlag))
                        findViewById<TextView>(R.id.latestDate).text =
                            latestRecord.createTime.substring(5, 16) // MM-dd HH:mm
                        findViewById<TextView>(R.id.latestWeight).text =
                            latestRecord.value.toString()
                        // The rows are copied into a new list before being handed to the adapter.
                        adapter.setData(ArrayList(result.rows))
                        // Parses createTime with the same pattern that the substring offsets
                        // assume and stores it for the month query.
                        val stamp = changeTimeToStamp(latestRecord.createTime, "yyyy-MM-dd HH:mm:ss")
                        calendar.timeInMillis = stamp
                        // Reverses the newest-first rows so the chart is fed oldest to newest.
                        val data = result.rows.reversed()
                        fillDetailLineChartData(
                            ArrayList<RecordItem>().also { list -> list.addAll(data) },
                            this@WeightManageActivity,
                            findViewById<LineChart>(R.id.weightChart),
                            false
                        )
                        // Runs after the chart is filled and uses the same latest record as the
                        // header.
                        initWeightRangeFlagText(latestRecord)
                    }
                }
        }, null, {
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }

    /**
     * Queries per-month weight data for the calendar month containing the newest record, from its
     * first to its last day formatted as "yyyy-MM-dd HH:mm:ss". It returns early when the response
     * is empty or no normal range can be built for the main subject.
     */
    private suspend fun getWeightSummaryByMonth() {
        val params = HashMap<String, Any?>().apply {
            put(
                "startTime",
                TimeKit.toPatternString(getMonthFirstDayTime(calendar), "yyyy-MM-dd HH:mm:ss")
            )
            put("inspectorId", UserMMKV.mainSubject?.id)
            put(
                "endTime",
                TimeKit.toPatternString(getMonthLastDayTime(calendar), "yyyy-MM-dd HH:mm:ss")
            )
        }
        val data =
            RxHttp.postJson("https://service.example:9013/gait/user/weight/groupByMonth").apply {
                // The parameter map is serialized to JSON and merged into the request body; the
                // "decrypt" header and the disabled decoder apply to this request only.
                addAll(JsonKit.parseToJson(params))
                addHeader("decrypt", "0")
                setDecoderEnabled(false)
            }.toParser(object : ResultBodyArrayParser<MonthRecordItem>() {}).await()
        if (data.isEmpty()) {
            return
        }
        val inspector = UserMMKV.mainSubject
        val range = if (inspector != null)
            getNormalWeightRange(inspector.gender, calAge(inspector.birthday))
        else null
        if (range == null) {
            return
        }
    }

    /**
     * 初始化体重正常范围提示
     */
    private fun initNormalRangeTip() {
        // Without a main subject, the range text, the legend and the limit lines are all left
        // unset.
        val inspector = UserMMKV.mainSubject
        if (inspector != null) {
            val lowWarnColor = Color.parseColor("#FF65CA00")
            val genderText =
                (if (inspector.gender == 1) R.string.girl else R.string.boy).forString()
            val age = calAge(inspector.birthday)
            // Index 0 is the lower bound and index 1 the upper bound of the normal range;
            // initWeightRangeFlagText also reads index 2, so the range must hold at least three
            // values.
            val range = getNormalWeightRange(inspector.gender, age)
            val low = range[0]
            val high = range[1]
            findViewById<TextView>(R.id.normalRange).text = String.format(
                R.string.string_format_normal_range.forString(),
                genderText, age, low, high, R.string.kg.forString()
            )
            findViewById<TextView>(R.id.normalWeightTip).text =
                SpannedString(SpannableStringBuilder().apply {
                    val start = length
                    // The dashes are coloured with the limit-line colour, so they work as a legend
                    // swatch for the lines added below.
                    append("----")
                    setSpan(
                        ForegroundColorSpan(lowWarnColor),
                        start,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    append(
                        String.format(
                            R.string.string_format_normal_weight_range.forString(),
                            age, genderText
                        )
                    )
                })
            // Both limit lines use the same colour; their labels read ">low" and "<high" with the
            // numeric bounds filled in.
            findViewById<LineChart>(R.id.weightChart).addLimitLine(low, ">$low", lowWarnColor)
            findViewById<LineChart>(R.id.weightChart).addLimitLine(high, "<$high", lowWarnColor)
        }
    }

    /**
     * Picks one of four bands by strict comparisons from the top down. For example, with a range
     * of [15.0, 20.0, 25.0], a weight of 22 passes the range[1] check and gets 0.625, a weight of
     * exactly 20.0 falls to the normal band at 0.375, and 15.0 ends up thinnish at 0.125. The
     * indicator values are the midpoints of the four quarters of 0 to 1.
     */
    private fun initWeightRangeFlagText(latestRecord: RecordItem) {
        val inspector = UserMMKV.mainSubject
        // With no main subject the flag keeps its previous text, colours and indicator position.
        if (inspector != null) {
            val range = getNormalWeightRange(inspector.gender, calAge(inspector.birthday))
            if (latestRecord.value > range[2]) { //胖
                findViewById<RangeIndicatorBar>(R.id.weightRangeBar).setIndicatorIndex(0.875f)
                findViewById<TextView>(R.id.weightRangeFlag).setText(R.string.over_weight)
                findViewById<TextView>(R.id.weightRangeFlag).setTextColor(R.color.weight_range4.forColor())
                findViewById<TextView>(R.id.weightRangeFlag)
                    .setBackgroundTintList(
                        ColorStateList.valueOf(
                            R.color.weight_range4_bg.forColor()
                        )
                    )
            } else if (latestRecord.value > range[1]) { //正常偏胖
                findViewById<RangeIndicatorBar>(R.id.weightRangeBar).setIndicatorIndex(0.625f)
                findViewById<TextView>(R.id.weightRangeFlag).setText(R.string.bit_fat)
                findViewById<TextView>(R.id.weightRangeFlag).setTextColor(R.color.weight_range3.forColor())
                findViewById<TextView>(R.id.weightRangeFlag)
                    .setBackgroundTintList(
                        ColorStateList.valueOf(
                            R.color.weight_range3_bg.forColor()
                        )
                    )
            } else if (latestRecord.value > range[0]) { //正常
                findViewById<RangeIndicatorBar>(R.id.weightRangeBar).setIndicatorIndex(0.375f)
                findViewById<TextView>(R.id.weightRangeFlag).setText(R.string.normal_range)
                findViewById<TextView>(R.id.weightRangeFlag).setTextColor(R.color.weight_range2.forColor())
                findViewById<TextView>(R.id.weightRangeFlag)
                    .setBackgroundTintList(
                        ColorStateList.valueOf(
                            R.color.weight_range2_bg.forColor()
                        )
                    )
            } else { //偏瘦
                findViewById<RangeIndicatorBar>(R.id.weightRangeBar).setIndicatorIndex(0.125f)
                findViewById<TextView>(R.id.weightRangeFlag).setText(R.string.thinnish)
                findViewById<TextView>(R.id.weightRangeFlag).setTextColor(R.color.weight_range1.forColor())
                findViewById<TextView>(R.id.weightRangeFlag)
                    .setBackgroundTintList(
                        ColorStateList.valueOf(
                            R.color.weight_range1_bg.forColor()
                        )
                    )
            }
        }
    }
}
