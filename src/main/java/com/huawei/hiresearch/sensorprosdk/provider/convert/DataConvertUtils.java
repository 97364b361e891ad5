/*
 * Decodes raw byte buffers from a wearable sensor into lists of typed records: SpO2, RRI, PPG,
 * sleep, heart rate, wear status, activity intensity, temperature, gait, audio, GPS, respiration,
 * sedentary, battery and blood pressure. Each public method is a standalone static parser that
 * walks an index through the buffer. It reads fixed-width fields through ParaserUtil, steps the
 * index by each field's width, and appends one record per fixed-size or length-prefixed block.
 * Many of these parsers first skip a 32-byte header. getSpo2RawDataList feeds the three SpO2
 * variants, and getSpo2FilterDataList also initialises and runs the shared Spo2FilterUtils
 * instance. mergeRRIData, getPpgBasicPointList, getSleepAccStruct and getSleepPpgStruct are
 * helpers that decode one sub-block each for their callers.
 */
package com.huawei.hiresearch.sensorprosdk.provider.convert;

import com.alibaba.fastjson.JSON;
import com.huawei.hiresearch.sensorprosdk.datatype.Respiration.RespirationData;
import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.audio.AudioData;
import com.huawei.hiresearch.sensorprosdk.datatype.battery.BatteryInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.bloodpressure.BloodPressureInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.gps.GpsData;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterAvgData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PPGBasicPoint;
import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PPGSamplePoint;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIBasicPoint;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRISamplePoint;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RriDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RriDataPoint;
import com.huawei.hiresearch.sensorprosdk.datatype.sedentary.SedentaryData;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.DsStateT;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.SleepAccStruct;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.SleepPpgDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.SleepPpgStruct;
import com.huawei.hiresearch.sensorprosdk.datatype.wearable.WearStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.Intensity;
import com.huawei.hiresearch.sensorprosdk.jni.Spo2FilterUtils;
import com.huawei.hiresearch.sensorprosdk.utils.DateUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only constants and static parsers, so no instance is ever needed and no parse leaves state
 * behind for the next call.
 */
public class DataConvertUtils {

    /**
     * Tag byte for an acceleration record in the stream read by getSleepDataList. The tag is
     * followed by one length byte, which is skipped, and then seven body bytes.
     */
    private static final byte SLEEP_ACC_TYPE_STR = 0x01;
    /**
     * Tag byte for a PPG record in the same stream. It is followed by a two-byte length and then
     * that many bytes, which go to getSleepPpgStruct.
     */
    private static final byte SLEEP_PPG_TYPE_STR = 0x02;
    private static final String TAG = "DataConvertUtils";

    /**
     * 数据头部预留位
     */
    private static final int HEADER = 16 * 2;

    /**
     * OSA相关数据大小
     */
    private static final int SPO2_DATA_SIZE = 60;

    /**
     * rri数据相关大小
     */
    private static final int RRI_DATA_SIZE = 240;
    /**
     * Size of one block in getRriSamplePoint: a 4-byte timestamp, 240 two-byte peak indexes (480
     * bytes) and 60 one-byte quality values, so 4 + 480 + 60 = 544.
     */
    private static final int RRI_SAMPLE_SIZE = 544;

    /**
     * PPG
     */
    private static final int PPG_SAMPLE_SIZE = 544;
    /**
     * Count of state bytes that close each getRriSamplePointCustom block. The same count is used
     * for the quality bytes in getRriSamplePoint.
     */
    private static final int MOTION_DATA_SIZE = 60;
    /**
     * Stride of one getDsStateTList record: 4 + 4 + 2 + 1 + 5 reserved bytes = 16.
     */
    private static final int DS_STATE_DATA_SIZE = 16;

    /**
     * 获取当前数据中OSA相关数据
     * @param data
     * @return
     */
    public static List<Spo2RawData> getSpo2RawDataList(byte[] data) {
        // Returned even when nothing parses, so callers get an empty list rather than null. A null
        // array is not checked and throws at data.length.
        List<Spo2RawData> spo2RawDataList = new ArrayList<Spo2RawData>();
        if (data.length < HEADER){
            return spo2RawDataList;
        }

        // Groups start right after the 32-byte header.
        int startIndex = HEADER; // 起始下标后移

        // 每组数据：4字节长度 + 60字节SQI + 120字节spo2 + 8字节时间戳
        while (startIndex + 4 + SPO2_DATA_SIZE * 3 + 8 <= data.length) {
            // The loop guard needs 4 + 60*3 + 8 = 192 bytes per group, because 60 one-byte SQI
            // values take 60 bytes and 60 two-byte SpO2 values take 120. With the header, a
            // 416-byte buffer yields groups at 32..224 and 224..416, and any trailing partial
            // group is ignored.
            Spo2RawData spo2RawData = new Spo2RawData();

            // 获取数据长度
            int dataLen = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            // dataLen is stored as read, but both arrays are still filled to all 60 slots. dataLen
            // only decides below whether the group is kept.
            spo2RawData.setSpo2DataLen(dataLen);

            // 获取SQI数据
            int[] sqiData = new int[SPO2_DATA_SIZE];
            for (int i = 0; i < sqiData.length; i++) {
                // One unsigned byte per SQI sample, so the index moves one byte at a time.
                sqiData[i] = ParaserUtil.byte2UnsignedInt(startIndex, data);
                startIndex +=1;
            }
            spo2RawData.setSqiData(sqiData);

            // 获取spo2数据
            int[] spo2Data = new int[SPO2_DATA_SIZE];
            for (int i = 0; i < spo2Data.length; i++) {
                // Two bytes per SpO2 sample, read with byteArrayToInt2.
                spo2Data[i] = ParaserUtil.byteArrayToInt2(startIndex, data);
                startIndex += 2;
            }
            spo2RawData.setSpo2Data(spo2Data);

            // The 8-byte timestamp comes after both arrays and is read with hex_to_dec8.
            long startTimeStamp = ParaserUtil.hex_to_dec8(startIndex, data);
            spo2RawData.setStartTimeStamp(startTimeStamp);
            startIndex +=8;
            // A group is kept only if its timestamp is positive and dataLen fits the 60 slots. A
            // rejected group is dropped silently, but the index has already moved past it, so
            // parsing continues with the next group.
            if (startTimeStamp > 0 && dataLen <= SPO2_DATA_SIZE){
                spo2RawDataList.add(spo2RawData);
            }
        }

        return spo2RawDataList;
    }

