/*
 * Shows a bottom dialog with a month calendar that marks each day with a training completion
 * value, plus a card with the selected day's statistics. initialize() sets the header and scrolls
 * to today. doExtra() loads the current month's marks and then tries to show the selected day's
 * card. The month-change listener reloads the marks for each month the user reaches. Clicking a
 * marked day cancels any pending day request, fetches that day's statistics and expands the card
 * with a height animation.
 */
package com.zenvolix.jingge.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.TodayStatics
import com.zenvolix.jingge.entity.TrainCalendar
import com.zenvolix.jingge.entity.TrainCalendarSummary
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.changeTimeToStamp
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.safeCancel
import com.haibin.calendarview.CalendarView
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.UIKit
import com.liys.view.ArcProView
import java.util.Calendar
import java.util.HashMap
import kotlinx.coroutines.Job
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.RxHttp

class TrainStateCalendarDialogFragment : BottomCommonDialogFragment() {

    /**
     * Shared scratch calendar for getMonthTrainCalendar and calRatio, changed in place for each
     * month request and each parsed plan date.
     */
    private val tempCalendar = Calendar.getInstance()
    private val today = Calendar.getInstance()
    /**
     * Holds the latest day-statistics request, so a new selection can cancel the previous one
     * before its results fill the card.
     */
    private var dayTrainInfoLoadJob: Job? = null

