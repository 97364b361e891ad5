/*
 * Converts between strings and UTF-8 bytes. A null string becomes an empty array, and null bytes
 * become a null string.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

import java.nio.charset.Charset;

public class StringUtils {
    /**
     * A null input gives a new zero-length array rather than null, unlike newString below.
     */
    private static byte[] getBytes(String str, Charset charset) {
        if (str == null) {
            return new byte[0];
        } else {
            return str.getBytes(charset);
        }
    }

    public static byte[] getBytesUtf8(String string) {
        return getBytes(string, Charsets.UTF_8);
    }

    private static String newString(byte[] bytes, Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String newStringUtf8(byte[] bytes) {
        return newString(bytes, Charsets.UTF_8);
    }


}
