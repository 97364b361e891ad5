/*
 * A top-sliding popup shows a month calendar opened on a given day and reports the day the user
 * taps. Days after today are blocked by the intercept listener. A tap on an allowed day passes it
 * to the optional callback and closes the popup. A title above the calendar shows the current year
 * and month and is updated as the user pages between months.
 */
package com.zenvolix.jingge.module.report

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.zenvolix.jingge.R
import com.haibin.calendarview.CalendarView
import com.jstudio.jkit.TimeKit
import java.util.Calendar
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class DayReportCalendarPopupWindow(
    context: Context,
    private val currentDay: Calendar,
    private val onDaySelect: ((com.haibin.calendarview.Calendar) -> Unit)? = null,
) : BasePopupWindow(context) {

    /**
     * Captured once at construction, so a popup kept open past midnight still blocks from the old
     * date.
     */
    private val today = Calendar.getInstance()

    init {
        setContentView(R.layout.popup_day_report_calendar)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<TextView>(R.id.currentMonth).setText(
            TimeKit.toPatternString(currentDay.timeInMillis, "yyyy-MM")
        )
        contentView.findViewById<CalendarView>(R.id.reportCalendarView)
            .setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
                override fun onCalendarIntercept(calendar: com.haibin.calendarview.Calendar): Boolean {
                    // Both sides are compared as integers in year-month-day digit order, so a
                    // later day gives a larger number and is blocked.
                    return calendar.toString().toInt() > TimeKit.toPatternString(
                        today.timeInMillis,
                        "yyyyMMdd"
                    ).toInt()
                }

                override fun onCalendarInterceptClick(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                }

            })
        contentView.findViewById<CalendarView>(R.id.reportCalendarView)
            .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {

                }

                // Only user clicks invoke the callback and dismiss; selections reported with
                // isClick false, or with a null calendar, are ignored.
                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                    if (calendar != null && isClick) {
                        onDaySelect?.invoke(calendar)
                        dismiss()
                    }
                }

            })
        contentView.findViewById<CalendarView>(R.id.reportCalendarView)
            .setOnMonthChangeListener { year, month ->
                contentView.findViewById<TextView>(R.id.currentMonth)
                    .setText("$year-${if (month > 9) "$month" else "0$month"}")
            }
        // The month from TimeKit is incremented by 1 before being passed to scrollToCalendar, and
        // false turns off the scroll animation.
        contentView.findViewById<CalendarView>(R.id.reportCalendarView)
            .scrollToCalendar(
                TimeKit.getYear(currentDay),
                TimeKit.getMonth(currentDay) + 1,
                TimeKit.getDayOfMonth(currentDay),
                false
            )
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_TOP)
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_TOP)
            .toShow()
    }
}
