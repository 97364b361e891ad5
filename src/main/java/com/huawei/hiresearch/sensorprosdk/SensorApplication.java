package com.huawei.hiresearch.sensorprosdk;

import android.content.Context;

/** The application context the SDK works in, set by SensorProManager.init. */
public class SensorApplication {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    static void setContext(Context context) {
        sContext = context;
    }
}
