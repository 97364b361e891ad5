/*
 * Turns calendar dates into boundary times and day positions as epoch milliseconds, all through
 * one Calendar kept at file level. Each getter loads the receiver's time or date into that shared
 * instance, adjusts its fields and returns the resulting time, so the receiver itself is left
 * unchanged.
 */
package com.zenvolix.jingge.tools

import com.jstudio.jkit.dayOfMonth
import com.jstudio.jkit.month
import com.jstudio.jkit.setDate
import com.jstudio.jkit.setTime
import com.jstudio.jkit.year
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private val tempCalendar = Calendar.getInstance()

fun changeTimeToStamp(parseTime: String, pattern: String): Long {
    try {
        val parsedDate = SimpleDateFormat(pattern, Locale.getDefault()).parse(parseTime)
        // A null parse result and a caught parse error both come back as 0, so 0 signals failure.
        return parsedDate?.time ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}

val Calendar.weekFirstDayTime: Long
    get() = tempCalendar.run {
        timeInMillis = this@weekFirstDayTime.timeInMillis
        set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        setTime(0, 0)
        timeInMillis
    }

val Calendar.weekLastDayTime: Long
    get() = tempCalendar.run {
        timeInMillis = this@weekLastDayTime.timeInMillis
        set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
        // End bounds stop at 23:59 instead of the last millisecond of the day.
        setTime(23, 59)
        timeInMillis
    }

val Calendar.monthFirstDayTime: Long
    get() = tempCalendar.run {
        setDate(this@monthFirstDayTime.year, this@monthFirstDayTime.month, 1)
        setTime(0, 0)
        timeInMillis
    }

val Calendar.monthLastDayTime: Long
    get() = tempCalendar.run {
        timeInMillis = this@monthLastDayTime.timeInMillis
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        setTime(23, 59)
        timeInMillis
    }

val Calendar.yearFirstDayTime: Long
    get() = tempCalendar.run {
        set(this@yearFirstDayTime.year, 0, 1, 0, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis
    }

val Calendar.yearLastDayTime: Long
    get() = tempCalendar.run {
        timeInMillis = this@yearLastDayTime.timeInMillis
        set(Calendar.MONTH, getActualMaximum(Calendar.MONTH))
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        setTime(23, 59)
        timeInMillis
    }


fun timeInMillisInWeekPosition(timeInMillis: Long): Int {
    tempCalendar.run {
        this.timeInMillis = timeInMillis
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday gives 4 - 1 = 3.
        return this.get(Calendar.DAY_OF_WEEK) - 1
    }
}

fun timeInMillisInMonthPosition(timeInMillis: Long): Int {
    tempCalendar.run {
        this.timeInMillis = timeInMillis
        // Day 1 of the month maps to position 0.
        return this.dayOfMonth - 1
    }
}