    override fun onStart() {
        super.onStart()
        dialog?.let { dia ->
            dia.window?.apply {
                setLayout(GlobalVar.obtain().screenWith, attributes.height)
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun initialize() {
        requireView().findViewById<TextView>(R.id.selectedDate).text =
            TimeKit.toPatternString(today.timeInMillis, "yyyy/MM")

        // TimeKit's month is one lower than the calendar view's, which is why + 1 is added here,
        // mirroring the exMonth - 1 in getMonthTrainCalendar.
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .scrollToCalendar(
                TimeKit.getYear(today),
                TimeKit.getMonth(today) + 1,
                TimeKit.getDayOfMonth(today), false
            )
    }

    override fun bindEvent() {
        requireView().findViewById<View>(R.id.closeDialog).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.previousDate).setOnClickListener {
            moveToPreviousMonth()
        }
        requireView().findViewById<View>(R.id.nextDate).setOnClickListener {
            moveToNextMonth()
        }
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}

                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                    // Selections not made by a tap, such as those fired when a month is scrolled
                    // to, and days without a mark hide the day card instead of loading it.
                    if (calendar == null || !isClick || calendar.scheme.isNullOrEmpty()) {
                        UIKit.gone(requireView().findViewById(R.id.dayTrainCard))
                        return
                    }
                    showSelectDayTrainData(calendar)
                }

            })
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnMonthChangeListener { year, month ->
                requireView().findViewById<TextView>(R.id.selectedDate).text = "$year/$month"
                rxLifeScope.launch {
                    getMonthTrainCalendar(year, month)
                }
            }
    }

    override fun doExtra() {
        // The month's marks are awaited before the selected day is shown, because
        // showSelectDayTrainData returns at once for a day whose scheme is empty.
        rxLifeScope.launch {
            getMonthTrainCalendar(TimeKit.getYear(today), TimeKit.getMonth(today) + 1)
            showSelectDayTrainData(
                requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar
            )
        }
    }

    private fun showSelectDayTrainData(calendar: com.haibin.calendarview.Calendar) {
        if (calendar.scheme.isNullOrEmpty()) return
        dayTrainInfoLoadJob?.safeCancel()
        dayTrainInfoLoadJob = rxLifeScope.launch {
            val selectDate = TimeKit.toPatternString(calendar.timeInMillis, "yyyy-MM-dd")
            val data = HashMap<String, Any>()
            // Without a main subject, the coroutine ends here and leaves the card unchanged.
            data["inspectorId"] = UserMMKV.mainSubject?.id ?: return@launch
            data["planDate"] = selectDate
            val todayStatics = RxHttp.postJson("https://api.gait.example:9013/gait/user/drill/todayStatis")
                .apply {
                    addAll(JsonKit.parseToJson(data))
                    addHeader("decrypt", "0")
                    setDecoderEnabled(false)
                }
                .toParser(object : ResultBodyDataParser<TodayStatics>() {}).await()
            UIKit.gone(requireView().findViewById(R.id.title))
            requireView().findViewById<TextView>(R.id.jgValue).text =
                todayStatics.todayTotalTrain.toString()
            requireView().findViewById<TextView>(R.id.jgGoal).text =
                String.format(
                    forString(R.string.format_train_target),
                    todayStatics.todayTarget
                )
            requireView().findViewById<TextView>(R.id.durationContent).text =
                todayStatics.todayTotalTime.let { totalTime ->
                    when {
                        // todayTotalTime is formatted as seconds. 45 gives 45 with the second
                        // label, 125 gives 2 minutes 5 seconds, and 3725 gives 1 hour 2 minutes,
                        // dropping the remaining seconds. Zero or a negative value shows 0
                        // minutes.
                        totalTime <= 0 -> {
                            "0${forString(R.string.minute)}"
                        }
                        totalTime < 60 -> {
                            "${totalTime}${forString(R.string.sec)}"
                        }
                        totalTime < 3600 -> {
                            "${totalTime / 60}${forString(R.string.minute)}${totalTime % 60}${
                                forString(R.string.sec)
                            }"
                        }
                        else -> {
                            "${totalTime / 3600}${forString(R.string.hour)}${totalTime % 3600 / 60}${
                                forString(R.string.minute)
                            }"
                        }
                    }
                }
            requireView().findViewById<TextView>(R.id.projectContent).text =
                String.format(
                    forString(R.string.format_video_count),
                    todayStatics.todayTotalVideoCount
                )
            // Percentage of the target reached; for example, 8 trains against a target of 10 give
            // 80.0.
            requireView().findViewById<ArcProView>(R.id.weekTrainProgress)
                .progress =
                (todayStatics.todayTotalTrain.toDouble() / todayStatics.todayTarget) * 100
            requireView().findViewById<TextView>(R.id.degreeContent)
                .setText(
                    when {
                        // The grade is read back from the view's progress. 100 or more is
                        // excellent, 80 up to 100 is good, and anything lower is unfinished.
                        requireView().findViewById<ArcProView>(R.id.weekTrainProgress).progress >= 100.0 -> {
                            R.string.excellent
                        }
                        requireView().findViewById<ArcProView>(R.id.weekTrainProgress).progress >= 80.0 -> {
                            R.string.good
                        }
                        else -> {
                            R.string.no_finish
                        }
                    }
                )
            requireView().findViewById<TextView>(R.id.countContent).text =
                "${todayStatics.todayTrainCount}${forString(R.string.count)}"
            // 展开动画
            requireView().findViewById<View>(R.id.dayTrainCard).let { trainCard ->
                trainCard.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        (trainCard.parent as View).let { it.width - it.paddingLeft - it.paddingRight },
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // The card is measured at the parent's inner width with unbounded height, to learn
                // its full content height before it is collapsed to 0 and made visible.
                val measuredHeight = trainCard.measuredHeight
                trainCard.layoutParams.height = 0
                trainCard.visibility = View.VISIBLE
                val animation = object : Animation() {
                    override fun applyTransformation(
                        interpolatedTime: Float,
                        t: Transformation?
                    ) {
                        // Each frame sets the height to a fraction of the measured height. The
                        // last frame switches to WRAP_CONTENT so the card can still resize if its
                        // text changes later.
                        trainCard.layoutParams.height = if (interpolatedTime == 1f) {
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        } else {
                            (measuredHeight * interpolatedTime).toInt()
                        }
                        trainCard.requestLayout()
                    }

                    override fun willChangeBounds(): Boolean {
                        return true
                    }
                }
                // The duration in milliseconds equals the height in dp; for example, 300 px at
                // density 2 gives 150 ms.
                animation.duration =
                    (measuredHeight / trainCard.context.resources.displayMetrics.density).toLong()
                trainCard.startAnimation(animation)

                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {

                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                })
            }
        }
    }

    private suspend fun getMonthTrainCalendar(year: Int, exMonth: Int) {
        // No request is made unless both the original user and the main subject are present.
        UserMMKV.originUser ?: return
        UserMMKV.mainSubject ?: return
        // Day 1 is set before the year and month, so a date such as the 31st cannot roll into the
        // following month when switching to a shorter one. For February 2024, maxDay is then 29.
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1)
        TimeKit.setYear(tempCalendar, year)
        TimeKit.setMonth(tempCalendar, exMonth - 1)
        val maxDay = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The range strings are not zero-padded, for example 2024-2-1 to 2024-2-29. pageSize
        // equals the number of days in the month. The cache mode tries the network first and reads
        // the cache only if that fails.
        val trainInfos = getRequest(
            "https://api.gait.example:9013/gait/user/planDate/groupByDay", hashMapOf(
                "startTime" to "$year-$exMonth-1",
                "endTime" to "$year-$exMonth-$maxDay",
                "id" to UserMMKV.originUser?.id,
                "inspectorId" to UserMMKV.mainSubject?.id,
                "pageNum" to 1,
                "pageSize" to tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toParser(object : ResultBodyDataParser<TrainCalendarSummary>() {}).await().rows
        // With no rows, the marks already on the calendar stay as they were.
        if (trainInfos.isEmpty()) return
        val schemes = HashMap<String, com.haibin.calendarview.Calendar>()

        for (item in trainInfos) {
            // Year and month come from the arguments; only the day comes from the plan date. The
            // day is read before calRatio runs, and calRatio overwrites tempCalendar with the same
            // date.
            tempCalendar.timeInMillis = item.planDate.changeTimeToStamp("yyyy-MM-dd")
            val schemeCalendar =
                getSchemeCalendar(
                    year,
                    exMonth,
                    TimeKit.getDayOfMonth(tempCalendar),
                    calRatio(item).toString()
                )
            // Entries are keyed by the scheme calendar's string form, so a later row for the same
            // day replaces an earlier one.
            schemes[schemeCalendar.toString()] = schemeCalendar
        }
        requireView().findViewById<CalendarView>(R.id.calendarView).addSchemeDate(schemes)
    }

    /**
     * -1：过去的日期且未训练
     * 0：未训练
     * 其余：完成百分比（1~100）
     */
    private fun calRatio(c: TrainCalendar): Int {
        // A plan date parses to its midnight, so an earlier date normally lies at least a day
        // before today's instant. Yesterday, checked at 10:00 today, is 34 hours back and gives -1
        // when nothing was done. Today itself stays under 24 hours and gives 0.
        tempCalendar.timeInMillis = c.planDate.changeTimeToStamp("yyyy-MM-dd")
        return when {
            today.timeInMillis - tempCalendar.timeInMillis >= 24 * 60 * 60 * 1000 && c.todayAmountOfExercise == 0L -> {
                -1
            }
            c.todayAmountOfExercise == 0L -> {
                0
            }
            c.todayAmountOfExercise == c.tagartAmountOfExercise -> {
                100
            }
            else -> {
                // For example, 30 of 40 gives 75. 3 of 400 truncates to 0 and is raised to 1. 450
                // of 400 gives 112 and is capped at 100.
                val ratio =
                    ((c.todayAmountOfExercise.toFloat() / c.tagartAmountOfExercise) * 100).toInt()
                when {
                    ratio <= 0 -> {
                        1
                    }
                    ratio < 100 -> {
                        ratio
                    }
                    else -> {
                        100
                    }
                }
            }
        }
    }

    private fun moveToPreviousMonth() {
        val selectedCalendar = requireView().findViewById<CalendarView>(R.id.calendarView)
            .selectedCalendar
        // Navigation is relative to the selected day, not the visible page, and January steps back
        // to December of the previous year. The final true makes the view fire its select
        // listener. That hides the day card, because the selection is not a click.
        if (selectedCalendar.month == 1) {
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .scrollToCalendar(selectedCalendar.year - 1, 12, 1, true, true)
        } else {
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .scrollToCalendar(selectedCalendar.year, selectedCalendar.month - 1, 1, true, true)
        }
    }

    private fun moveToNextMonth() {
        val selectedCalendar = requireView().findViewById<CalendarView>(R.id.calendarView)
            .selectedCalendar
        // December wraps to January of the next year; the target is always day 1 of that month.
        if (selectedCalendar.month == 12) {
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .scrollToCalendar(selectedCalendar.year + 1, 1, 1, true, true)
        } else {
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .scrollToCalendar(selectedCalendar.year, selectedCalendar.month + 1, 1, true, true)
        }
    }

    /**
     * Builds a calendar-view day whose scheme text is the calRatio result, so 75 becomes "75".
     * This text is the mark that the select listener checks for emptiness.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = text
        return calendar
    }

    override fun setViewLayout(): Int {
        return R.layout.dialog_fragment_train_state_calendar
    }
}
