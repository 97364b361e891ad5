/*
 * Decodes hex-string TLV (tag-length-value) data in which each tag is one byte (two hex
 * characters), each length is a chain of 7-bit groups whose high bit means another length byte
 * follows, and each value is length × 2 hex characters. Every string parser shares
 * getLengthAndPosition, which returns the decoded length and the index where the value starts. The
 * parsers return a flat list, a tree keyed on the tag's high bit, a flat list of tags with byte
 * offsets, or fill an annotated object through reflection. Truncated values and over-long length
 * fields raise TLVException. tlvLength does the same length decoding on a raw byte array.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import com.huawei.hiresearch.sensorprosdk.datatype.TLVChild;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFieldClass;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVTransfer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLVUtils {
    private static final int DATA_WRPPER_BASE_LENGTH_HIGH_MIN = 128;

    private static final int ERROR_CODE_TIME_OUT = 100009;

    private static final int ERROR_CODE = 127;

    /**
     * Splits the string into sibling TLVs without descending into nested values, so a value that
     * holds further TLVs stays one hex string. For example, "0102ABCD" gives a single TLV with tag
     * "01", length 2 and value "ABCD". An empty string gives an empty list.
     */
    public static List<TLV> builderOneLayerTLV(String tlvString) throws TLVException {
        List<TLV> tlv = new ArrayList<TLV>();
        int index = 0;
        try {
            while (index != tlvString.length()) {
                String vT = tlvString.substring(index, index + 2);
                LPositon lPositon = getLengthAndPosition(tlvString, index + vT.length());
                int vL = lPositon.get_vL();
                int position = lPositon.get_position();
                // vL counts bytes, so the value spans vL*2 hex characters; a value that would run
                // past the end throws instead of being cut short.
                if (position + vL * 2 > tlvString.length()) {
                    throw new TLVException();
                }
                String vV = tlvString.substring(position, position + vL * 2);
                index = position + vV.length();
                TLV tv = new TLV(vT, vL, vV);
                tlv.add(tv);
            }
            return tlv;
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }
    }

    /**
     * Maps each tag string from a TLVChild annotation to the field's name, its data type code and
     * whether a convert method is set. Only fields declared directly on t's class are scanned, so
     * inherited fields are skipped. If two fields share a tag, the field seen later replaces the
     * earlier one.
     */
    private static <T> Map<String, TLVFieldClass> getFieldMap(T t) {
        Class c2 = t.getClass();
        Map<String, TLVFieldClass> map = new HashMap<String, TLVFieldClass>();
        Field[] fields = c2.getDeclaredFields();
        for (Field field : fields) {
            Annotation[] annotation = field.getDeclaredAnnotations();
            for (Annotation a : annotation) {
                if (a.annotationType().equals(TLVChild.class)) {
                    TLVChild tlvChild = (TLVChild) a;
                    // Only whether convertMethod is empty is kept; its text is not stored, and the
                    // field name is what setTlvValueList later invokes as the method name.
                    if ("".equals(tlvChild.convertMethod())) {
                        map.put(tlvChild.typeValue(), new TLVFieldClass(field.getName(), tlvChild.dataType().getValue(), false));
                    } else {
                        map.put(tlvChild.typeValue(), new TLVFieldClass(field.getName(), tlvChild.dataType().getValue(), true));
                    }
                    break;
                }
            }
        }
        return map;
    }

    /**
     * Calls the one-int-parameter method of that name with the value read as hex, so "0A" is
     * passed as 10. Any failure is swallowed and leaves the object unchanged, including a missing
     * method or a value too large for int.
     */
    private static <T> void setFieldValueInt(T t, String methodName, String value) {
        try {
            Class<? extends Object> c2 = t.getClass();
            Method methodSetField = c2.getDeclaredMethod(methodName, int.class);
            methodSetField.invoke(t, Integer.parseInt(value, 16));
        } catch (Exception e) {
        }
    }

    /**
     * Passes the raw hex value unchanged to a one-String-parameter method, forcing access so that
     * private methods can be called; failures are swallowed.
     */
    private static <T> void setFieldValueCustom(T t, String methodName, String value) {
        try {
            Class<? extends Object> c2 = t.getClass();
            Method methodSetField = c2.getDeclaredMethod(methodName, String.class);
            methodSetField.setAccessible(true);
            methodSetField.invoke(t, value);
        } catch (Exception e) {
        }
    }

    /**
     * Walks the same tag/length/value layout as builderOneLayerTLV and sets each known tag on t.
     * Tags that have no annotated field are skipped. Fields that use neither a custom method nor
     * the INT data type are left untouched.
     */
    public static <T> void setTlvValueList(String tlvString, T t) throws TLVException {
        Map<String, TLVFieldClass> fieldMap = getFieldMap(t);
        int index = 0;
        while (index != tlvString.length()) {
            String vT = tlvString.substring(index, index + 2);
            LPositon lPositon = getLengthAndPosition(tlvString, index + vT.length());
            int vL = lPositon.get_vL();
            int position = lPositon.get_position();
            if (position + vL * 2 > tlvString.length()) {
                throw new TLVException();
            }
            String vV = tlvString.substring(position, position + vL * 2);

            // index must move past the value before the lookup, because the continue below would
            // otherwise reread the same tag forever.
            index = position + vV.length();
            TLVFieldClass tlvFieldClass = fieldMap.get(vT);
            if (tlvFieldClass == null) {
                continue;
            }
            if (tlvFieldClass.isCustomMethod()) {
                setFieldValueCustom(t, tlvFieldClass.getMethodName(), vV);
            } else if (tlvFieldClass.getType() == TLVChild.DataType.INT.getValue()) {
                setFieldValueInt(t, tlvFieldClass.getMethodName(), vV);
            }
        }
    }

    /**
     * Builds a tree: a tag at or above 0x80 whose length is non-zero has its value parsed
     * recursively as a child TLVFather, and every other tag becomes a leaf. For example,
     * "8103010102" yields one child holding the leaf tag "01" with value "02". Children and leaves
     * are kept in separate lists, so their relative order is lost.
     */
    public static TLVFather builderTlvList(String vT) throws TLVException {
        TLVFather tlvFather = new TLVFather();
        int index = 0;
        try {
            while (index != vT.length()) {
                String hexT = vT.substring(index, index + 2);
                LPositon lPositon = getLengthAndPosition(vT, index + hexT.length());
                int vL = lPositon.get_vL();

                index = lPositon.get_position();
                if (vL != 0) {
                    if (index + vL * 2 > vT.length()) {
                        throw new TLVException();
                    }
                    String vV = vT.substring(index, index + vL * 2);
                    index = index + vV.length();
                    // 判断核心在于T值的最高位，如果最高位是1，那么说明它可能还有下级
                    if ((Integer.parseInt(hexT, 16) >>> 7) == 1) {
                        tlvFather.tlvfathers.add(builderTlvList(vV));
                    } else {
                        TLV tlv = new TLV(hexT, vL, vV);
                        tlvFather.tlvs.add(tlv);
                    }

                } else {
                    TLV tlv = new TLV(hexT, vL, "");
                    tlvFather.tlvs.add(tlv);
                }
            }
            return tlvFather;
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }

    }

    // 二层拆包回传用
    public static TLVTransfer builderTlvTransfer(TLVTransfer tlvTransfer, String vT, int length) throws TLVException {
        // Appends one entry per tag to tlvTransfer, descending into high-bit tags, with all levels
        // flattened into the same list. length is the hex-character offset of vT within the
        // top-level string, so the recorded positions stay absolute across recursion levels. Null
        // input or a negative offset returns null.
        if (tlvTransfer == null || vT == null || length < 0) {
            return null;
        }
        TLVTransfer tlvTransfer_Child = null;
        int index = 0;
        try {
            while (index != vT.length()) {
                // Tag和长度
                String hexT = vT.substring(index, index + 2);
                // Byte offset of this tag within the whole payload: with length 0 and index 4 the
                // tag sits at byte 2.
                int postionCurrent = (length + index) / 2;
                LPositon lPositon = getLengthAndPosition(vT, index + hexT.length());
                int vL = lPositon.get_vL();

                index = lPositon.get_position();
                if (vL != 0) {
                    if (index + vL * 2 > vT.length()) {
                        throw new TLVException();
                    }
                    // 子TLV的值
                    String vV = vT.substring(index, index + vL * 2);
                    // Absolute hex offset where the value begins; the recursive call uses it as
                    // its base, so nested positions stay absolute.
                    int indexCurent = length + index;
                    index = index + vV.length();
                    int parsetZ = Integer.parseInt(hexT, 16) >>> 7;
                    // 判断核心在于Tag的最高位，如果最高位是1，那么说明它可能还有下级
                    if (parsetZ == 1) {
                        // The high bit is masked off before the tag is turned into decimal text,
                        // so tag 0x83 becomes "3"; plain tags keep their full number, so 0x0A
                        // becomes "10".
                        String underTeam = Integer.toString(Integer.parseInt(hexT, 16) & 0x7f);
                        // Integer.toString puts a leading '0' only on zero itself, so this strip
                        // turns tag 0x80 (and 0x00 below) into an empty string.
                        if ('0' == (underTeam.charAt(0))) {
                            // 去首字符0
                            underTeam = underTeam.substring(1, underTeam.length());
                        }
                        tlvTransfer_Child = new TLVTransfer(postionCurrent, underTeam, underTeam);
                        tlvTransfer.tlvtransfers.add(tlvTransfer_Child);
                        // The children go into the same tlvTransfer, not into tlvTransfer_Child,
                        // so the return value can be ignored.
                        builderTlvTransfer(tlvTransfer, vV, indexCurent);
                    } else {
                        String underTeam = Integer.toString(Integer.parseInt(hexT, 16));
                        if ('0' == (underTeam.charAt(0))) {
                            // 去首字符0
                            underTeam = underTeam.substring(1, underTeam.length());
                        }
                        tlvTransfer_Child = new TLVTransfer(postionCurrent, underTeam, underTeam);
                        tlvTransfer.tlvtransfers.add(tlvTransfer_Child);
                    }

                } else {
                    String underTeam = Integer.toString(Integer.parseInt(hexT, 16));
                    if ('0' == (underTeam.charAt(0))) {
                        // 去首字符0
                        underTeam = underTeam.substring(1, underTeam.length());
                    }
                    tlvTransfer_Child = new TLVTransfer(postionCurrent, underTeam, underTeam);
                    tlvTransfer.tlvtransfers.add(tlvTransfer_Child);
                }
            }
            return tlvTransfer;
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }

    }

    /**
     * Reads the length field that starts at hex index position and returns its value plus the
     * index just after it. Each byte with its high bit set adds its low 7 bits to a base-128
     * accumulator and moves on by two characters. The first byte with a clear high bit is the last
     * one. For example, "8102" gives 128*1 + 2 = 130 and ends four characters later.
     */
    private static LPositon getLengthAndPosition(String vL, int position) throws TLVException {
        int base = 1;
        // 每2位16进制解析，转换一下
        int postion = position + 2;
        try {
            int vLL = Integer.parseInt(vL.substring(position, postion), 16);
            // 核心在于L的最高位如果是1 就代表L有扩展位。最大扩展位是4位
            int length = 0;
            int length0 = 0;
            while ((vLL >>> 7 & base) == 1) {
                // At most four continuation bytes are accepted, so the field is at most five bytes
                // long; a fifth byte that still has its high bit set throws.
                if (length >= 4) {
                    throw new TLVException();
                }
                // 往前移
                position = position + 2;
                // OxO7F 取低7位
                int low = vLL & 0x7F;
                length0 = 128 * length0 + low;
                vLL = Integer.parseInt(vL.substring(position, position + 2), 16);
                // 标记一下一共有几位
                ++length;
            }
            // The last byte is below 128, so it is the least significant base-128 digit; a
            // single-byte length skips this step and is used as read.
            if (length > 0) {
                vLL = 128 * length0 + vLL;
            }
            return new LPositon(vLL, position + 2);
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }

    }

    /**
     * 传进来一个地方和字节数组
     * return L值和其长度
     */
    public static int[] tlvLength(int gain, byte[] tlvByte) {
        // Byte-array form of the length decoding, reading at most three bytes from gain and
        // returning {length, bytes consumed}. The bytes are promoted with sign extension, but (b
        // >>> 7) & 1 still picks out bit 7. For example, bytes 0x81 0x02 give len {1, 2}, count 1
        // and countLen 2, so the result is {130, 2}.
        int[] len = new int[3];
        int count = 0;
        int countLen = 0;
        // 暂时定为字节长度是3
        for (; count < 3; count++) {
            // 核心在于L的最高位如果是1 就代表L有扩展位
            if (((tlvByte[gain + countLen] >>> 7) & 1) != 1) {
                // OxO7F 取低7位
                len[count] = (tlvByte[gain + countLen] & 0x7F);
                // 往前移
                ++countLen;
                break;
            } else {
                len[count] = (tlvByte[gain + countLen] & 0x7F);
                // 往前移
                ++countLen;
            }
        }
        // count is left at the index of the terminating byte because break skips the increment, so
        // count 2 means three base-128 digits and count 1 means two.
        if (2 == count) {
            return new int[]{128 * 128 * len[0] + 128 * len[1] + len[2], countLen};
        } else if (1 == count) {
            return new int[]{128 * len[0] + len[1], countLen};
        }
        return new int[]{len[0], countLen};
    }

    /**
     * Holds one length-decoding result: _vL is the value length in bytes and _position is the
     * hex-string index where the value starts.
     */
    static class LPositon {
        private int _vL;
        private int _position;

        public LPositon(int vL, int position) {
            this._vL = vL;
            this._position = position;
        }

        public int get_vL() {
            return _vL;
        }

        public void set_vL(int _vL) {
            this._vL = _vL;
        }

        public int get_position() {
            return _position;
        }

        public void set_position(int _position) {
            this._position = _position;
        }
    }
}
