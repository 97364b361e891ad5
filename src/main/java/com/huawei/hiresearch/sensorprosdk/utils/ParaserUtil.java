/*
 * Decodes integers and floats from byte arrays at a given offset, mostly little-endian, and merges
 * two arrays. No method checks bounds, so an offset too near the array end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import java.util.Arrays;

public class ParaserUtil {
	public static int byteArrayToInt2(int offset, byte[] bytes) {
		// Masking with 0xFF stops sign extension: bytes 0x34 0x12 give 0x1234, always within 0 to
		// 65535.
		return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
	}
	public static int byteArray2ToInt(int offset, byte[] bytes) {
		// Keeps the low 7 bits of each byte: 0x01 0x05 give 0x0100 | 0x0A = 0x010A, shifted right
		// to 133, i.e. (b0 & 0x7F) * 128 + (b1 & 0x7F), so results lie in 0 to 16383.
		short a = (short) ((bytes[offset] << 8) & 0x7f00);
		short b = (short) ((bytes[offset + 1] << 1) & 0x00ff);
		short c = (short) (a | b);
		return (short) (c >> 1);

	}

	public static int byteArrayToInt2(int offset, byte[] bytes,boolean littleEndian) {
		int a,b;
		if(littleEndian){
			a = (bytes[offset] & 0xFF);
			b = (bytes[offset + 1] & 0xFF);
		}else{
			a = (bytes[offset + 1] & 0xFF);
			b = (bytes[offset] & 0xFF);
		}
		return (a) | (b << 8);
	}

	public static int byteArrayToInt2Sign(int offset, byte[] bytes) {
		int low = (bytes[offset] & 0xFF);
		int high = (bytes[offset+1] & 0xFF)<<8;
		int value =low | high;
		// Two's-complement fold: bytes 0xFF 0xFF give 65535, minus 65536 is -1.
		if (value>=32768){
			value = value -65536;
		}
		return value;
	}
	public static int byte2UnsignedInt(int offset,byte[] bytes){
		return bytes[offset] & 0xFF;
	}
	
	public static int byte2Int(int offset,byte[] bytes){
		// Without a mask the byte is sign-extended, so 0xFF returns -1.
		return bytes[offset];
	}
	
	public static int byteArrayToInt(int offset, byte[] bytes) {
		return (bytes[offset] & 0xFF);
	}

	public static int highBitToInt(int offset, byte[] bytes) {
		return (bytes[offset] >> 4) & 0xF;
	}

	public static int lowBitToInt(int offset, byte[] bytes) {
		return bytes[offset] & 0xF;
	}

	public static long hex_to_dec8(int offset, byte[] bytes) {
		byte[] remain8 = new byte[8];
		System.arraycopy(bytes, offset, remain8, 0, 8);
		String allinfo = HEXUtils.byteToHex(remain8);
		StringBuffer sb = new StringBuffer();
		// Reversing the hex pairs makes the first byte least significant, assuming two hex
		// characters per byte.
		for (int i = 7; i >= 0; i--) {
			sb.append(allinfo.substring(i * 2, i * 2 + 2));
		}
		try {
			return Long.parseLong(sb.toString(), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int byteArrayToInt4(int offset, byte[] bytes) {
		int value;
		// The last byte lands in bits 24 to 31, so a value above 0x7F there gives a negative int.
		value = (bytes[offset] & 0xFF) << 0 | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16
				| (bytes[offset + 3] & 0xFF) << 24;
		return value;
	}

	public static int byteArrayToInt4(int offset, byte[] bytes,boolean littleEndian) {
		int value;
		if(littleEndian){
			value = (bytes[offset] & 0xFF) << 0 | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16
					| (bytes[offset + 3] & 0xFF) << 24;
		}else{
			value = (bytes[offset + 3] & 0xFF) << 0 | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 1] & 0xFF) << 16
					| (bytes[offset] & 0xFF) << 24;
		}
		return value;
	}

	/**
	 * 4 byte to float
	 * @param offset
	 * @param bytes
	 * @return
	 */
	public static float getFloat(int offset, byte[] bytes) {

		int i;
		i = (bytes[offset] & 0xFF) << 0 | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16
				| (bytes[offset + 3] & 0xFF) << 24;
		return Float.intBitsToFloat(i);
	}

	public static byte[] mergeBytes(byte[] a, byte[] b) {
		// Returns a new array in every non-null case, never one of the inputs.
		if (a == null && b == null) {
			return null;
		} else if (a != null && b == null) {
			return Arrays.copyOf(a, a.length);
		} else if (a == null && b != null) {
			return Arrays.copyOf(b, b.length);
		} else {
			byte[] c = Arrays.copyOf(a, a.length + b.length);
			System.arraycopy(b, 0, c, a.length, b.length);
			return c;
		}
	}

	/**
	 * bytes到long转换
	 *
	 * @param offset
	 * @param bytes
	 * @return
	 */
	public static long bytes2Long(int offset, byte[] bytes) {
		return calcLong(bytes, offset, 8);
	}

	/**
	 * 拼接数据（小端序）
	 *
	 * @param b
	 * @param start
	 * @param len
	 * @return
	 */
	private static long calcLong(byte[] b, int start, int len) {
		long v = 0;
		for (int i = 0; i < len; i++) {
			// Casting to long before shifting lets byte i reach bits 8i even past 31, where an int
			// shift would wrap.
			v |= ((long) (b[start + i] & 0xff)) << (8 * i);
		}
		return v;
	}
}
