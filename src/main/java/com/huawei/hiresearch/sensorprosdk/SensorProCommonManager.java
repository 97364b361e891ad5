/*
 * Holds one shared instance and an application context stored by init, and answers questions about
 * supported device kinds by delegating to CheckUtils with the context each caller passes. This
 * context is kept apart from the one SensorApplication holds, and the query methods do not read
 * it.
 */
package com.huawei.hiresearch.sensorprosdk;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;

import java.util.List;

/** The device kinds the SDK supports, as the BTDeviceType*.json assets list them. */
public class SensorProCommonManager {
    private static final SensorProCommonManager INSTANCE = new SensorProCommonManager();

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static SensorProCommonManager getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return sContext;
    }

    public List<String> getSupportDeviceNames(Context context) {
        return CheckUtils.getSupportDeviceNames(context);
    }

    /** The supported kind with this item type, or null. */
    public SupportVersion getSupportType(Context context, int deviceItemType) {
        // Linear search: the first entry with a matching item type is returned.
        for (SupportVersion supportVersion : CheckUtils.getAllSupportTypes(context)) {
            if (supportVersion.getDeviceItemType() == deviceItemType) {
                return supportVersion;
            }
        }
        return null;
    }
}
