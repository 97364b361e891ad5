/*
 * Builds request bodies and parses reply bytes for fitness data exchanges. Request builders return
 * the TLV body as bytes; getHeartRangeConfigHexStr alone returns hex text. Parsers take the whole
 * reply and strip the header with payload. Then they either let TLVUtils.setTlvValueList fill an
 * object or look up single tags with value. Counts are requested for a time range and frames by
 * index, and the sample and status versions of each build byte-for-byte identical bodies.
 */
package com.huawei.hiresearch.sensorprosdk.service.fitness;

import com.huawei.hiresearch.sensorprosdk.datatype.fitness.FitnessUserInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.HeartRateZone;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.SampleFrame;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.SamplePoint;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.StatusFrame;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.StatusPoint;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.TodayMotionDataArray;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests and replies of the fitness service, TLVs after [service][command]. Ranges are 01 start
 * and 02 end (seconds, 4 bytes); counts come back in 01; a frame index goes in 01 (2 bytes); a
 * frame holds 02 its start time (4 bytes) and 03 its records: sample records are offset seconds
 * (2), type (1) and value (2), status records offset seconds (2) and type (1), numbers in the
 * records little-endian as ParaserUtil reads them.
 */
public class FitnessParseUtils {
    /**
     * Stride of the loop in unGetSampleFrame; a trailing fragment shorter than this is skipped.
     */
    private static final int SAMPLE_RECORD = 5;

    /**
     * Stride of the loop in unGetStatusFrame: 7 record bytes give 2 points and 1 ignored byte.
     */
    private static final int STATUS_RECORD = 3;

    private static String payload(byte[] data) {
        // Drops the first four hex characters, the [service][command] header; hex text shorter
        // than four characters makes substring throw StringIndexOutOfBoundsException.
        return HEXUtils.byteToHex(data).substring(4);
    }

    private static String value(byte[] data, int tag) throws TLVException {
        // Returns the value of the first TLV whose hex tag parses to tag, so "03" matches 3 and
        // later duplicates are ignored. A missing tag throws TLVException, so callers never
        // receive null.
        for (TLV tlv : TLVUtils.builderTlvList(payload(data)).tlvs) {
            if (Integer.parseInt(tlv.getTag(), 16) == tag) {
                return tlv.getValue();
            }
        }
        throw new TLVException();
    }

    private static byte[] range(long startTime, long endTime) {
        // Tag 01 then tag 02, each declared 04 bytes long; both frame-count requests send exactly
        // this body.
        return HEXUtils.hexToBytes("0104" + HEXUtils.int2Uint32Hex(startTime) + "0204" + HEXUtils.int2Uint32Hex(endTime));
    }

    public static int getErrorCode(byte[] data) throws TLVException {
        return UnPackageUtils.getErrorCode(data);
    }

    public static byte[] getHealthDataCurrentDay() {
        // A lone tag 01 with length 00, so the request carries no value.
        return HEXUtils.hexToBytes("0100");
    }

    /**
     * Overload chosen by argument: given reply bytes it parses instead of building a request.
     */
    public static TodayMotionDataArray getHealthDataCurrentDay(byte[] data) throws TLVException {
        TodayMotionDataArray today = new TodayMotionDataArray();
        TLVUtils.setTlvValueList(payload(data), today);
        return today;
    }

    public static FitnessUserInfo unGetFitnessUserInfo(byte[] data) throws TLVException {
        FitnessUserInfo info = new FitnessUserInfo();
        TLVUtils.setTlvValueList(payload(data), info);
        return info;
    }

    /** Thresholds from 01 fitness to 05 anaerobic, one byte each. */
    public static String getHeartRangeConfigHexStr(HeartRateZone zone) {
        // Array order fixes the tags: entry i goes out as tag i+1 with length 01. The & 0xFF keeps
        // only the low byte, so a threshold of 300 would be sent as 44.
        int[] values = {zone.getFitnessThreshold(), zone.getWarmUpThreshold(), zone.getFatBurnThreshold(),
            zone.getAerobicThreshold(), zone.getAnaerobicThreshold()};
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            hex.append(HEXUtils.intToHex(i + 1)).append("01").append(HEXUtils.intToHex(values[i] & 0xFF));
        }
        return hex.toString();
    }

    public static byte[] getSampleFrameCount(long startTime, long endTime) {
        return range(startTime, endTime);
    }

    public static byte[] getStatusFrameCount(long startTime, long endTime) {
        return range(startTime, endTime);
    }

    public static int unGetSampleFrameCount(byte[] data) throws TLVException {
        // Tag 01 is read as hex text: an empty value, or a count above 7FFFFFFF such as 80000000,
        // throws NumberFormatException.
        return Integer.parseInt(value(data, 1), 16);
    }

    public static int unGetStatusFrameCount(byte[] data) throws TLVException {
        return Integer.parseInt(value(data, 1), 16);
    }

    public static byte[] getSampleFrame(int index) {
        // Tag 01, length 02, then the index as formatted by int2Uint16Hex; getStatusFrame reuses
        // it unchanged.
        return HEXUtils.hexToBytes("0102" + HEXUtils.int2Uint16Hex(index));
    }

    public static byte[] getStatusFrame(int index) {
        return getSampleFrame(index);
    }

    public static SampleFrame unGetSampleFrame(byte[] data) throws TLVException {
        // The frame start is the tag 02 hex text read most significant digit first, so "00000E10"
        // gives 3600; a missing tag 02 or 03 throws TLVException.
        long start = Long.parseLong(value(data, 2), 16);
        byte[] records = HEXUtils.hexToBytes(value(data, 3));
        List<SamplePoint> points = new ArrayList<>();
        // Walks whole records only: with 12 bytes, i takes 0 and 5, and the last 2 bytes are
        // dropped.
        for (int i = 0; i + SAMPLE_RECORD <= records.length; i += SAMPLE_RECORD) {
            // Byte i+2 becomes the type as 0 to 255, and the two bytes from i+3 become the value.
            SamplePoint point = new SamplePoint(records[i + 2] & 0xFF, ParaserUtil.byteArrayToInt2(i + 3, records));
            // The offset adds to the frame start: start 3600 with offset 60 gives 3660.
            point.setTimeStamp(start + ParaserUtil.byteArrayToInt2(i, records));
            points.add(point);
        }
        SampleFrame frame = new SampleFrame();
        frame.setTimeStamp(start);
        frame.setDataRawSample(points);
        return frame;
    }

    public static StatusFrame unGetStatusFrame(byte[] data) throws TLVException {
        long start = Long.parseLong(value(data, 2), 16);
        byte[] records = HEXUtils.hexToBytes(value(data, 3));
        List<StatusPoint> points = new ArrayList<>();
        // Same walk with 3-byte records: 9 bytes give points at i = 0, 3 and 6.
        for (int i = 0; i + STATUS_RECORD <= records.length; i += STATUS_RECORD) {
            StatusPoint point = new StatusPoint();
            point.setTimeStamp(start + ParaserUtil.byteArrayToInt2(i, records));
            point.setType(records[i + 2] & 0xFF);
            points.add(point);
        }
        StatusFrame frame = new StatusFrame();
        frame.setTimeStamp(start);
        frame.setDataRawStatus(points);
        return frame;
    }
}