    /**
     * 获取滤波后
     * @param data
     * @return
     */
    public static List<Spo2FilterAvgData> getSpo2FilterDataList(byte[] data) {

        LogUtils.info(TAG, "get Spo2FilterDataList");
        // Raw groups are parsed first; the filter is only invoked when at least one valid group
        // survived.
        List<Spo2RawData> spo2RawDataList = getSpo2RawDataList(data);
        LogUtils.info(TAG, "get Spo2FilterDataList" + spo2RawDataList.size());
        List<Spo2FilterAvgData> spo2FilterDataList = new ArrayList<Spo2FilterAvgData>();
        if (!spo2RawDataList.isEmpty()) {
            // init runs on the shared Spo2FilterUtils instance before every callSpo2App call made
            // here.
            Spo2FilterUtils.getInstance().init();
            Spo2FilterData[] spo2FilterDatas = null;
            try {
                // Any exception from the filter is logged and swallowed. spo2FilterDatas then
                // stays null, so the method returns an empty list instead of failing.
                spo2FilterDatas = Spo2FilterUtils.getInstance().callSpo2App(spo2RawDataList.toArray(new Spo2RawData[spo2RawDataList.size()]));
            } catch (Exception e) {
                LogUtils.error(TAG, "getSpo2FilterDataList" + e.getMessage());
            }
            if (spo2FilterDatas != null) {
                for (Spo2FilterData spo2FilterData : spo2FilterDatas) {
                    // Null entries and entries without view data produce no output.
                    if (spo2FilterData != null && spo2FilterData.getSpo2ViewData() != null) {
                        Spo2FilterAvgData spo2FilterUserDefData = new Spo2FilterAvgData();
                        spo2FilterUserDefData.setSpo2DataLen(spo2FilterData.getSpo2DataLen());
                        spo2FilterUserDefData.setStartTimeStamp(spo2FilterData.getStartTimeStamp());
                        if (spo2FilterData.getSpo2ViewData() != null) {
                            int[] spo2ViewData = spo2FilterData.getSpo2ViewData();
                            // 对有效值进行平均取值
                            int count = 0;
                            // Only positive samples count, so zeros and negatives are treated as
                            // missing. For example, view data {97, 0, 95, 96} gives sum 288 and
                            // count 3, and integer division yields 96.
                            int sum = 0;
                            for (int spo2Data : spo2ViewData) {
                                if (spo2Data > 0) {
                                    sum += spo2Data;
                                    count++;
                                }
                            }
                            // A group with no positive sample is left out entirely rather than
                            // reported with an average of zero.
                            if (count > 0) {
                                spo2FilterUserDefData.setSpo2AVGViewData(sum / count);
                                spo2FilterDataList.add(spo2FilterUserDefData);
                            }
                        }
                    }
                }
            }
        }
        LogUtils.info(TAG, "end Spo2FilterDataList");

        return spo2FilterDataList;
    }

    /**
     * Expands every raw group into one record per SpO2 sample without running the filter. Each
     * record carries the group's dataLen, that slot's SpO2 value as its average and that slot's
     * SQI value. Because each group always holds 60 samples, a group yields 60 records whatever
     * its dataLen says.
     */
    public static List<Spo2FilterAvgData> getSpo2SecondsFilterDataList(byte[] data) {

        LogUtils.info(TAG, "get Spo2FilterDataList");
        List<Spo2RawData> spo2RawDataList = getSpo2RawDataList(data);
        LogUtils.info(TAG, "get Spo2FilterDataList" + spo2RawDataList.size());
        List<Spo2FilterAvgData> spo2FilterDataList = new ArrayList<Spo2FilterAvgData>();
        if (!spo2RawDataList.isEmpty()) {
            for (Spo2RawData spo2RawData : spo2RawDataList) {
                if(spo2RawData != null && spo2RawData.getSpo2Data() != null && spo2RawData.getSpo2Data() != null){
                    int count = 0;
                    for(int i = 0; i < spo2RawData.getSpo2Data().length; i ++){
                        // count is incremented before use, so the first sample is stamped start +
                        // 1. For example, a group starting at 1000 produces timestamps 1001
                        // through 1060.
                        count ++ ;
                        Spo2FilterAvgData spo2FilterUserDefData = new Spo2FilterAvgData();
                        spo2FilterUserDefData.setSpo2DataLen(spo2RawData.getSpo2DataLen());
                        spo2FilterUserDefData.setStartTimeStamp(spo2RawData.getStartTimeStamp() + count );
                        spo2FilterUserDefData.setSpo2AVGViewData(spo2RawData.getSpo2Data()[i]);
                        // The SQI array is indexed with the same i. getSpo2RawDataList sized both
                        // arrays to 60, so the index is always in range.
                        spo2FilterUserDefData.setSqi(spo2RawData.getSqiData()[i]);
                        spo2FilterDataList.add(spo2FilterUserDefData);
                    }
                }

            }
        }
        LogUtils.info(TAG, "end Spo2FilterDataList");

        return spo2FilterDataList;
    }

    /**
     * Returns the raw parsed groups unchanged; only logging is added around getSpo2RawDataList.
     */
    public static List<Spo2RawData> getSpo2SecondsFilterData(byte[] data) {

        LogUtils.info(TAG, "get Spo2FilterDataList");
        List<Spo2RawData> spo2RawDataList = getSpo2RawDataList(data);
        LogUtils.info(TAG, "get Spo2FilterDataList" + spo2RawDataList.size());
        return spo2RawDataList;
    }

