/*
 * Maps raw service error codes to SDK codes and wraps SDK callbacks so that results arrive in that
 * form. convert treats 0 and 100000 as success and otherwise consults a static cache. On a cache
 * miss it looks up an Android string resource named ERR_CONVERT_ plus the code, then caches
 * whatever it decides. convertCallback adapts a SensorProCallback to the service's
 * IBaseResponseCallback using the same rules.
 */
package com.huawei.hiresearch.sensorprosdk.provider.convert;

import android.text.TextUtils;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.constant.SensorProSdkErrorConstants;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Error conversion tools
 *
 */
public class ErrorMsgConvertUtils {
    private static final String TAG = "ErrorMsgConvertUtils";
    /**
     * Caches every converted code, including codes with no resource, which map to themselves, so a
     * code converted once is answered from the map afterwards; the map is one static HashMap
     * shared by all callers.
     */
    private static Map<Integer, Integer> errorCodeMap = new HashMap<>();



    public static int convert(int errMsg) {
        if (errMsg == 100000 || errMsg == 0) {
            return SensorProSdkErrorConstants.SUCCESS;
        } else {
            if (errorCodeMap.containsKey(errMsg)){
                return errorCodeMap.get(errMsg);
            }
            return getErrMsgResourceString(errMsg);
        }
    }


    public static <T> IBaseResponseCallback<T> convertCallback(SensorProCallback<T> callback) {
        return new IBaseResponseCallback<T>() {
            @Override
            public void onResponse(int i, T t) {
                if (callback != null) {
                    // Only 100000 is passed through with its payload; a raw 0 takes the else
                    // branch, where convert also yields 0 but the payload is replaced by null.
                    if (i == 100000) {
                        callback.onResponse(0, t);
                    } else {
                        LogUtils.info(TAG, "convertCallback error= " + i);
                        callback.onResponse(convert(i), null);
                    }
                }
            }
        };
    }

    private String getErrCodeResourceString(int msgCode) {
        String sdkCode = "SENSORPROSDK_ERR_" + msgCode;
        return getResourceString(sdkCode);
    }

    private static int getErrMsgResourceString(int msgCode) {
        LogUtils.info(TAG,"origin code = " + msgCode);
        String sdkCode = "ERR_CONVERT_" + msgCode;
        String convertCode = getResourceString(sdkCode);
        // Example: code 100005 with no resource named ERR_CONVERT_100005 is returned unchanged and
        // cached as 100005 to 100005.
        if (TextUtils.isEmpty(convertCode)){
            // 没有对应的转换资源，保留原错误码
            errorCodeMap.put(msgCode, msgCode);
            return msgCode;
        }else{
            // The resource text must be a decimal integer; otherwise Integer.valueOf throws
            // NumberFormatException out of convert.
            int sdkMsgCode = Integer.valueOf(convertCode);
            errorCodeMap.put(msgCode, sdkMsgCode);
            return sdkMsgCode;
        }
    }

    /**
     * Returns null when no application context is set, or when getIdentifier returns 0 for an
     * unknown name; the caller treats null as no mapping.
     */
    private static String getResourceString(String sdkCode){
        if (SensorApplication.getContext() != null) {
            int resId = SensorApplication.getContext().getResources().getIdentifier(sdkCode, "string",
                    SensorApplication.getContext().getPackageName());
            if (resId == 0) {
                return null;
            } else {
                return SensorApplication.getContext().getResources().getString(resId);
            }
        } else {
            return null;
        }
    }
}
