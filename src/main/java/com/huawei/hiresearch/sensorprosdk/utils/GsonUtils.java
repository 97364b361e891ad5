/*
 * Lazily builds one shared Gson that writes NaN and infinite doubles, writes null fields and
 * leaves HTML characters unescaped, for the ECG algorithm JSON.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    public static Gson sGson;

    public static Gson getSpecialGson() {
        if(sGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeSpecialFloatingPointValues()
                    .disableHtmlEscaping()
                    .serializeNulls();
            sGson = builder.create();
        }
        return sGson;
    }
}