    /**
     * rri和sqi数据合并
     * @param rriData
     * @param sqiData
     * @return
     */
    private static List<RriDataPoint> mergeRRIData(List<Integer> rriData, List<Integer> sqiData) {
        // Pairs the lists index by index. If either list is null or their sizes differ, the result
        // is empty rather than partially merged. getRriSamplePointCustom always passes two lists
        // of 240.
        List<RriDataPoint> rriDataList = new ArrayList<>();
        if (rriData != null && sqiData != null && rriData.size() == sqiData.size()) {
            for (int i = 0; i < rriData.size(); i++) {
                RriDataPoint rriDataPoint = new RriDataPoint();
                rriDataPoint.setRriValue(rriData.get(i));
                rriDataPoint.setSqiValue(sqiData.get(i));
                rriDataList.add(rriDataPoint);
            }
        }
        return rriDataList;
    }

    /**
     * Splits the buffer after the 32-byte header into 788-byte blocks. Each block holds a 4-byte
     * timestamp, a 4-byte length, 240 two-byte RRI values, 240 one-byte SQI values and 60 state
     * bytes: 8 + 480 + 240 + 60. A trailing fragment shorter than a full block is ignored, so 32 +
     * 1000 bytes yields one block. Null or empty input returns an empty list.
     */
    public static List<RriDataArray> getRriSamplePointCustom(byte[] data) {
        List<RriDataArray> rriDataArrays = new ArrayList<RriDataArray>();
        int startIndex = HEADER; // 起始下标
        if (data == null || data.length <= 0) {
            return rriDataArrays;
        }
        // 时间戳和长度 + rri值 + sqi + 状态
        byte[] bytes = new byte[8 + RRI_DATA_SIZE * 3 + MOTION_DATA_SIZE];
        // 判断是否到达文件尾部，如果到达尾部则结束
        while (startIndex + bytes.length <= data.length) {
            // Each block is copied into one reused scratch array, so every offset below is
            // relative to the block start.
            System.arraycopy(data, startIndex, bytes, 0, bytes.length);

            RriDataArray rriSamplePoint = new RriDataArray();
            int rriIndex = 0;
            rriSamplePoint.setTimeStamp(ParaserUtil.byteArrayToInt4(rriIndex, bytes));

            rriIndex += 4; // 指针后移
            // The length field is stored as read. The loops below always read 240 values
            // regardless of it.
            rriSamplePoint.setLength(ParaserUtil.byteArrayToInt4(rriIndex, bytes));

            rriIndex += 4; // 指针后移，获取RRI值
            List<Integer> rriDatas = new ArrayList<>();
            for (int i = 0; i < RRI_DATA_SIZE; i++) {
                rriDatas.add(ParaserUtil.byteArrayToInt2(rriIndex, bytes));
                rriIndex += 2;
            }
            // 获取sqi
            List<Integer> sqis = new ArrayList<>();
            for (int i = 0; i < RRI_DATA_SIZE; i++) {
                // SQI values are single bytes read with byteArrayToInt, starting at offset 488
                // after the 8 header bytes and 480 RRI bytes.
                sqis.add(ParaserUtil.byteArrayToInt(rriIndex, bytes));
                rriIndex += 1;
            }
            // 合并rri和sqi数据
            rriSamplePoint.setRriData(mergeRRIData(rriDatas, sqis));

            List<Integer> motionState = new ArrayList<>();
            List<Integer> ppgState = new ArrayList<>();
            for (int i = 0; i < MOTION_DATA_SIZE; i++) {
                // Each state byte is read twice at the same offset, once through highBitToInt and
                // once through lowBitToInt. This fills parallel motion and PPG lists of 60 entries
                // each.
                motionState.add(ParaserUtil.highBitToInt(rriIndex, bytes));
                ppgState.add(ParaserUtil.lowBitToInt(rriIndex, bytes));
                rriIndex += 1;
            }
            rriSamplePoint.setMotionState(motionState);
            rriSamplePoint.setPpgState(ppgState);
            startIndex += bytes.length;
            rriDataArrays.add(rriSamplePoint);
        }
        return rriDataArrays;
    }
    /**
     * Walks 544-byte blocks after the 32-byte header. Each block holds a 4-byte timestamp, 240
     * two-byte peak indexes, and 60 bytes that are each split into an ACC and a PPG quality value.
     * A trailing partial block is dropped, and null or empty input returns an empty list.
     */
    public static List<RRISamplePoint> getRriSamplePoint(byte[] data) {
        List<RRISamplePoint> rriSamplePoints = new ArrayList<RRISamplePoint>();
        int startIndex = HEADER; // 起始下标
        if (data == null || data.length <= 0) {
            return rriSamplePoints;
        }
        byte[] bytes = new byte[RRI_SAMPLE_SIZE];
        // 判断是否到达文件尾部，如果到达尾部则结束
        while (startIndex + bytes.length <= data.length) {
            System.arraycopy(data, startIndex, bytes, 0, bytes.length);

            RRISamplePoint rriSamplePoint = new RRISamplePoint();
            int basicHeaderIndex = 0;
            rriSamplePoint.setTimeStamp(ParaserUtil.byteArrayToInt4(basicHeaderIndex, bytes));

            basicHeaderIndex += 4; // 指针后移，获取峰值点索引
            List<Integer> peakIdxes = new ArrayList<Integer>();
            for (int i = 0; i < RRI_DATA_SIZE; ++i) {
                peakIdxes.add(ParaserUtil.byteArrayToInt2(basicHeaderIndex, bytes));
                basicHeaderIndex += 2;
            }
            rriSamplePoint.setPeakIdxes(peakIdxes);

            List<RRIBasicPoint> rriBasicPoints = new ArrayList<RRIBasicPoint>();
            // The 60 quality bytes start at block offset 484, after the 4-byte timestamp and 480
            // bytes of indexes, and end exactly at 544.
            for (int i = 0; i < 60; ++i) {
                RRIBasicPoint rriBasicPoint = new RRIBasicPoint();
                // The byte is turned into a string, and its first and second characters are each
                // parsed as a base-16 digit. They become sqiACC and sqiPPG respectively.
                String head80Str = HEXUtils.byteToStr(bytes[basicHeaderIndex]);
                int sqiACC = Integer.parseInt(head80Str.substring(0, 1), 16);
                int sqiPPG = Integer.parseInt(head80Str.substring(1, 2), 16);
                rriBasicPoint.setSqiACC(sqiACC);
                rriBasicPoint.setSqiPPG(sqiPPG);
                rriBasicPoints.add(rriBasicPoint);
                ++basicHeaderIndex;
            }

            rriSamplePoint.setDataArray(rriBasicPoints);

            // Advances by the fixed block size, matching the 544 bytes consumed above.
            startIndex += RRI_SAMPLE_SIZE;
            rriSamplePoints.add(rriSamplePoint);
        }

        return rriSamplePoints;
    }

