/*
 * Holds two pairing values. The address of the device being paired sits in a static field, so any
 * instance's setter changes it for every reader. The phone id is kept in private shared
 * preferences.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;

import java.util.UUID;

public class HiChain3Constants {
    private static final String PHONE_UDID_STORE = "btsdk_sharedpreferences_phone_udid";

    private static final String PHONE_UDID_KEY = "btsdk_sharedpreferences_phone_udid_key";

    private static String sPeerMac = "";

    /** The device being paired. */
    public void setPeerMac(String mac) {
        sPeerMac = mac;
    }

    static String getPeerMac() {
        return sPeerMac;
    }

    /** This phone's id in trust groups, made once and kept. */
    public static synchronized String getPhoneUdid() {
        SharedPreferences sp = SensorApplication.getContext().getSharedPreferences(PHONE_UDID_STORE, Context.MODE_PRIVATE);
        String udid = sp.getString(PHONE_UDID_KEY, "");
        if (udid.isEmpty()) {
            // Created on first call as a random UUID without dashes, upper-cased to 32 hex
            // characters, and stored. The method is synchronized so two first callers cannot store
            // different ids.
            udid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString(PHONE_UDID_KEY, udid).apply();
        }
        return udid;
    }
}
