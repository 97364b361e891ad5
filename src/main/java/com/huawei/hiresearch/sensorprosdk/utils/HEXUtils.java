/*
 * Converts between integers, byte arrays, UTF-8 text and hexadecimal strings. Every integer
 * encoder splits its value into bytes and passes each one to intToHex, which gives exactly two
 * lowercase digits for 0..255. That makes the fixed-width encoders return big-endian strings of 4,
 * 8 or 16 digits. byteToHex, byteToStr and stringToHex emit uppercase digits, while hexToBytes and
 * hexToString parse digit pairs back into bytes. All methods are static and keep no state.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class HEXUtils {

    /**
     * Byte mask; the *_RIGHT shifts below bring byte 7 (most significant of a long) down through
     * byte 1 into the low byte.
     */
    private static final int INT_TO_HEX = 0xFF;
    private static final int FIRST_RIGHT = 56;
    private static final int SECOND_RIGHT = 48;
    private static final int THIRD_RIGHT = 40;
    private static final int FOURTH_RIGHT = 32;
    private static final int FIFTH_RIGHT = 24;
    private static final int SIXTH_RIGHT = 16;
    private static final int SEVENTH_RIGHT = 8;

    /**
     * int转hex
     *
     * @param boj int数值
     * @return String
     */
    public static String intToHex(int boj) {
        String s;
        // Negative values keep only the last two digits of their two's-complement form, so -2
        // ("fffffffe") gives "fe".
        if (boj < 0) {
            String st1 = Integer.toHexString(boj);
            s = st1.substring(st1.length() - 2, st1.length());
        } else {
            // Values of 16 or more keep all their digits, padded to an even count: 300 gives
            // "12c", then "012c".
            if (16 <= boj) {
                s = Integer.toHexString(boj);
                if (s.length() % 2 != 0) {
                    s = "0" + s;
                }
            } else {
                // Values 0..15 have one digit and get a leading zero, so 5 gives "05".
                s = "0" + Integer.toHexString(boj);
            }
        }
        return s;
    }

    /**
     * 有符号的long数，转成8个hex字符定长
     *
     * @param value long数值
     * @return 8个hex字符
     */
    public static String int2Uint32Hex(long value) {
        String str = "";
        // Only the low 32 bits are used, high byte first, so 0x12345678 gives "12345678" and -1
        // gives "ffffffff".
        int value3 = (int) ((value >> FIFTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value3);
        int value2 = (int) ((value >> SIXTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value2);
        int value1 = (int) ((value >> SEVENTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value1);
        int value0 = (int) (value & INT_TO_HEX);
        str += intToHex(value0);
        return str;
    }

    /**
     * 有符号的int数，转成4个hex字符定长
     *
     * @param value int数值
     * @return 4个hex字符
     */
    public static String int2Uint16Hex(int value) {
        String str = "";
        int value1 = (value >> SEVENTH_RIGHT) & INT_TO_HEX;
        str += intToHex(value1);
        int value0 = value & INT_TO_HEX;
        str += intToHex(value0);
        return str;
    }

    /**
     * hex字符串转字节数组
     *
     * @param hexString hex字符串
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        // Spaces may separate pairs: "0A FF" becomes "0AFF", then bytes 0x0A and 0xFF (-1).
        String nspaceString = hexString.replace(" ", "");
        // An odd trailing digit is dropped, and a non-hex pair makes Integer.parseInt throw
        // NumberFormatException.
        int length = nspaceString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (Integer.parseInt(nspaceString.substring(pos, pos + 1) + nspaceString.substring(pos + 1, pos + 2), 16));
        }
        return bytes;
    }

    /**
     * 字节数组到HEX字符串
     *
     * @param bytes 字节数组
     * @return HEX字符串
     */
    public static String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0..255, so (byte) -1 gives "ff" and not
            // "ffffffff". An empty array yields "".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() == 1) {
                sb.append("0" + str);
            } else {
                sb.append(str);
            }
        }
        return sb.toString().toUpperCase(Locale.US).trim();
    }

    /**
     * 单个字节到HEX字符串
     *
     * @param b 字节
     * @return HEX字符串
     */
    public static String byteToStr(byte b) {
        StringBuilder sb = new StringBuilder();
        String str = Integer.toHexString(b & 0xFF);
        if (str.length() == 1) {
            sb.append("0" + str);
        } else {
            sb.append(str);
        }
        return sb.toString().toUpperCase(Locale.US).trim();
    }

    /**
     * HEX字符串转1个正常字符串（按utf-8解码）
     *
     * @param bytes 大写HEX字符串
     * @return 解码后的字符串
     */
    public static String hexToString(String bytes) {
        if (bytes == null) {
            return null;
        }
        // Digits are looked up in this uppercase table, so input must be uppercase hex. "4142"
        // decodes to bytes 0x41 0x42, that is "AB", and an odd trailing digit is ignored.
        String mainString = "0123456789ABCDEF";
        char[] hexs = bytes.toCharArray();
        byte[] bytes1 = new byte[bytes.length() / 2];
        int n;
        for (int i = 0; i < bytes1.length; i++) {
            n = mainString.indexOf(hexs[ 2 * i]) * 16;
            n += mainString.indexOf(hexs[ 2 * i + 1]);
            bytes1[i] = (byte) (n & 0xFF);
        }
        try {
            return new String(bytes1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 字符串（utf-8字节）转16进制字符串
     *
     * @param hex 字符串
     * @return 大写16进制字符串
     */
    public static String stringToHex(String hex) {
        // Null input returns an empty string, whereas the converters above return null for null.
        if (hex == null) {
            LogUtils.debug("stringToHex:", "string is null");
            return "";
        }
        //把数字转换成字符
        char[] baKeyword = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder();
        byte[] bytes1 = new byte[0];
        try {
            bytes1 = hex.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // 不处理UnsupportedEncodingException
        }
        // Each UTF-8 byte becomes two uppercase digits, so "é" (C3 A9) gives "C3A9". Masking
        // before the shift keeps negative bytes inside the table.
        for (int i = 0; i < bytes1.length; i++) {
            //b >> 4为高4位，b & 0x0f为低4位
            sb.append(baKeyword[(bytes1[i] & 0xf0) >> 4]);
            sb.append(baKeyword[bytes1[i] & 0xf]);
        }
        return sb.toString().trim();
    }

    /**
     * 获取总长度的Hex值
     *
     * @param len 长度
     * @return 总长度的Hex值
     */
    public static String getTotalLengthHex(int len) {
        // Encodes len in 7-bit groups, most significant first, and sets 0x80 on every byte but the
        // last. Up to 127 takes one byte, up to 16383 two, and larger values three.
        int length = 0x80;
        int numTwo = 0x7F;
        if (len > numTwo) {
            int one = len & numTwo;
            len = len >> 7;
            if (len > numTwo) {
                // Three bytes: 20000 = 1*16384 + 28*128 + 32 gives 0x81, 0x9C, 0x20, that is
                // "819c20".
                int two = (len >> 7) + length;
                int thrid = (len & numTwo) + length;
                return intToHex(two) + intToHex(thrid) + intToHex(one);
            } else {
                // Two bytes: 300 = 2*128 + 44 gives 0x82 then 0x2C, that is "822c".
                len = len + length;
                return intToHex(len) + intToHex(one);
            }
        } else {
            return intToHex(len);
        }
    }

    /**
     * 转换成无符号64位
     *
     * @param value value
     * @return value
     */
    public static String int2Uint64Hex(long value) {
        String str = "";
        // Same scheme as int2Uint32Hex over all 64 bits, giving 16 digits.
        int value7 = (int) ((value >> FIRST_RIGHT) & INT_TO_HEX);
        str += intToHex(value7);
        int value6 = (int) ((value >> SECOND_RIGHT) & INT_TO_HEX);
        str += intToHex(value6);
        int value5 = (int) ((value >> THIRD_RIGHT) & INT_TO_HEX);
        str += intToHex(value5);
        int value4 = (int) ((value >> FOURTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value4);
        int value3 = (int) ((value >> FIFTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value3);
        int value2 = (int) ((value >> SIXTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value2);
        int value1 = (int) ((value >> SEVENTH_RIGHT) & INT_TO_HEX);
        str += intToHex(value1);
        int value0 = (int) (value & INT_TO_HEX);
        str += intToHex(value0);
        return str;
    }
}