    /**
     * Decodes one 28-byte PPG sub-block: an 8-byte system tick read with hex_to_dec8, then five
     * 4-byte PPG values in order. The caller must pass at least 28 bytes; getPpgSamplePoint passes
     * its 28-byte scratch array.
     */
    private static PPGBasicPoint getPpgBasicPointList(byte[] subData) {
        PPGBasicPoint ppgBasicPoint = new PPGBasicPoint();
        int startIndex = 0;
        ppgBasicPoint.setSysTick(ParaserUtil.hex_to_dec8(startIndex, subData));

        startIndex += 8;
        List<Integer> ppgs = new ArrayList<Integer>(5);
        for (int i = 0; i < 5; i++) {
            int ppgData = ParaserUtil.byteArrayToInt4(startIndex, subData);
            ppgData &= 0xffffffff;
            ppgs.add(ppgData);
            startIndex += 4;
        }
        ppgBasicPoint.setDataArray(ppgs);
        return ppgBasicPoint;
    }

    /**
     * Walks variable-length PPG samples after the 32-byte header. Each sample has a 4-byte
     * timestamp and a 4-byte value count, followed by count/5 sub-blocks of 28 bytes decoded by
     * getPpgBasicPointList. A count of 10 gives two sub-blocks covering 56 bytes. A count of 7
     * gives one sub-block, because integer division drops the remainder.
     */
    public static List<PPGSamplePoint> getPpgSamplePoint(byte[] data) {
        // Null input returns null. A non-null buffer shorter than 64 bytes returns an empty list
        // instead.
        if (data == null){
            return null;
        }
        List<PPGSamplePoint> ppgSamplePoints = new ArrayList<PPGSamplePoint>();
        int startIndex = HEADER; // 起始下标
        int dataLen = data.length;
        if (data == null || data.length < 64) {
            LogUtils.error(TAG, "data error!");
            return ppgSamplePoints;
        }
        // 8字节时钟 + 5个4字节ppg值
        byte[] bytes = new byte[8 + 5 * 4];

        // 循环处理后续数据
        while (true) {
            // Stops once fewer than the eight bytes for timestamp and count remain.
            if (startIndex + 8 > data.length) {
                break;
            }

            PPGSamplePoint ppgSamplePoint = new PPGSamplePoint();
            // The timestamp is read as four bytes and widened to long.
            long time = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            LogUtils.info(TAG, "ppgSamplePoint time == "+ time);
            ppgSamplePoint.setTimeStamp(time);

            int ppgBasicDataValueCount = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            LogUtils.info(TAG, "ppgBasicDataValueCount=="+ ppgBasicDataValueCount);
            // A zero count ends the whole parse, not just this sample, and this sample is not
            // added.
            if (ppgBasicDataValueCount == 0)
                break;

            int ppgBasicDataCount = ppgBasicDataValueCount / 5;
            List<PPGBasicPoint> ppgBasicDataList = new ArrayList<PPGBasicPoint>();
            // Reaching the end right after the count also ends parsing without adding the sample.
            if (startIndex >= dataLen)
                break;
            for(int i = 0;i<ppgBasicDataCount;i++){

                // A sub-block that would run past the buffer ends only this inner loop. The sample
                // is still added with the sub-blocks read so far, and the outer loop resumes from
                // the current index.
                if ((startIndex + bytes.length) > dataLen)
                    break;
                System.arraycopy(data, startIndex, bytes, 0, bytes.length);
                PPGBasicPoint ppgBasicPoint = getPpgBasicPointList(bytes);
                ppgBasicDataList.add(ppgBasicPoint);
                startIndex += bytes.length;
            }
            ppgSamplePoint.setDataArray(ppgBasicDataList);
            ppgSamplePoints.add(ppgSamplePoint);
        }
        return ppgSamplePoints;
    }

    /**
     * 根据传入的数据获取睡眠加速度数据
     */
    public static SleepAccStruct getSleepAccStruct(byte[] data) {
        // Accepts exactly seven bytes: a 4-byte timestamp, a 2-byte activity tag and a 1-byte
        // verify code. Any other length, or null, returns null.
        if (data == null || data.length != 7) {
            return null;
        }
        SleepAccStruct sleepAccStruct = new SleepAccStruct();
        int src = 0;
        sleepAccStruct.setAccTimeStamp(ParaserUtil.byteArrayToInt4(src, data));
        src += 4;
        sleepAccStruct.setAccActivityTag(ParaserUtil.byteArrayToInt2(src, data));
        src += 2;
        sleepAccStruct.setAccVerifyCode(ParaserUtil.byteArrayToInt(src, data));

        return sleepAccStruct;
    }

    /**
     * Parses a tagged stream of sleep records that has no fixed header. Acceleration records
     * (0x01) and PPG records (0x02) are gathered into two lists inside one SleepPpgDataArray. A
     * truncated record ends parsing, and whatever was gathered so far is still returned. Null or
     * empty input returns null.
     */
    public static SleepPpgDataArray getSleepDataList(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }

        // 获取对应的数据头部数据
        int startIndex = 0;
        // Bytes before the first 0x01 or 0x02 are skipped. If no tag exists, the index reaches the
        // end and both lists come back empty.
        for (; startIndex < data.length; startIndex++) {
            byte startByte = data[startIndex];
            if (SLEEP_ACC_TYPE_STR == startByte || SLEEP_PPG_TYPE_STR == startByte) {
                break;
            }
        }

