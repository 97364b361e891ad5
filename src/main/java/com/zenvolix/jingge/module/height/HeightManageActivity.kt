/*
 * Shows a subject's height history: it loads records from the server, fills the history list and
 * line chart, and shows the newest value rated against a normal height range for the subject's
 * gender and age. initialize creates the lateinit adapter and the fixed range tip with the chart's
 * limit lines, so it must run before bindEvent or doExtra touch the adapter. bindEvent wires chart
 * selection, add, edit and delete. Each successful add, edit or delete calls doExtra again, which
 * refetches the whole list and redraws every view from it.
 */
package com.zenvolix.jingge.module.height

import android.content.Intent
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.toColorInt
import androidx.core.text.buildSpannedString
import androidx.core.text.color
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
import com.zenvolix.jingge.tools.getNormalHeightRange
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
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.RxHttp
import java.util.Calendar
import kotlin.math.max

class HeightManageActivity: CommonActivity() {

    /**
     * Assigned only in initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: RecordAdapter

    /**
     * doExtra sets this to the newest record's time, and getHeightSummaryByMonth takes its month
     * bounds from it.
     */
    private val calendar = Calendar.getInstance()

    /**
     * 录入或编辑身高数据，成功后刷新页面
     */
    private val heightRecordResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // Marks this screen's own result as OK, so the activity that opened it also learns the
        // data changed, then reloads the list.
        setResult(RESULT_OK)
        doExtra()
    }

    override fun setViewLayout(): Int {
        return R.layout.activity_height_manage
    }

    override fun initialize() {
        setAppBarTitle(R.string.height_manage)
        // The cm string resource is passed in as the unit for the list rows.
        adapter = RecordAdapter(this, R.string.cm)
        findViewById<RecyclerView>(R.id.heightHisRecyclerView).adapter = adapter
        val lineChart = findViewById<LineChart>(R.id.heightChart)
        val nestedScrollView = findViewById<NestedScrollView>(R.id.heightNestScrollView)
        setLineChartStyle(this, lineChart, nestedScrollView)
        // Runs only once, so the range text and limit lines use the subject as it was when the
        // screen was created; doExtra does not redraw them.
        initNormalRangeTip()
    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
            onBackPressedSupport()
        }
        val lineChart = findViewById<LineChart>(R.id.heightChart)
        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Each chart entry carries its RecordItem in data, and entries without one are
                // ignored; substring(5, 16) of a "yyyy-MM-dd HH:mm:ss" time keeps "MM-dd HH:mm"
                // and throws if the string is shorter than 16 characters.
                val record = e?.data as? RecordItem ?: return
                findViewById<TextView>(R.id.latestHeight).text = record.value.round(1)
                findViewById<TextView>(R.id.latestDate).text = record.createTime.substring(5, 16)
            }

            override fun onNothingSelected() {
                // Uses the same placeholders that doExtra shows when there are no records.
                findViewById<TextView>(R.id.latestHeight).text = "--"
                findViewById<TextView>(R.id.latestDate).text = "--:--"
            }
        })
        // The adapter position is turned into its record, which is sent as the "arg1" extra;
        // heightRecordResult handles the reply.
        adapter.onEditRecord = {
            val record = adapter.getItem(it)
            val intent = Intent(this@HeightManageActivity, AddHeightDataActivity::class.java)
            intent.putExtra("arg1", record)
            heightRecordResult.launch(intent)
        }
        // The position is captured when the dialog opens; after the confirmed delete succeeds,
        // that row is removed locally and then the full list is reloaded.
        adapter.onDeleteRecord = { position ->
            val record = adapter.getItem(position)
            val id = record.id
            newAlertDialog(R.string.confirm_delete_record, {
                // Runs within rxLifeScope; the third lambda shows a progress dialog and the fourth
                // dismisses it.
                execute(rxLifeScope, {
                    // The record id is appended to the path.
                    deleteRequest("https://api.sample.example:9013/gait/user/height/" + id, HashMap(), false)
                        .toParser(object : ResultBodyParser<Any>() {})
                        .await()
                    showSuccessToast(R.string.delete_successful)
                    adapter.removeData(position)
                    doExtra()
                }, null, {
                    showProgressDialog(R.string.operate_ing)
                }, {
                    dismissProgressDialog()
                })
            })
        }
        findViewById<MaterialButton>(R.id.recordBodyData).setOnClickListener {
            // No extra is given, so the add screen opens without an existing record.
            heightRecordResult.launch(Intent(this@HeightManageActivity, AddHeightDataActivity::class.java))
        }
    }

    override fun doExtra() {
        execute(rxLifeScope, {
            val params = HashMap<String, Any?>()
            // Either id is null when the matching stored user is missing.
            params["inspectorId"] = UserMMKV.mainSubject?.id
            params["userId"] = UserMMKV.originUser?.id
            // With this cache mode, rxhttp reads the cached reply when the network request fails.
            val summary = getRequest("https://api.sample.example:9013/gait/user/height/list", params, false, false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .toParser(object : ResultBodyDataParser<RecordItemSummary>() {})
                .await()
            val records = summary.rows
            // The code treats the first row as the newest record; the chart later reverses the
            // list.
            val newestRecord = records.firstOrNull()
            // With no rows, the labels are reset, the chart cleared and the flag hidden; this
            // returns before the adapter and calendar are updated.
            if (newestRecord == null) {
                findViewById<TextView>(R.id.latestDate).text = "--:--"
                findViewById<TextView>(R.id.latestHeight).text = "--"
                findViewById<LineChart>(R.id.heightChart).clear()
                findViewById<RangeIndicatorBar>(R.id.heightRangeBar).setIndicatorIndex(0f)
                UIKit.gone(findViewById<TextView>(R.id.heightRangeFlag))
                return@execute
            }
            findViewById<TextView>(R.id.latestDate).text = newestRecord.createTime.substring(5, 16)
            // Written with toString, while a chart selection shows the value through round(1), so
            // the two labels can format the same value differently.
            findViewById<TextView>(R.id.latestHeight).text = newestRecord.value.toString()
            adapter.setData(records.toMutableList())
            calendar.timeInMillis = changeTimeToStamp(newestRecord.createTime, "yyyy-MM-dd HH:mm:ss")
            // Reversed so the chart runs oldest to newest, e.g. rows [C, B, A] are drawn as [A, B,
            // C].
            val data = records.reversed().toMutableList()
            fillDetailLineChartData(data, this@HeightManageActivity, findViewById<LineChart>(R.id.heightChart), true)
            // Shown again because an empty load hides it.
            UIKit.visible(findViewById<TextView>(R.id.heightRangeFlag))
            initHeightRangeFlagText(newestRecord)
        }, null, {
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }

    private suspend fun getHeightSummaryByMonth() {
        // The month of calendar gives the start and end times, both in "yyyy-MM-dd HH:mm:ss" form.
        val startTime = TimeKit.toPatternString(getMonthFirstDayTime(calendar), "yyyy-MM-dd HH:mm:ss")
        val endTime = TimeKit.toPatternString(getMonthLastDayTime(calendar), "yyyy-MM-dd HH:mm:ss")
        val params = HashMap<String, Any?>()
        params["startTime"] = startTime
        params["inspectorId"] = UserMMKV.mainSubject?.id
        params["endTime"] = endTime
        // Posts the params as a JSON body with the "decrypt" header set to "0" and the decoder
        // turned off, unlike the list request above.
        val summary = RxHttp.postJson("https://api.sample.example:9013/gait/user/height/groupByMonth").apply {
            addAll(JsonKit.parseToJson(params))
            addHeader("decrypt", "0")
            setDecoderEnabled(false)
        }.toParser(object : ResultBodyArrayParser<MonthRecordItem>() {}).await()
        // An empty reply ends here; the method also returns early when there is no subject or no
        // range for its gender and age.
        if (summary.isNotEmpty()) {
            val inspector = UserMMKV.mainSubject ?: return
            val age = calAge(inspector.birthday)
            val heightStandard = getNormalHeightRange(inspector.gender, age)
                ?: return
            val maxHeight = max(heightStandard[1], UserMMKV.mainSubject!!.height)
        }
    }

    private fun initNormalRangeTip() {
        val inspector = UserMMKV.mainSubject
        if (inspector != null) {
            // The same two colours tint the chart's limit lines and the dash swatches in the tips
            // below, so each swatch matches its line.
            val averageColor = "#FFEA721B".toColorInt()
            val forecastColor = "#FF8D21EF".toColorInt()
            // A gender of 1 picks the girl string; any other value picks the boy string.
            val genderGirl = forString(if (inspector.gender == 1) R.string.girl else R.string.boy)
            val age = calAge(inspector.birthday)
            val heightStandard = getNormalHeightRange(inspector.gender, age)
            // The format gets gender, age, the range's lower and upper bounds, then the unit.
            findViewById<TextView>(R.id.normalRange).text = String.format(forString(R.string.string_format_normal_range), genderGirl, age, heightStandard[0], heightStandard[1], forString(R.string.cm))
            val chart = findViewById<LineChart>(R.id.heightChart)
            // Upper bound of the normal range, labelled average; the second line is drawn at the
            // subject's stored height, labelled forecast.
            chart.addLimitLine(heightStandard[1], forString(R.string.average), averageColor)
            chart.addLimitLine(inspector.height, forString(R.string.forecast), forecastColor)
            val avgTipText = String.format(forString(R.string.string_format_avg_age), age, genderGirl)
            // Four coloured dashes serve as a legend swatch in front of the plain tip text.
            findViewById<TextView>(R.id.avgHeightTip).text = buildSpannedString {
                color(averageColor) {
                    append("----")
                }
                append(avgTipText)
            }
            findViewById<TextView>(R.id.forecastHeightTip).text = buildSpannedString {
                color(forecastColor) {
                    append("----")
                }
                append(forString(R.string.forecastGeneticHeight))
            }
        }
    }

    /**
     * Puts the newest value into one of three bands, each with its own indicator position, text
     * and colours; for a range [100, 110], 112 and exactly 110 give over_height at 5/6, 105 and
     * exactly 100 give normal_range at 0.5, and 95 gives bit_short at 1/6. With no subject, the
     * bar and flag keep their earlier state.
     */
    private fun initHeightRangeFlagText(latestRecord: RecordItem) {
        val inspector = UserMMKV.mainSubject
        if (inspector != null) {
            val age = calAge(inspector.birthday)
            val heightStandard = getNormalHeightRange(inspector.gender, age)
            if (latestRecord.value >= heightStandard[1]) {
                findViewById<RangeIndicatorBar>(R.id.heightRangeBar).setIndicatorIndex(5f / 6f)
                findViewById<TextView>(R.id.heightRangeFlag).setText(R.string.over_height)
                findViewById<TextView>(R.id.heightRangeFlag).setTextColor(forColor(R.color.height_range3))
                findViewById<TextView>(R.id.heightRangeFlag).backgroundTintList = ColorStateList.valueOf(forColor(R.color.height_range3_bg))
            } else if (latestRecord.value >= heightStandard[0]) {
                findViewById<RangeIndicatorBar>(R.id.heightRangeBar).setIndicatorIndex(0.5f)
                findViewById<TextView>(R.id.heightRangeFlag).setText(R.string.normal_range)
                findViewById<TextView>(R.id.heightRangeFlag).setTextColor(forColor(R.color.height_range2))
                findViewById<TextView>(R.id.heightRangeFlag).backgroundTintList = ColorStateList.valueOf(forColor(R.color.height_range2_bg))
            } else {
                findViewById<RangeIndicatorBar>(R.id.heightRangeBar).setIndicatorIndex(1f / 6f)
                findViewById<TextView>(R.id.heightRangeFlag).setText(R.string.bit_short)
                findViewById<TextView>(R.id.heightRangeFlag).setTextColor(forColor(R.color.height_range1))
                findViewById<TextView>(R.id.heightRangeFlag).backgroundTintList = ColorStateList.valueOf(forColor(R.color.height_range1_bg))
            }
        }
    }

}
