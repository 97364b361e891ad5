/*
 * Parses a hex-encoded PPG file into PPGSamplePointClone groups. parse skips a 32-byte file header
 * and then reads blocks. Each block starts with a 16-character header holding a timestamp, a value
 * count and a format version, followed by fixed-length records. parseBasicData turns each record
 * into a sys tick and a run of 32-bit values: a version 0 record becomes one PPGBasicPoint, and a
 * version 1 record of 15 values is split by composeBasicPoint into three 5-value points. Every
 * numeric field is little-endian and is byte-reversed by doByteReverse before hex parsing.
 */
package com.huawei.hiresearch.sensorprosdk.utils.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.PPGSamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PPGBasicPoint;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取PPG数据并转换
 */
public class PPGParser {
    private static final String TAG = "PPGParser";
    private static final int RADIX = 16;
    private static final int FILE_HEADER_LENGTH = 64; // 32个字节
    private static final int TIME_STAMP_LENGTH = 8; // 4个字节
    private static final int PPG_SAMPLE_HEADER = 16; // 8个字节
    private static final int PPG_BASIC_LENGTH = 56;
    private static final int PPG_BASIC_LENGTH_V2 = 136;
    private static final int PPG_VALUE_COUNT = 5;
    private static final int PPG_VALUE_COUNT_V2 = 15;
    private static final int SYSTICK_LENGTH = 16;
    private static final int PPG_COUNT_LENGTH = 4;
    private static final int PPG_VALUE_LENGTH = 8;
    private static final int ONE_BYTE_LENGTH = 2;
    private static final int DELTA_PPG_SYSTICK = 200; // 两次PPG数据系统时间间隔差值

    private PPGParser() {
    }

