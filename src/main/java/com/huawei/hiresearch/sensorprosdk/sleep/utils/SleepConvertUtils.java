/*
 * Expands each minute-level sleep sample into one SleepStatusPoint per minute, taking each status
 * character as one minute's value.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.utils;

import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepStatusPoint;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.SleepAlgSampleData;

import java.util.ArrayList;
import java.util.List;

public class SleepConvertUtils {
    /**
     * 60,000, which steps startTime one minute at a time, assuming startTime is in milliseconds.
     */
    private static final long ONE_MINUTE_MILLIS = 1000 * 60;

    public static List<SleepStatusPoint> convertToStatusPoint(SleepAlgDetailData sleepAlgDetailData) {
        List<SleepStatusPoint> results = new ArrayList<>();
        // Returns an empty list, never null, when there is no input or no parsed minute array.
        if (sleepAlgDetailData == null || sleepAlgDetailData.getSleepAlgSampleDataArray() == null) {
            return results;
        }
        List<SleepAlgSampleData> sleepAlgSampleDataArray = sleepAlgDetailData.getSleepAlgSampleDataArray();
        for (SleepAlgSampleData sleepAlgSampleData : sleepAlgSampleDataArray) {
            long startTime = sleepAlgSampleData.getStartTime();
            String statusStr = sleepAlgSampleData.getStatus();

            // each digit is the sleep status of one minute
            for (int i = 0; i < statusStr.length(); i++) {
                // A digit character minus '0' gives its numeric value. For example, status "021"
                // starting at T gives points (T,0), (T+60000,2) and (T+120000,1).
                int sleepStatus = statusStr.charAt(i) - '0';
                SleepStatusPoint statusPoint = new SleepStatusPoint(startTime, sleepStatus);
                results.add(statusPoint);
                startTime += ONE_MINUTE_MILLIS;
            }
        }
        return results;
    }
}
