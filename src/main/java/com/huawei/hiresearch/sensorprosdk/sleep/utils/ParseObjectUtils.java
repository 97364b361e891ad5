/*
 * Turns a JSON string from the sleep sensor into one SleepAlgDetailData by reading the required
 * "errCode" and then up to three optional arrays ("errCodeArr", "statusInDayArr",
 * "statusInMinuteArr"). Each array goes to a list parser that calls a per-element parser for each
 * entry. Element parsers catch their own JSONException and return null, so an entry with a missing
 * or mistyped field is logged and dropped while the other entries are kept. Errors thrown outside
 * the element parsers reach the public method, which logs them and returns null for the whole
 * input.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.utils;

import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.AlgErrorCode;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.SleepAlgSampleData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.SleepAlgStatisticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从字符串转化为对象
 */
public class ParseObjectUtils {

    private static final String TAG = "ParseObjectUtils";

    /**
     * 解析睡眠仪传感器data数据为相关对象
     *
     * @param jsonStr 数据
     * @return sleepAlgDetailData
     */
    public static SleepAlgDetailData parseDetailSleepObjectFromString(String jsonStr) {
        // Null or empty input returns null at once, the same result a parse failure gives, so
        // callers cannot tell the two apart.
        if ((jsonStr == null) || (jsonStr.isEmpty())) {
            return null;
        }

        try {
            // 获取sleepAlgDetailData
            SleepAlgDetailData sleepAlgDetailData = new SleepAlgDetailData();
            JSONObject dataObject = new JSONObject(jsonStr);
            // 解析errCode
            int errorCode = dataObject.getInt("errCode");
            sleepAlgDetailData.setErrorCode(errorCode);

            // algErrCode
            if (dataObject.has("errCodeArr")) {
                // If the key exists but its value is not an array, getJSONArray throws and the
                // whole parse returns null instead of skipping this section.
                JSONArray algErrCodeArray = dataObject.getJSONArray("errCodeArr");
                List<AlgErrorCode> algErrCodeList = parseAlgErrCodeObjectList(algErrCodeArray);
                // The list parser returns null when the array is empty or every entry failed, so
                // the setter is skipped and the field is left unset rather than given an empty
                // list.
                if (algErrCodeList != null) {
                    sleepAlgDetailData.setErrCodeArr(algErrCodeList);
                }
            }

            // statusInDayArr
            if (dataObject.has("statusInDayArr")) {
                JSONArray statusInDayArray = dataObject.getJSONArray("statusInDayArr");
                List<SleepAlgStatisticData> sleepStatisticDataList = parseDayStatusObjectList(statusInDayArray);
                if (sleepStatisticDataList != null) {
                    sleepAlgDetailData.setSleepAlgStatisticDataArray(sleepStatisticDataList);
                }
            }

            // statusInMinuteArr
            if (dataObject.has("statusInMinuteArr")) {
                JSONArray statusInMinuteArray = dataObject.getJSONArray("statusInMinuteArr");
                List<SleepAlgSampleData> sleepSampleDataList = parseMinuteStatusObjectList(statusInMinuteArray);
                if (sleepSampleDataList != null) {
                    sleepAlgDetailData.setSleepAlgSampleDataArray(sleepSampleDataList);
                }
            }
            return sleepAlgDetailData;
        } catch (JSONException ex) {
            Log.e(TAG, "json transfer error:" + ex.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 解析单分钟睡眠数据
     *
     * @param minuteStatusArray 数据对象
     * @return list
     * @throws JSONException jsonException
     */
    private static List<SleepAlgSampleData> parseMinuteStatusObjectList(JSONArray minuteStatusArray)
            throws JSONException {
        // The public method never passes null here, because it calls this only when the key is
        // present and getJSONArray has succeeded.
        if (minuteStatusArray == null) {
            return null;
        }

        List<SleepAlgSampleData> dataList = new ArrayList<SleepAlgSampleData>();
        int size = minuteStatusArray.length();
        for (int i = 0; i < size; i++) {
            // getJSONObject throws when an element is not an object; that exception propagates out
            // of the list parser, whereas a bad field inside an object only drops that one entry.
            SleepAlgSampleData sampleData = parseMinuteStatusObject(minuteStatusArray.getJSONObject(i));
            if (sampleData != null) {
                dataList.add(sampleData);
            }
        }
        // Returning null instead of an empty list is what lets the caller skip the setter; for
        // example, two entries that both lack "status" produce null.
        if (dataList.size() > 0) {
            return dataList;
        }
        return null;
    }

    /**
     * 单点睡眠数据解析
     */
    private static SleepAlgSampleData parseMinuteStatusObject(JSONObject minuteStatusObject) {
        if (minuteStatusObject == null) {
            return null;
        }
        SleepAlgSampleData sampleData = new SleepAlgSampleData();
        try {
            // All three fields must read successfully before any setter runs, so a half-filled
            // sample is never returned.
            long startTime = minuteStatusObject.getLong("startTime");
            long endTime = minuteStatusObject.getLong("endTime");
            // status is kept as a raw string; convertToStatusPoint later reads it one character
            // per minute.
            String status = minuteStatusObject.getString("status");

            sampleData.setStartTime(startTime);
            sampleData.setEndTime(endTime);
            sampleData.setStatus(status);
            return sampleData;
        } catch (JSONException ex) {
            Log.e(TAG, "json transfer error:" + ex.getMessage());
        }
        return null;
    }

    /**
     * parseDayStatusObjectList
     *
     * @param dayStatusArray dayStatusArray
     * @return List
     * @throws JSONException JSONException
     */
    private static List<SleepAlgStatisticData> parseDayStatusObjectList(JSONArray dayStatusArray)
            throws JSONException {
        if (dayStatusArray == null) {
            return null;
        }
        List<SleepAlgStatisticData> dataList = new ArrayList<SleepAlgStatisticData>();
        int size = dayStatusArray.length();
        for (int i = 0; i < size; i++) {
            SleepAlgStatisticData sleepStatisticData = parseDayStatusObject(dayStatusArray.getJSONObject(i));
            if (sleepStatisticData != null) {
                dataList.add(sleepStatisticData);
            }
        }
        // As with the minute list, null means nothing usable was parsed, even if the array had
        // entries.
        if (dataList.size() > 0) {
            return dataList;
        }
        return null;
    }

    /**
     * parseDayStatusObject
     *
     * @param dayStatusObject dayStatusObject
     * @return SleepAlgStatisticData
     */
    private static SleepAlgStatisticData parseDayStatusObject(JSONObject dayStatusObject) {
        if (dayStatusObject == null) {
            return null;
        }

        // Each day object is logged in full at info level before its fields are read.
        Log.i("parseDayStatusObject", dayStatusObject.toString());
        try {
            SleepAlgStatisticData statisticData = new SleepAlgStatisticData();
            // All eleven fields are required. A missing or mistyped key throws before the return,
            // so the entry is dropped as a whole rather than added with some fields unset.
            statisticData.setGoBedTime(dayStatusObject.getLong("goBedTime"));
            statisticData.setStartTime(dayStatusObject.getLong("startTime"));
            statisticData.setFallAsleepTime(dayStatusObject.getLong("fallAsleepTime"));
            statisticData.setWakeUpTime(dayStatusObject.getLong("wakeUpTime"));

            statisticData.setDeepSleepPartCnt(dayStatusObject.getInt("deepSleepPartCnt"));
            statisticData.setSleepEfficiency(dayStatusObject.getInt("sleepEfficiency"));
            statisticData.setSleepLatency(dayStatusObject.getInt("sleepLatency"));
            statisticData.setSleepScore(dayStatusObject.getInt("sleepScore"));
            statisticData.setSleepScoreOrign(dayStatusObject.getInt("sleepScoreOrign"));
            statisticData.setSnoreFreq(dayStatusObject.getInt("snoreFreq"));
            // validData is the only field read as a double; the other numeric fields are read as
            // long times or int counts and scores.
            statisticData.setValidData(dayStatusObject.getDouble("validData"));

            return statisticData;
        } catch (JSONException ex) {
            Log.e(TAG, "json parseDayStatusObject error:" + ex.getMessage());
        }
        return null;
    }

    /**
     * parseAlgErrCodeObjectList
     *
     * @param algErrCodeListArray algErrCodeListArray
     * @return List<AlgErrorCode>
     * @throws JSONException JSONException
     */
    private static List<AlgErrorCode> parseAlgErrCodeObjectList(JSONArray algErrCodeListArray)
            throws JSONException {
        if (algErrCodeListArray == null) {
            return null;
        }
        List<AlgErrorCode> algErrorCodeList = new ArrayList<AlgErrorCode>();
        int cnt = algErrCodeListArray.length();
        for (int i = 0; i < cnt; i++) {
            AlgErrorCode algErrorCode = parseAlgErrCodeObject(algErrCodeListArray.getJSONObject(i));
            if (algErrorCode != null) {
                algErrorCodeList.add(algErrorCode);
            }
        }
        // An array whose entries all fail yields null, so the error-code list on the detail object
        // stays unset.
        if (algErrorCodeList.size() > 0) {
            return algErrorCodeList;
        }
        return null;
    }

    /**
     * parseAlgErrCodeObject
     *
     * @param algErrCodeObject algErrCodeObject
     * @return AlgErrorCode
     */
    private static AlgErrorCode parseAlgErrCodeObject(JSONObject algErrCodeObject) {
        if (algErrCodeObject == null) {
            return null;
        }
        try {
            // The three values are read before the object is created, so a failure here builds
            // nothing.
            int errCode = algErrCodeObject.getInt("errCode");
            long startTime = algErrCodeObject.getLong("startTime");
            long endTime = algErrCodeObject.getLong("endTime");

            AlgErrorCode tmpAlgErrCode = new AlgErrorCode();
            tmpAlgErrCode.setErrCode(errCode);
            tmpAlgErrCode.setStartTime(startTime);
            tmpAlgErrCode.setEndTime(endTime);
            return tmpAlgErrCode;
        } catch (JSONException ex) {
            Log.e(TAG, "json parseAlgErrCodeObject error:" + ex.getMessage());
        }
        return null;
    }
}