    /**
     * 解析并组装V2数据
     *
     * @param fileHexString 解析的文件
     * @return 组装后的分组数据
     */
    public static List<PPGSamplePointClone> parse(String fileHexString) {
        List<PPGSamplePointClone> parseResult = new ArrayList<>(0);
        int start = FILE_HEADER_LENGTH;
        LogUtils.info(TAG, "ppgData.length==" + fileHexString.length());
        // 每个分组PPGSamplePointClone，包含：时间戳 + PPGBasicPoint列表
        while (true) {
            // Stops once less than a full 16-character block header remains.
            if (start >= fileHexString.length() || start + PPG_SAMPLE_HEADER > fileHexString.length()) {
                break;
            }
            // 每次处理一个分组PPGSamplePointClone
            int tsEnd = start + TIME_STAMP_LENGTH;
            int ppgCountEnd = tsEnd + PPG_COUNT_LENGTH;
            int ppgCount = parsePpgCount(fileHexString.substring(tsEnd, ppgCountEnd));
            // A zero count ends parsing of the whole file, even if more text follows.
            if (ppgCount == 0) {
                break;
            }
            // ppgVersion
            int versionEnd = ppgCountEnd + PPG_COUNT_LENGTH;
            int ppgVersion = parsePpgCount(fileHexString.substring(ppgCountEnd, versionEnd));
            int basicDataCount = 0;
            int basicDataLength = 0;
            // Version 0 records hold 5 values (16 + 5 * 8 = 56 characters) and version 1 records
            // hold 15 (16 + 15 * 8 = 136); the division truncates, e.g. 113 values in version 0
            // give 22 records and a block of 22 * 56 + 16 = 1248. Any other version leaves both at
            // 0, so the block is only its header and yields a point with an empty list.
            if (ppgVersion == 0) {
                basicDataCount = ppgCount / PPG_VALUE_COUNT;
                basicDataLength = PPG_BASIC_LENGTH;
            } else if (ppgVersion == 1) {
                basicDataCount = ppgCount / PPG_VALUE_COUNT_V2;
                basicDataLength = PPG_BASIC_LENGTH_V2;
            }
            // 每个PPGBasicPoint：[系统时间（8个字节）][PPG值]
            int blockLength = basicDataLength * basicDataCount + PPG_SAMPLE_HEADER;
            // Clipping to the string length lets a truncated last block still be sliced; start
            // then lands at the end and the loop stops.
            int blockEnd = Math.min(start + blockLength, fileHexString.length());
            String block = fileHexString.substring(start, blockEnd);
            // Any exception while decoding this block is logged and the block is dropped, and
            // parsing continues from blockEnd. Errors from the count and version fields above are
            // outside this try and reach the caller.
            try {
                // 每个PPGSamplePointClone：[时间戳（4个字节）][PPGBasicPoint列表]
                PPGSamplePointClone parsedData = new PPGSamplePointClone();
                parsedData.setTimeStamp(parseTimestamp(block.substring(0, TIME_STAMP_LENGTH)));
                parsedData.setDataArray(parseBasicData(ppgVersion, basicDataCount, basicDataLength, block));
                parseResult.add(parsedData);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "本条数据解析失败->直接跳过");
            }
            // 解析完毕
            start = blockEnd;
        }
        return parseResult;
    }

    /**
     * Records sit after the 16-character header at strides of basicDataLength. The basicStart
     * check stops only at a record that begins past the block end; a record cut short makes
     * substring throw, which parse catches.
     */
    private static List<PPGBasicPoint> parseBasicData(int ppgVersion, int basicDataCount, int basicDataLength,
        String block) {
        // valueLength counts values per record, not characters; each value takes 8 hex characters.
        int valueLength = ppgVersion == 0 ? PPG_VALUE_COUNT : PPG_VALUE_COUNT_V2;
        List<PPGBasicPoint> basicDataList = new ArrayList<>(basicDataCount);
        for (int i = 0; i < basicDataCount; i++) {
            int basicStart = PPG_SAMPLE_HEADER + i * basicDataLength;
            if (basicStart > block.length()) {
                break;
            }
            int sysTickEnd = basicStart + SYSTICK_LENGTH;
            long ppgTimestamp = parseSysTick(block.substring(basicStart, sysTickEnd));
            int ppgValueEnd = sysTickEnd + valueLength * PPG_VALUE_LENGTH;
            List<Integer> ppgValues = parsePpgValue(block.substring(sysTickEnd, ppgValueEnd), valueLength);

            if (ppgVersion == 0) {
                PPGBasicPoint point = new PPGBasicPoint();
                point.setSysTick(ppgTimestamp);
                point.setDataArray(ppgValues);
                basicDataList.add(point);
            } else {
                List<PPGBasicPoint> pointList = composeBasicPoint(ppgTimestamp, ppgValues);
                basicDataList.addAll(pointList);
            }
        }
        return basicDataList;
    }

    /**
     * Reads 8 bytes as a little-endian number; if the top bit is set after reversal,
     * Long.parseLong throws because the value exceeds Long.MAX_VALUE.
     */
    private static long parseSysTick(String substring) {
        // 0f83964301000000
        StringBuilder sb = new StringBuilder(substring.length());
        String inverse = doByteReverse(sb, substring);
        return Long.parseLong(inverse, RADIX);
    }

    /**
     * Splits the text into 8-character values, reverses each to big-endian and keeps the low 32
     * bits through BigInteger.intValue, so ffffffff becomes -1. The builder is cleared after each
     * value because doByteReverse appends to it.
     */
    private static List<Integer> parsePpgValue(String ppgValuesStr, int valueLength) {
        List<Integer> result = new ArrayList<>(valueLength);
        StringBuilder sb = new StringBuilder(PPG_VALUE_LENGTH);
        for (int i = 0; i < ppgValuesStr.length(); ) {
            int end = i + PPG_VALUE_LENGTH;
            // 8位16进制数
            String b8 = doByteReverse(sb, ppgValuesStr.substring(i, end));
            int b10 = new BigInteger(b8, RADIX).intValue();
            result.add(b10);
            i = end;
            sb.delete(0, sb.length());
        }
        return result;
    }

    /**
     * 将PPG基础数据组成为V1解析的格式
     */
    private static List<PPGBasicPoint> composeBasicPoint(long startTs, List<Integer> values) {
        int count = values.size();
        List<PPGBasicPoint> result = new ArrayList<>(count / PPG_VALUE_COUNT);
        for (int i = 0; i < count; ) {
            int end = i + PPG_VALUE_COUNT;
            PPGBasicPoint p = new PPGBasicPoint();
            // Groups are stamped 200 ticks apart from startTs: for 15 values i is 0, 5 and 10,
            // giving offsets 0, 200 and 400 (i * 200 / 5).
            p.setSysTick(startTs + (i * DELTA_PPG_SYSTICK / PPG_VALUE_COUNT));
            // subList returns a view, so the points share the parsed list; a count not divisible
            // by 5 makes the last subList throw.
            p.setDataArray(values.subList(i, end));
            result.add(p);
            i = end;
        }
        return result;
    }

    /**
     * Reads a 2-byte little-endian field, which is used for both the value count and the version.
     */
    private static int parsePpgCount(String substring) {
        // 7100 -> 0x0071 -> 113
        StringBuilder sb = new StringBuilder(substring.length());
        String inverse = doByteReverse(sb, substring);
        return Integer.parseInt(inverse, RADIX);
    }

    /**
     * 以2个16进制为一个单位->8位  字节数由大段转小端
     * 095b5d2d0100 -> 00 01 2d 5d 5b 09
     *
     * @param sb 可复用的字符串构造器
     * @return result
     */
    private static String doByteReverse(StringBuilder sb, String substring) {
        // Walks backwards two characters at a time and appends each pair, so the result is what sb
        // already held plus the reversed pairs, e.g. 0102 gives 0201. Callers must therefore pass
        // an empty builder, and with an odd length the first character is never copied.
        int i = substring.length() - ONE_BYTE_LENGTH;
        while (i >= 0) {
            sb.append(substring, i, i + ONE_BYTE_LENGTH);
            i -= ONE_BYTE_LENGTH;
        }
        return sb.toString();
    }

    /**
     * Reads the 4-byte little-endian block timestamp; any 8-hex-digit value fits in a long, so the
     * result is never negative.
     */
    private static long parseTimestamp(String s) {
        // 095b5d2d -> 16进制数0x2d5d5b09
        StringBuilder sb = new StringBuilder(s.length());
        String inverse = doByteReverse(sb, s);
        return Long.parseLong(inverse, RADIX);
    }

}
