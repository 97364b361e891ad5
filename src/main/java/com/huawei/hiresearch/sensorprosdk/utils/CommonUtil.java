package com.huawei.hiresearch.sensorprosdk.utils;

public class CommonUtil {
    /** Rounds each value to four decimals. */
    public static double[] double2Four(double[] values) {
        if (values == null) {
            return null;
        }
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Math.round(values[i] * 10000d) / 10000d;
        }
        return result;
    }

    public static float[] float2Four(float[] values) {
        if (values == null) {
            return null;
        }
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Math.round(values[i] * 10000f) / 10000f;
        }
        return result;
    }

    /** Masks all but the last four characters of an identifier for logs. */
    public static String fuzzyData(String data) {
        if (data == null || data.length() <= 4) {
            return data;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(data.substring(data.length() - 4)).toString();
    }

    /** Length of a zero-terminated string held in a byte array. */
    public static int stringLen(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return len;
    }
}
