/*
 * Wraps Android's Base64. Encoding produces one line with no line breaks, and decoding uses the
 * DEFAULT flags.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
