package com.huawei.hiresearch.sensorprosdk.utils;

/**
 * The app's authorisation, the state a licence verification would set. Nothing in this program
 * verifies a licence, so both stay refused (errors 120001/120002).
 */
public class AuthValidUtils {
    private static volatile boolean sAuthValid = false;

    private static volatile boolean sJoinHiResearch = false;

    public static boolean isAuthValidStatus() {
        return sAuthValid;
    }

    public static boolean isJoinHiResearchStatus() {
        return sJoinHiResearch;
    }
}
