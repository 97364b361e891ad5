/*
 * Decodes a hex-encoded RRI file into RRI4sData records and groups them into runs of twelve
 * back-to-back records. Each run is handed to DataAssembler.composeSamplePoint to build one
 * RRISamplePointClone. parse walks the string in fixed-size steps after a header, and doParse cuts
 * each record into fixed-width fields in a set order. The small helpers turn those fields into
 * numbers, most of them after reversing byte order because multi-byte values are stored least
 * significant byte first. A record that fails to decode is skipped without breaking the current
 * run, while a gap in timestamps starts a new run.
 */
package com.huawei.hiresearch.sensorprosdk.utils.atrial;

import com.google.gson.Gson;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.RRI4sData;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.RRISamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIBasicPoint;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * RRI数据解析器
 *
 */
public class RRIParser {

    /**
     * 类名
     */
    private static final String TAG = "RRIParser";

    /**
     * 文件头部长度
     */
    private static final int FILE_HEADER_LENGTH = 64;

    /**
     * 一条数据有264个字节
     */
    private static final int RRI_4S_DADA_LENGTH = 264;

    /**
     * 谷值幅值结果/峰值幅值结果长度
     */
    private static final int AMP_LENGTH = 128;

    /**
     * 谷值位置结果/峰值位置结果长度
     */
    private static final int INDEX_LENGTH = 64;

    /**
     * 一条数据的起始时间戳长度
     */
    private static final int TIMESTAMP_LENGTH = 16;

    /**
     * 尾部-保留字节长度
     */
    private static final int RESERVED_LENGTH = 4;

    /**
     * 尾部-SQI长度
     */
    private static final int SQI_LENGTH = 32;

    /**
     * 尾部-坐标数量
     */
    private static final int RESULT_COUNT = 16;

    /**
     * 尾部-运动状态长度
     */
    private static final int MOTION_STATE_LENGTH = 8;

    /**
     * 尾部-运动状态数量
     */
    private static final int MOTION_STATE_COUNT = 4;

    /**
     * 一字节长度
     */
    private static final int ONE_BYTE_LENGTH = 2;

    /**
     * 波形分类结果长度
     */
    private static final int WAVE_CLASS_LENGTH = 32;

    /**
     * 16进制基数
     */
    private static final int RADIX = 16;

    /**
     * 最大天的范围
     */
    private static final int MAX_ONE_DAY_COUNT = 10;

    /**
     * 最大时间间隔
     */
    private static final int MAX_TIME_DELTA = 0;

    /**
     * 组合后集合的容量
     */
    private static final int CAPACITY = 12;

    /**
     * Private constructor: the class offers only static methods.
     */
    private RRIParser() {
    }

    /**
     * 解析RRI数据
     *
     * @param strRri RRI数据
     * @return RRI确认结果
     */
    public static List<RRISamplePointClone> parse(String strRri) {
        // 房颤确认结果点
        List<RRISamplePointClone> rriSamplePointList = new ArrayList<>(MAX_ONE_DAY_COUNT);
        Gson gson = new Gson();
        List<RRI4sData> allRriList = new ArrayList<>(MAX_TIME_DELTA);
        // 连续的12条数据
        List<RRI4sData> twelveList = new ArrayList<>(CAPACITY);
        int dataLength = strRri.length();
        LogUtils.info(TAG, "rriDataLen:" + dataLength);
        // Lengths are counted in hex characters, two per byte, so the 64-character header is
        // skipped and each record spans 264 * 2 = 528 characters; e.g. a 1120-character string
        // holds two full records, at 64..592 and 592..1120.
        int startBegin = FILE_HEADER_LENGTH;
        int index = 0;
        while (startBegin < dataLength) {
            int newStart = startBegin + RRI_4S_DADA_LENGTH * ONE_BYTE_LENGTH;
            // A trailing piece shorter than one record is dropped rather than parsed.
            if (newStart > dataLength) {
                break;
            }
            String rriStr = strRri.substring(startBegin, newStart);
            try {
                RRI4sData rri4sData = doParse(rriStr);
                allRriList.add(rri4sData);

                // 如果当前这条数据与上一条不连续，就清空集合
                if (index > 0 && invalidData(rri4sData, twelveList.get(twelveList.size() - 1))) {
                    twelveList.clear();
                    index = 0;
                }
                twelveList.add(rri4sData);
                index++;

                // Once twelve contiguous records are collected they are composed into one sample
                // point and the run restarts empty; a null result ends parsing at once and returns
                // only the points built so far, leaving the rest of the string unread.
                if (index >= CAPACITY) {
                    // 满12则来判断一下
                    RRISamplePointClone rriSamplePoint = DataAssembler.composeSamplePoint(twelveList);
                    if (rriSamplePoint != null) {
                        rriSamplePointList.add(rriSamplePoint);
                        twelveList.clear();
                        index = 0;
                    } else {
                        LogUtils.error(TAG, "本次测量数据无效");
                        return rriSamplePointList;
                    }
                }
            } catch (Exception e) {
                // An exception while decoding, such as a bad hex digit or a timestamp beyond the
                // long range, skips this record only; twelveList is left as is, so the next record
                // is checked for continuity against the last one that did decode.
                e.printStackTrace();
                LogUtils.info(TAG, "本条数据解析失败->直接跳过");
            }

            // Advances by a full record even after a failed one, so later records stay aligned to
            // the 528-character grid.
            startBegin = newStart;
        }
        LogUtils.debug(TAG, "房颤RRI集合: " + gson.toJson(rriSamplePointList));
        return rriSamplePointList;
    }