        List<SleepAccStruct> sleepAccStructs = new ArrayList<SleepAccStruct>();
        List<SleepPpgStruct> sleepPpgStructs = new ArrayList<SleepPpgStruct>();
        while (startIndex < data.length) {
            // A byte that matches neither tag is consumed with nothing else read, so the loop
            // moves on one byte and tries again.
            byte flag = data[startIndex];
            startIndex += 1;
            if (SLEEP_ACC_TYPE_STR == flag) {
                // 加速度数据长度
                startIndex += 1;
                byte[] accByte = new byte[7];
                if (startIndex + accByte.length > data.length) {
                    break;
                }
                System.arraycopy(data, startIndex, accByte, 0, accByte.length);
                startIndex += accByte.length;
                SleepAccStruct sleepAccStruct = getSleepAccStruct(accByte);
                if (sleepAccStruct != null) {
                    sleepAccStructs.add(sleepAccStruct);
                }
                continue;
            }

            if (SLEEP_PPG_TYPE_STR == flag) {
                // 获取数据长度
                if (startIndex + 2 > data.length) {
                    break;
                }
                int length = ParaserUtil.byteArrayToInt2(startIndex, data);
                startIndex += 2;
                // The length is checked against the bytes still remaining, so the copy below stays
                // inside data. A negative or oversized length stops parsing.
                if (length < 0 || length > data.length - startIndex) {
                    break;
                }
                byte[] sleepBytes = new byte[length];
                System.arraycopy(data, startIndex, sleepBytes, 0, sleepBytes.length);
                SleepPpgStruct sleepPpgStruct = getSleepPpgStruct(sleepBytes);
                // A body that getSleepPpgStruct rejects is dropped, but the index still advances
                // by its length, so later records stay aligned.
                if (sleepPpgStruct != null) {
                    sleepPpgStructs.add(sleepPpgStruct);
                }
                startIndex += length;
            }
        }

