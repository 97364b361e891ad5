package com.zenvolix.jingge.tools

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * Turns a chart X value back into seconds by multiplying by interval. It then shows the time of
 * day as HH:mm.
 */
class HourMinuteValueFormatter(
    private val interval: Int = 600
) : IndexAxisValueFormatter() {

    // 去掉整天的部分，只保留当天内的秒数
    override fun getFormattedValue(value: Float): String = (interval * value).run {
        // For example, 150 × 600 = 90,000 s. That is 1 day, which leaves 3,600 s and gives
        // "01:00".
        val days = (this / 86400).toInt()
        (if (days > 0) this - days * 86400 else this).toInt()
    }.let { seconds ->
        (seconds / 3600).let { hour ->
            (seconds / 60 % 60).let { minute ->
                "${(if (hour < 10) "0$hour" else "$hour")}:${if (minute < 10) "0$minute" else "$minute"}"
            }
        }
    }

}