    /**
     * True when the two records are not back to back, that is, the new start timestamp differs
     * from the previous end timestamp.
     */
    private static boolean invalidData(RRI4sData rri4sData, RRI4sData lastData) {
        return rri4sData.getStartTimestamp() != lastData.getEndTimestamp();
    }

    /**
     * 执行解析操作
     *
     * @param rriStr 单个RRI数据
     * @return RRI实体
     */
    private static RRI4sData doParse(String rriStr) {
        // Field layout in hex characters, in read order: start timestamp 0..16, end timestamp
        // 16..32, valley and peak amplitudes 32..160 and 160..288, valley and peak indices
        // 288..352 and 352..416, two SQI blocks 416..448 and 448..480, motion state 480..488,
        // valley count 488..490, over-time flag 490..492, 4 reserved characters, then wave class
        // 496..528, which ends exactly at the 528-character record length.
        RRI4sData rri4sData = new RRI4sData();
        int startPoint = 0;
        int endPoint = startPoint + TIMESTAMP_LENGTH;
        rri4sData.setStartTimestamp(parseTimestamp(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + TIMESTAMP_LENGTH;
        rri4sData.setEndTimestamp(parseTimestamp(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + AMP_LENGTH;
        rri4sData.setValleyAmpResult(parseAmp(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + AMP_LENGTH;
        rri4sData.setPeakAmpResult(parseAmp(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + INDEX_LENGTH;
        rri4sData.setValleyIdxResult(parseIdx(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + INDEX_LENGTH;
        rri4sData.setPeakIdxResult(parseIdx(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + SQI_LENGTH;
        rri4sData.setSqiOthers(parseSqi(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + SQI_LENGTH;
        rri4sData.setSqiAf(parseSqi(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + MOTION_STATE_LENGTH;
        rri4sData.setAccState(parseMotionState(rriStr.substring(startPoint, endPoint)));
        startPoint = endPoint;
        endPoint = startPoint + RRIParser.ONE_BYTE_LENGTH;
        // Single-byte fields are read as plain hex with no reversal; the cast keeps the low byte,
        // so ff becomes -1.
        rri4sData.setValleyNum((byte) Integer.parseInt(rriStr.substring(startPoint, endPoint), RRIParser.RADIX));
        startPoint = endPoint;
        endPoint = startPoint + RRIParser.ONE_BYTE_LENGTH;
        rri4sData.setOverTimeFlag((byte) Integer.parseInt(rriStr.substring(startPoint, endPoint), RRIParser.RADIX));
        startPoint = endPoint;
        // The reserved characters are stepped over without being read.
        endPoint = startPoint + RESERVED_LENGTH;
        startPoint = endPoint;
        endPoint = startPoint + WAVE_CLASS_LENGTH;
        rri4sData.setWaveClass(parseWaveClass(rriStr.substring(startPoint, endPoint)));
        return rri4sData;
    }

    /**
     * Timestamps are 8 bytes stored least significant byte first: 0100000000000000 is reversed to
     * 0000000000000001 and read as 1. A reversed value whose top hex digit is 8 or more exceeds
     * the long range, so Long.parseLong throws.
     */
    private static long parseTimestamp(String timestampStr) {
        StringBuilder timestampSb = new StringBuilder(timestampStr.length());
        String timestampStrAsc = doByteReverse(timestampSb, timestampStr);
        return Long.parseLong(timestampStrAsc, RADIX);
    }

    /**
     * Appends the two-character pairs of str to stringBuilder from last to first, e.g. a1b2c3d4
     * gives d4c3b2a1, and returns the builder's whole content. The builder must therefore be empty
     * on entry, and str is expected to have even length.
     */
    private static String doByteReverse(StringBuilder stringBuilder, String str) {
        for (int i = str.length() - 2; i >= 0; i -= 2) {
            String subStr = str.substring(i , i + 2);
            stringBuilder.append(subStr);
        }

        return stringBuilder.toString();
    }

    /**
     * Reads 2-byte little-endian values in 4-character steps, giving 16 values from 64 characters.
     * BigInteger stays non-negative, so each result is in 0..65535; e.g. 3412 gives 0x1234 = 4660.
     * The shared builder is emptied after each value because doByteReverse appends to it.
     */
    private static List<Integer> parseIdx(String idxStr) {
        List<Integer> list = new ArrayList<>(RESULT_COUNT);

        StringBuilder builder = new StringBuilder(RESERVED_LENGTH);
        for (int i = 0; i < idxStr.length(); i += RESERVED_LENGTH) {
            String subStr = idxStr.substring(i, i + RESERVED_LENGTH);
            String subStrAsc = doByteReverse(builder, subStr);
            BigInteger bigInteger = new BigInteger(subStrAsc, RADIX);
            int val = bigInteger.intValue();
            list.add(val);
            builder.delete(0, builder.length());
        }

        return list;
    }

    /**
     * Same scheme with 4-byte values in 8-character steps, giving 16 values from 128 characters;
     * intValue keeps the low 32 bits, so ffffffff becomes -1.
     */
    private static List<Integer> parseAmp(String ampStr) {
        List<Integer> list = new ArrayList<>(RESULT_COUNT);

        StringBuilder builder = new StringBuilder(MOTION_STATE_LENGTH);
        for (int i = 0; i < ampStr.length(); i += MOTION_STATE_LENGTH) {
            String subStr = ampStr.substring(i, i + MOTION_STATE_LENGTH);
            String subStrAsc = doByteReverse(builder, subStr);
            BigInteger bigInteger = new BigInteger(subStrAsc, RADIX);
            int val = bigInteger.intValue();
            list.add(val);
            builder.delete(0, builder.length());
        }

        return list;
    }

    /**
     * Each of the 4 bytes holds two 4-bit scores: the high hex digit goes to sqiACC and the low
     * one to sqiPPG, e.g. 3a gives 3 and 10.
     */
    private static List<RRIBasicPoint> parseMotionState(String motionStateStr) {
        List<RRIBasicPoint> list = new ArrayList<>(MOTION_STATE_COUNT);

        for (int i = 0; i < motionStateStr.length(); i += RRIParser.ONE_BYTE_LENGTH) {
            RRIBasicPoint pointClone = new RRIBasicPoint();
            String subStr = motionStateStr.substring(i, i + RRIParser.ONE_BYTE_LENGTH);
            String sqiAccStr = subStr.substring(0, 1);
            String sqiPPgStr = subStr.substring(1);
            int sqiAcc = Integer.parseInt(sqiAccStr, RADIX);
            int sqiPPg = Integer.parseInt(sqiPPgStr, RADIX);
            pointClone.setSqiACC(sqiAcc);
            pointClone.setSqiPPG(sqiPPg);
            list.add(pointClone);
        }

        return list;
    }

    private static List<Byte> parseSqi(String sqiStr) {
        return parseByteUnits(sqiStr);
    }

    /**
     * Splits a hex string into one byte per two characters; values above 0x7f wrap negative
     * through the byte cast, e.g. 80 gives -128. Both SQI blocks and the wave class use it, 16
     * bytes each.
     */
    private static List<Byte> parseByteUnits(String str) {
        List<Byte> list = new ArrayList<>(str.length() / ONE_BYTE_LENGTH);
        for (int i = 0; i < str.length(); i += ONE_BYTE_LENGTH) {
            String subStr = str.substring(i, i + ONE_BYTE_LENGTH);
            int val = Integer.parseInt(subStr, RADIX);
            list.add((byte) val);
        }
        return list;
    }

    private static List<Byte> parseWaveClass(String waveClassStr) {
        return parseByteUnits(waveClassStr);
    }
}
