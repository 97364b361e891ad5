/*
 * Exposes two fixed support flags and a parse-with-fallback helper; no code here changes the flags
 * after class load.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

public class CommonUtils {
    // HiChain pairing needs the platform's device-auth service; neither mode is on.
    private static boolean isSupportHichain3 = false;

    private static boolean isSupportHichainLite = false;

    public static boolean getIsSupportHichain3() {
        return isSupportHichain3;
    }

    public static boolean getIsSupportHichainLite() {
        return isSupportHichainLite;
    }

    public static int getInteger(String value, int defaultValue) {
        try {
            // Decimal only: "42" gives 42, while "0x2A", " 42" or null give defaultValue, since
            // parseInt throws NumberFormatException for each.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
