/*
 * Keeps a single int under the key "SupportAuthType" in the preferences file
 * "deviceSupportAuthType", reached through SharedPreferencesUtil.getSp(). Writes and removals use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.huawei.hiresearch.sensorprosdk.service.sharedpreference;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.utils.SharedPreferencesUtil;

public class DeviceSupportAuthTypeService {

    private static final String TAG = "DeviceSupportAuthService";
    private SharedPreferencesUtil lastDevicePreferencesUtil = null;

    public DeviceSupportAuthTypeService(Context context) {
        lastDevicePreferencesUtil = new SharedPreferencesUtil(context, "deviceSupportAuthType");
    }

    public void putInt(int value) {
        lastDevicePreferencesUtil.getSp().edit().putInt("SupportAuthType", value).apply();
    }

    public void removeInt() {
        lastDevicePreferencesUtil.getSp().edit().remove("SupportAuthType").apply();
    }

    public int getInt() {
        // When no value is stored, including after removeInt, the default 1000000 is returned.
        return lastDevicePreferencesUtil.getSp().getInt("SupportAuthType", 1000000);
    }

    public void clear() {
        // Clearing goes through the util, not through an editor on the same key.
        lastDevicePreferencesUtil.clear();
    }

}
