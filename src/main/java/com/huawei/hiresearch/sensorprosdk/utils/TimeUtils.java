package com.huawei.hiresearch.sensorprosdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final String DATE_FORMAT_THREE = "yyyyMMddHHmmss";

    /**
     * 毫秒转化为时间
     *
     * @param timeInMillis 毫秒数
     * @return 时间
     */
    public static String formatTime(long timeInMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_THREE, Locale.ROOT);
        // Uses the device's default zone, including daylight saving where it applies.
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(new Date(timeInMillis));
    }

    /**
     * 时间转换为毫秒
     *
     * @param time    传入的时间
     * @param pattern 转换格式
     * @return 毫秒数
     */
    public static long parseTime(String time, String pattern) {
        if (!TextUtils.isEmpty(time)) {
            // No time zone is set, so parsing uses the device default. A null, empty or
            // unparseable time returns 0, the same value as the epoch.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ROOT);
            try {
                return formatter.parse(time).getTime();
            } catch (ParseException exception) {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