        SleepPpgDataArray sleepPpgDataArray = new SleepPpgDataArray();
        sleepPpgDataArray.setSleepAccStructs(sleepAccStructs);
        sleepPpgDataArray.setSleepPpgStructList(sleepPpgStructs);
        return sleepPpgDataArray;
    }

    /**
     * 根据数据获取ppg数据
     */
    public static SleepPpgStruct getSleepPpgStruct(byte[] data) {
        // Body layout: a 4-byte timestamp; a count n read at offset 4, after which the index moves
        // two bytes; a 2-byte first offset at 6; n - 1 one-byte deltas from 8; one skipped byte;
        // then n two-byte peak values. That totals 4 + 2 + 2 + (n - 1) + 1 + 2n = 3n + 8 bytes,
        // which the size check below guarantees before any array access.
        SleepPpgStruct sleepPpgStruct = new SleepPpgStruct();
        int startIndex = 0;
        // 获取当前批次数据，时钟戳
        int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data);
        sleepPpgStruct.setTimeStamp(timeStamp);

        startIndex += 4;
        // 获取数据长度
        int dataLen = ParaserUtil.byteArrayToInt(startIndex, data);
        // A count below 1 returns null. This also keeps the code from writing index 0 of an empty
        // array.
        if (dataLen < 1) {
            return null;
        }
        sleepPpgStruct.setLength(dataLen);

        if (data.length < (dataLen * 3 + 8)) {
            return null;
        }

        long[] ppgPeakAmpArray = new long[dataLen];
        int[] ppgPeakArray = new int[dataLen];
        startIndex += 2;
        // 起始点时间
        ppgPeakAmpArray[0] = (timeStamp * 1000L) + (ParaserUtil.byteArrayToInt2(startIndex, data) * 10);

        startIndex += 2;
        // 后续数据累加
        for (int i = 1; i < dataLen; i++) {
            ppgPeakAmpArray[i] = ppgPeakAmpArray[i - 1] + (ParaserUtil.byteArrayToInt(startIndex, data) * 10);
            startIndex += 1;
        }

        // 结束时钟不做累加
        startIndex += 1;
        for (int i = 0; i < dataLen; i++) {
            ppgPeakArray[i] = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
        }

        sleepPpgStruct.setPpgPeakAmpArray(ppgPeakAmpArray);
        sleepPpgStruct.setPpgPeakArray(ppgPeakArray);

        return sleepPpgStruct;
    }

    /**
     * Skips the 32-byte header and reads 5-byte records, each a 4-byte timestamp and a 1-byte
     * unsigned rate. Null input or input under 32 bytes returns null, and a trailing fragment
     * under five bytes is ignored.
     */
    public static List<HrData> getHrData(byte[] data) {
        int startIndex = 32; //存在头部数据
        if (data == null || data.length < startIndex){
            return null;
        }
        List<HrData> hrDataList = new ArrayList<HrData>();
        while(true) {
            if (startIndex + 5 > data.length)
                break;

            HrData hrData = new HrData();
            hrData.setDataStamp(ParaserUtil.byteArrayToInt4(startIndex, data));

            startIndex += 4;
            hrData.setHrValue(ParaserUtil.byte2UnsignedInt(startIndex, data));
            startIndex += 1;
            // Only rates from 1 to 249 are kept, so readings of 0 and from 250 to 255 are dropped.
            // The index has already advanced past them either way.
            if (hrData.getHrValue() < 250 && hrData.getHrValue() > 0) {
                hrDataList.add(hrData);
            }
        }
        return hrDataList;
    }
    /**
     * Reads 16-byte records from offset 0 with no header. Each record holds a start time and an
     * end time of 4 bytes each, a 2-byte index, a 1-byte end type, and five 1-byte reserved values
     * at offsets 11 to 15. Fields are read at fixed offsets from each record start, so the buffer
     * must hold a whole number of records. Empty input returns an empty list.
     */
    public static List<DsStateT> getDsStateTList(byte[] data) {
        List<DsStateT> dsStateTList = new ArrayList<DsStateT>();
        int startIndex = 0;
        while (startIndex < data.length) {
            DsStateT dsStateT = new DsStateT();
            dsStateT.setStartTime(ParaserUtil.byteArrayToInt4(startIndex, data));
            dsStateT.setEndTime(ParaserUtil.byteArrayToInt4(startIndex + 4, data));
            dsStateT.setIndex(ParaserUtil.byteArrayToInt2(startIndex + 8, data));
            dsStateT.setEndType(ParaserUtil.byte2Int(startIndex + 10, data));

            int[] reserved = new int[5];
            for (int i = 0; i < reserved.length; i++) {
                reserved[i] = ParaserUtil.byte2Int(startIndex + 11 + i, data);
            }
            dsStateT.setReserved(reserved);

            dsStateTList.add(dsStateT);

            startIndex += DS_STATE_DATA_SIZE;

            if (startIndex >= data.length) {
                break;
            }
        }
        return dsStateTList;
    }

    /**
     * Reads 5-byte records after the 32-byte header, each a 4-byte timestamp and a 1-byte status.
     * The loop runs while any byte remains, so complete records need the length after the header
     * to be a multiple of five. Exactly 32 bytes yields an empty list; null or shorter input
     * returns null.
     */
    public static List<WearStatus> getWearStatus(byte[] data) {
        if (data == null || data.length < 32) return null;
        List<WearStatus> wearStatusList = new ArrayList<WearStatus>();
        int startIndex = 32;
        while (startIndex < data.length) {
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            int status = ParaserUtil.byte2Int(startIndex, data);
            startIndex += 1;
            WearStatus wearStatus = new WearStatus(timeStamp, status);
            wearStatusList.add(wearStatus);
        }
        return wearStatusList;
    }

    /**
     * Reads the same 5-byte timestamp/status records as getWearStatus, but from offset 0 with no
     * header. Null input or input under five bytes returns null.
     */
    public static List<WearStatus> getBandWearStatus(byte[] data) {
        if (data == null || data.length < 5) {
            return null;
        }
        List<WearStatus> wearStatusList = new ArrayList<WearStatus>();
        int startIndex = 0;
        while (startIndex < data.length) {
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            int status = ParaserUtil.byte2Int(startIndex, data);
            startIndex += 1;
            WearStatus wearStatus = new WearStatus(timeStamp, status);
            wearStatusList.add(wearStatus);
        }
        return wearStatusList;
    }

    /**
     * Reads 8-byte records: a 4-byte timestamp and a 4-byte word that packs fifteen 2-bit levels,
     * lowest pair first. With hasHeader, the first 32 bytes are skipped. Null input or input under
     * eight bytes returns null.
     */
    public static List<Intensity> getIntensity(byte[] data, boolean hasHeader) {
        if (data == null || data.length < 8) {
            return null;
        }
        List<Intensity> intensityList = new ArrayList<>();
        int startIndex = hasHeader ? 32 : 0;
        // Any exception during the walk ends it silently, and the records parsed before it are
        // returned.
        try {
            while (startIndex < data.length) {
                int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data);
                startIndex += 4;
                int levels = ParaserUtil.byteArrayToInt4(startIndex, data);
                startIndex += 4;

                int[] intensityArray = new int[15]; //0,1,2,3表示的含义是，0 非运动，1 轻，2：中， 3：高
                for (int i = 0; i < 15; i++) {
                    // Shift binds tighter than &, so each level is (levels >> 2i) & 3. For
                    // example, levels 0b100111 gives 3, 1 and 2, then zeros for the other twelve
                    // slots. The top two bits of the word are never read.
                    int level = levels >> (i * 2) & 0x03;
                    intensityArray[i] = level;
                }
                Intensity intensity = new Intensity(timeStamp, intensityArray);
                intensityList.add(intensity);
            }
        } catch (Exception e) {

        }
        return intensityList;
    }

    /**
     * Reads 16-byte records after the 32-byte header: a 4-byte timestamp, then three 4-byte values
     * in skin, main board and ambient order, each divided by 100. A raw 3650 becomes 36.5. Input
     * of 32 bytes or fewer returns null.
     */
    public static List<TemperatureData> getTemperatureData(byte[] data) {
        if (data == null || data.length <= 32) {
            return null;
        }
        List<TemperatureData> temperatureDataList = new ArrayList<TemperatureData>();
        int startIndex = 32;
        while (startIndex < data.length) {
            TemperatureData temperatureData = new TemperatureData();
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            // Multiplying by 1000L widens to long before multiplying, so a timestamp such as
            // 1,700,000,000 does not overflow int.
            temperatureData.setTimeStamp(timeStamp * 1000L); //毫秒

            int skinTempera = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            temperatureData.setSkinTemperature(skinTempera / 100.0f);

            int mainBodyTempera = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            temperatureData.setMainBoardTemperature(mainBodyTempera / 100.0f);

            int aminBientTempera = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            temperatureData.setAmbientTemperature(aminBientTempera / 100.0f);

            temperatureDataList.add(temperatureData);
        }
        return temperatureDataList;
    }

    /**
     * Reads 75-byte gait records after the 32-byte header. Each holds an 8-byte timestamp, a
     * 1-byte running status, and sixteen 2-byte fields from valid stride through active peak. Next
     * come five pairs of a 4-byte value and a 2-byte count for the G2, G4, G6, G8 and G10 fields,
     * then 2-byte knee load and platform time: 8 + 1 + 32 + 30 + 4 = 75. data must be non-null; a
     * buffer no longer than the header returns an empty list.
     */
    public static List<GaitPostureHistoryData> processGaitPostureData(byte[] data){
        List<GaitPostureHistoryData> gaitPostureDataList = new ArrayList<>();
        int startIndex = HEADER;
        while (startIndex < data.length) {
            GaitPostureHistoryData gaitPostureData = new GaitPostureHistoryData();
            gaitPostureData.setTimeStamp(ParaserUtil.hex_to_dec8(startIndex, data));
            startIndex += 8;
            gaitPostureData.setRunningStatus(ParaserUtil.byteArrayToInt(startIndex, data));
            startIndex++;
            gaitPostureData.setValidStride(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setSpeed(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setCadence(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setStrideLength(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setStanceTime(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setSwingTime(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setBipedalTime(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setFlightTime(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setTouchAngle(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setToeoffAngle(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setTouchRoll(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setToeoffRoll(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setPlatformRoll(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setTouchImpact(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setToeoffImpact(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setActivePeak(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setG2Impact(ParaserUtil.byteArrayToInt4(startIndex, data));
            startIndex += 4;
            gaitPostureData.setG2ImpactTimes(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setG4Impact(ParaserUtil.byteArrayToInt4(startIndex, data));
            startIndex += 4;
            gaitPostureData.setG4ImpactTimes(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setG6Impact(ParaserUtil.byteArrayToInt4(startIndex, data));
            startIndex += 4;
            gaitPostureData.setG6ImpactTimes(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setG8Impact(ParaserUtil.byteArrayToInt4(startIndex, data));
            startIndex += 4;
            gaitPostureData.setG8ImpactTimes(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setG10Impact(ParaserUtil.byteArrayToInt4(startIndex, data));
            startIndex += 4;
            gaitPostureData.setG10ImpactTimes(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setKneeLoad(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureData.setPlatformTime(ParaserUtil.byteArrayToInt2(startIndex, data));
            startIndex += 2;
            gaitPostureDataList.add(gaitPostureData);

        }
        return gaitPostureDataList;
    }

    /**
     * Reads 16-byte records from offset 0. Each holds a 4-byte timestamp, four 2-byte values
     * divided by 10 (main board, skin, ambient, reserve) and a 4-byte measure status divided by
     * 100. Unlike getTemperatureData, main board comes before skin here, and a raw 365 becomes
     * 36.5. Null input or input under 16 bytes returns null.
     */
    public static List<TemperatureData> getContinuousTemperatureData(byte[] data) {
        if (data == null || data.length < 16) {
            return null;
        }
        List<TemperatureData> temperatureDataList = new ArrayList<TemperatureData>();
        int startIndex = 0;
        while (startIndex < data.length) {
            TemperatureData temperatureData = new TemperatureData();
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            temperatureData.setTimeStamp(timeStamp * 1000L); //毫秒

            int mainBodyTempera = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setMainBoardTemperature(mainBodyTempera / 10.0f);

            int skinTempera = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setSkinTemperature(skinTempera / 10.0f);

            int aminBientTempera = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setAmbientTemperature(aminBientTempera / 10.0f);

            int reserve = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setResrve(reserve / 10.0f);

            int measureStatusTempera = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            temperatureData.setMeasureStatus(measureStatusTempera / 100.0f);

            temperatureDataList.add(temperatureData);
        }
        return temperatureDataList;
    }
    /**
     * Uses the same 16-byte layout and scaling as getContinuousTemperatureData, but starts after a
     * 32-byte header. Input of 32 bytes or fewer returns null.
     */
    public static List<TemperatureData> getContinuousTemperatureDataWith32Head(byte[] data) {
        if (data == null || data.length <= 32) {
            return null;
        }
        List<TemperatureData> temperatureDataList = new ArrayList<TemperatureData>();
        int startIndex = 32;
        while (startIndex < data.length) {
            TemperatureData temperatureData = new TemperatureData();
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            temperatureData.setTimeStamp(timeStamp * 1000L); //毫秒

            int mainBodyTempera = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setMainBoardTemperature(mainBodyTempera / 10.0f);

            int skinTempera = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setSkinTemperature(skinTempera / 10.0f);

            int aminBientTempera = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setAmbientTemperature(aminBientTempera / 10.0f);

            int reserve = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            temperatureData.setResrve(reserve / 10.0f);

            int measureStatusTempera = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            temperatureData.setMeasureStatus(measureStatusTempera / 100.0f);

            temperatureDataList.add(temperatureData);
        }
        return temperatureDataList;
    }

    /**
     * Reads records after the 32-byte header, each starting with an 8-byte timestamp, a 2-byte
     * size and a 2-byte psn. When the buffer is longer than 640 bytes, every record also takes the
     * next 640 bytes as its payload. Otherwise each record is 12 bytes with no payload. Input of
     * 32 bytes or fewer returns null.
     */
    public static List<AudioData> getContinuousAudio(byte[] data) {
        if (data == null || data.length <= 32) {
            return null;
        }
        List<AudioData> audioDataList = new ArrayList<>();
        int startIndex = 32;
        while (startIndex < data.length) {
            AudioData audioData = new AudioData();
            long timeStamp = ParaserUtil.hex_to_dec8(startIndex, data);
            startIndex += 8;
            audioData.setTimeStamp(timeStamp);
            int size = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            audioData.setSize(size);
            int psn = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            audioData.setPsn(psn);
            // The test looks at data.length, the whole buffer, so every record in one call gets
            // the same treatment.
            if (data.length > 640){
                int tmp = 640;
                // Arrays.copyOfRange pads with zero bytes where the range runs past the end of
                // data.
                audioData.setData(Arrays.copyOfRange(data,startIndex,startIndex + tmp));
                startIndex += tmp;
            }
            audioDataList.add(audioData);
        }
        return audioDataList;
    }

    /**
     * Reads 28-byte records from offset 0. Each holds a 4-byte timestamp, kept as is and also
     * formatted through DateUtils after scaling by 1000, followed by six 4-byte floats read with
     * getFloat in latitude, longitude, altitude, speed, accuracy and bearing order. Null input or
     * input under 28 bytes returns null.
     */
    public static List<GpsData> getGpsData(byte[] data) {
        if (data == null || data.length < 28) {
            return null;
        }
        List<GpsData> gpsDataList = new ArrayList<>();
        int startIndex = 0;
        while (startIndex < data.length) {
            GpsData gpsData = new GpsData();
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            gpsData.setTimestamp(timeStamp);
            gpsData.setTimeStr(DateUtils.formatDate(timeStamp * 1000L));
            float lat = ParaserUtil.getFloat(startIndex, data);
            startIndex += 4;
            gpsData.setLatitude(lat);
            float lon = ParaserUtil.getFloat(startIndex, data);
            startIndex += 4;
            gpsData.setLongitude(lon);
            float alt = ParaserUtil.getFloat(startIndex, data);
            startIndex += 4;
            gpsData.setAltitude(alt);
            float speed = ParaserUtil.getFloat(startIndex, data);
            startIndex += 4;
            gpsData.setSpeed(speed);
            float accuracy = ParaserUtil.getFloat(startIndex, data);
            startIndex += 4;
            gpsData.setAccuracy(accuracy);
            float bearing = ParaserUtil.getFloat(startIndex, data);
            startIndex += 4;
            gpsData.setBearing(bearing);
            gpsDataList.add(gpsData);
        }
        return gpsDataList;
    }

    /**
     * Reads 8-byte records from offset 0: a 4-byte timestamp scaled by 1000, a 2-byte confidence
     * and a 2-byte rate. Null input or input under eight bytes returns null.
     */
    public static List<RespirationData> getContinuousRespirationData(byte[] data) {
        if (data == null || data.length < 8) {
            return null;
        }
        List<RespirationData> respirationDataList = new ArrayList<>();
        int startIndex = 0;
        while (startIndex < data.length) {
            RespirationData respirationData = new RespirationData();
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            respirationData.setTimeStamp(timeStamp * 1000L);
            int confidence = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            respirationData.setConfidence(confidence);
            // The rate is held in a float, so dividing by 100 keeps the fraction: a raw 1650
            // becomes 16.5 instead of 16.
            float rate = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            respirationData.setRespRate(rate / 100);
            respirationDataList.add(respirationData);
        }
        return respirationDataList;
    }

    /**
     * Uses the same 8-byte respiration records and scaling as getContinuousRespirationData, but
     * starts after a 32-byte header. Input of 32 bytes or fewer returns null.
     */
    public static List<RespirationData> getContinuousRespirationDataWithHead(byte[] data) {
        if (data == null || data.length <= 32) {
            return null;
        }
        List<RespirationData> respirationDataList = new ArrayList<>();
        int startIndex = 32;
        while (startIndex < data.length) {
            RespirationData respirationData = new RespirationData();
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            respirationData.setTimeStamp(timeStamp * 1000L);
            int confidence = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            respirationData.setConfidence(confidence);
            float rate = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            respirationData.setRespRate(rate / 100);
            respirationDataList.add(respirationData);
        }
        return respirationDataList;
    }

    /**
     * 获取久坐数据
     * @param data
     * @param hasHeader 数据是否带有32字节头部
     * @return
     */
    public static List<SedentaryData> getSedentaryData(byte[] data, boolean hasHeader) {
        // Reads 5-byte timestamp/status records like the wear-status parsers, starting at 32 or 0
        // depending on hasHeader. Null input or input under five bytes returns null.
        if (data == null || data.length < 5) return null;
        List<SedentaryData> sedentaryDataList = new ArrayList<>();
        int startIndex = 0;
        if (hasHeader) {
            startIndex = 32;
        }
        while (startIndex < data.length) {
            int timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            int status = ParaserUtil.byte2Int(startIndex, data);
            startIndex += 1;
            SedentaryData sedentaryData = new SedentaryData(timeStamp, status);
            sedentaryDataList.add(sedentaryData);
        }
        return sedentaryDataList;
    }

    //battery info
    public static List<BatteryInfo> getBatteryInfo(byte[] data) {
        // The raw buffer is logged as JSON before any validation.
        LogUtils.info("battery info", JSON.toJSONString(data));
        if (data == null || data.length <= HEADER) {
            return null;
        }
        List<BatteryInfo> batteryInfoList = new ArrayList<>();
        // Reads 8-byte records after the header: a 4-byte timestamp kept unscaled, a 2-byte
        // battery value and a 2-byte reserve value. Input of HEADER bytes or fewer returns null.
        int startIndex = HEADER;
        while (startIndex < data.length) {
            BatteryInfo batteryInfo = new BatteryInfo();
            long timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data); //单位是秒
            startIndex += 4;
            batteryInfo.setTimeStamp(timeStamp);
            int mainBattery = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            batteryInfo.setBattery(mainBattery);
            int reserveBettery = ParaserUtil.byteArrayToInt2(startIndex, data);
            startIndex += 2;
            batteryInfo.setReserve(reserveBettery);

            batteryInfoList.add(batteryInfo);
        }
        return batteryInfoList;
    }

    public static List<BloodPressureInfo> getBloodPressureInfo(byte[] data){
        LogUtils.info("BloodPressure info", JSON.toJSONString(data));
        if (data == null || data.length <= HEADER) {
            return null;
        }
        List<BloodPressureInfo> bloodPressureInfoList = new ArrayList<>();
        // Reads 20-byte records: a 4-byte timestamp; 4-byte systolic, diastolic and bpm values;
        // then single bytes for label, remind type, flag and reserved. That is 4 + 12 + 4 = 20
        // bytes per record.
        int startIndex = HEADER; //跳过头部数据
        while (startIndex < data.length) {
            BloodPressureInfo bloodPressureInfo = new BloodPressureInfo();
            long timeStamp = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            bloodPressureInfo.setTimeStamp(timeStamp);

            int systolicBP = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            bloodPressureInfo.setSystolicBP(systolicBP);

            int diastolicBP = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            bloodPressureInfo.setDiastolicBP(diastolicBP);

            int bpm = ParaserUtil.byteArrayToInt4(startIndex, data);
            startIndex += 4;
            bloodPressureInfo.setBpm(bpm);

            int label = ParaserUtil.byteArrayToInt(startIndex, data);
            startIndex += 1;
            bloodPressureInfo.setLabel(label);

            int remindType = ParaserUtil.byteArrayToInt(startIndex, data);
            startIndex += 1;
            bloodPressureInfo.setRemindType(remindType);

            int flag = ParaserUtil.byteArrayToInt(startIndex, data);
            startIndex += 1;
            bloodPressureInfo.setFlag(flag);

            int reserved = ParaserUtil.byteArrayToInt(startIndex, data);
            startIndex += 1;
            bloodPressureInfo.setReserved(reserved);

            bloodPressureInfoList.add(bloodPressureInfo);
        }
        return bloodPressureInfoList;
    }
}
