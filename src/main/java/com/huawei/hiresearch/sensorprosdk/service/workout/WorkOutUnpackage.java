/*
 * Decodes workout payloads received as byte arrays into SDK data objects, each wrapped in a
 * ReturnObject that carries a result code of 100000 or 500001. Three methods turn the bytes into a
 * hex string, drop its first four characters and take the first one-layer TLV tagged 0x81.
 * unPackageWorkRecord instead builds a nested TLV tree and makes one record per second-level node.
 * unPackageWorkoutData walks raw type-length-value sections, keeps the type 0x04 and 0x05 bodies,
 * then feeds them to buildWorkoutHeader and buildWorkoutData, whose bitmap-driven reads must match
 * checkSize. Every method is static and no state is shared between calls.
 */
package com.huawei.hiresearch.sensorprosdk.service.workout;

import com.huawei.hiresearch.sensorprosdk.datatype.workout.RealTimeWorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecord;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecordStatistics;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutDetailData;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析运动的大部分信息
 *
 */
public class WorkOutUnpackage {
    /**
     * 解析运动统计数据的。
     */
    public static ReturnObject<WorkOutRecordStatistics> unPackageWorkStatistics(byte[] data) {
        String value = HEXUtils.byteToHex(data);
        // Only the part after the first four hex characters is parsed, so when nothing follows
        // them the call fails with 500001 and no data.
        if (4 >= value.length()) {
            return new ReturnObject<>(500001, null);
        }
        try {
            String workOutRecordStatics = value.substring(4, value.length());
            List<TLV> list = TLVUtils.builderOneLayerTLV(workOutRecordStatics);
            for (TLV tlv : list) {
                // Only the first TLV whose tag reads as 0x81 is used, and TLVUtils.setTlvValueList
                // fills the statistics object from its value; any later 0x81 entries are ignored.
                if (Integer.parseInt(tlv.getTag(), 16) == 0x81) {
                    WorkOutRecordStatistics recordStatistics = new WorkOutRecordStatistics();
                    TLVUtils.setTlvValueList(tlv.getValue(), recordStatistics);
                    return new ReturnObject<>(100000, recordStatistics);
                }
            }
            // Parsing succeeded but held no 0x81 entry, so the success code comes back with null
            // data and callers must check for it.
            return new ReturnObject<>(100000, null);
        } catch (TLVException e) {
        }
        // Reached only when TLV parsing throws TLVException, because the catch block above is
        // empty.
        return new ReturnObject<>(500001, null);
    }

    /**
     * 实时运动信息解析。
     */
    public static ReturnObject<RealTimeWorkoutData> getRealTimeWorkoutData(byte[] data) {
        String value = HEXUtils.byteToHex(data);
        // Same framing as unPackageWorkStatistics: skip four hex characters, then take the first
        // 0x81 TLV, here filling a RealTimeWorkoutData.
        if (4 >= value.length()) {
            return new ReturnObject<>(500001, null);
        }
        try {
            String workOutRecordStatics = value.substring(4, value.length());
            List<TLV> list = TLVUtils.builderOneLayerTLV(workOutRecordStatics);
            for (TLV tlv : list) {
                if (Integer.parseInt(tlv.getTag(), 16) == 0x81) {
                    RealTimeWorkoutData recordStatistics = new RealTimeWorkoutData();
                    TLVUtils.setTlvValueList(tlv.getValue(), recordStatistics);
                    return new ReturnObject<>(100000, recordStatistics);
                }
            }
            return new ReturnObject<>(100000, null);
        } catch (TLVException e) {
        }
        return new ReturnObject<>(500001, null);
    }

    /**
     * 解析实时运动状态数据。
     */
    public static ReturnObject<RealTimeWorkoutData> getWorkoutDataStatus(byte[] data) {
        String value = HEXUtils.byteToHex(data);
        if (4 >= value.length()) {
            return new ReturnObject<>(500001, null);
        }
        try {
            String workOutRecordStatics = value.substring(4, value.length());
            List<TLV> list = TLVUtils.builderOneLayerTLV(workOutRecordStatics);
            for (TLV tlv : list) {
                if (Integer.parseInt(tlv.getTag(), 16) == 0x81) {
                    RealTimeWorkoutData recordStatistics = new RealTimeWorkoutData();
                    // The 0x81 value is itself split into one layer of TLVs. Only tag 0x02 is
                    // read, as a hex number, into the operator type, so every other field keeps
                    // its default, and if 0x02 repeats the last one wins.
                    List<TLV> tlvList = TLVUtils.builderOneLayerTLV(tlv.getValue());
                    if (null != tlvList && !tlvList.isEmpty()) {
                        for (TLV temp : tlvList) {
                            if (Integer.parseInt(temp.getTag(), 16) == 0x02) {
                                recordStatistics.setOperator_type(Integer.parseInt(temp.getValue(), 16));
                            }
                        }
                    }
                    // Returned even when the nested list is empty, which gives an object holding
                    // only default values.
                    return new ReturnObject<>(100000, recordStatistics);
                }
            }
            return new ReturnObject<>(100000, null);
        } catch (TLVException e) {
        }
        return new ReturnObject<>(500001, null);
    }

    /**
     * 根据{@code Bitmap}的内容得到详情数据位个数。
     *
     * @param bitmap 指示结构体内容的{@code Bitmap}
     * @return {@code Bitmap}中标志的字节个数
     */
    private static int checkSize(int bitmap) {
        // Sums the byte width of every flagged field in the low eight bits, using the same widths
        // and order that buildWorkoutData reads them. For example, bitmap 0x23 (bits 0x01, 0x02
        // and 0x20) gives 1 + 2 + 4 = 7 bytes per entry. Higher bits add nothing.
        int itemSize = 0;
        itemSize += (bitmap & 0x01) == 0x01 ? 1 : 0;
        itemSize += (bitmap & 0x02) == 0x02 ? 2 : 0;
        itemSize += (bitmap & 0x04) == 0x04 ? 1 : 0;
        itemSize += (bitmap & 0x08) == 0x08 ? 2 : 0;
        itemSize += (bitmap & 0x10) == 0x10 ? 2 : 0;
        itemSize += (bitmap & 0x20) == 0x20 ? 4 : 0;
        itemSize += (bitmap & 0x40) == 0x40 ? 1 : 0;
        itemSize += (bitmap & 0x80) == 0x80 ? 2 : 0;
        return itemSize;
    }

    /**
     * 解析{@code WorkoutData}头部.
     *
     * @param data   待解析的数据
     * @return {@code WorkoutData}, 数据不足时为{@code null}
     */
    private static WorkoutData buildWorkoutHeader(byte[] data) {
        // The fixed header is 14 bytes: workout id at offset 0 (2 bytes), frame number at 2 (2),
        // timestamp at 4 (4), interval at 8 (1), entry count at 9 (2), entry size at 11 (1) and
        // bitmap at 12 (2). Bytes past 14 are ignored.
        if (data == null || data.length < 14) {
            return null;
        }
        WorkoutData header = new WorkoutData();
        int initOffset = 0;
        header.setWorkoutId(ParaserUtil.byteArrayToInt2(initOffset, data, false));
        initOffset += 2;
        header.setFrameNo(ParaserUtil.byteArrayToInt2(initOffset, data, false));
        initOffset += 2;
        header.setTimeStamp(ParaserUtil.byteArrayToInt4(initOffset, data, false));
        initOffset += 4;
        header.setInterval(ParaserUtil.byteArrayToInt(initOffset, data));
        initOffset += 1;
        header.setDataArraySize(ParaserUtil.byteArrayToInt2(initOffset, data, false));
        initOffset += 2;
        header.setDataSize(ParaserUtil.byteArrayToInt(initOffset, data));
        initOffset += 1;
        LogUtils.info("xxxxxxx", ParaserUtil.byteArrayToInt2(initOffset, data, false));
        // The bitmap comes from offset 12, the last two header bytes, which is the same value
        // logged on the line above.
        header.setBitmap(ParaserUtil.byteArrayToInt2(initOffset, data, false));
        return header;
    }

    /**
     * 填充{@code WorkoutData}中的{@code WorkoutDetailData}.
     *
     * @param count  {@code WorkoutData} 中{@code WorkoutDetailData} 个数
     * @param size   {@code WorkoutDetailData} size
     * @param data   待解析的数据
     * @param bitmap {@code WorkoutDetailData} bitmap
     * @return {@code WorkoutData} 详情数据
     */
    private static List<WorkoutDetailData> buildWorkoutData(int count, int size, byte[] data, int bitmap) {
        int initOffset = 0;
        List<WorkoutDetailData> dataList = new ArrayList<>();
        if (data == null) {
            return dataList;
        }
        // Each entry takes checkSize(bitmap) bytes, and the entries are laid out back to back from
        // offset 0.
        int itemSize = checkSize(bitmap);
        while (count > 0) {
            WorkoutDetailData detailData = new WorkoutDetailData();
            // Stops before a partial entry, so the list can be shorter than count. With bitmap
            // 0x05 (1 + 1 = 2 bytes), 4 data bytes and count 3, entries start at 0 and 2, and the
            // third would need bytes 4 and 5, so two entries are returned. A bitmap of 0 reads
            // nothing and yields count empty entries.
            if (initOffset + itemSize > data.length) {
                break;
            }
            if ((bitmap & 0x01) == 0x01) {
                int hr = ParaserUtil.byteArrayToInt(initOffset, data);
                // A heart-rate value of 255 or more is stored as 0; lower values are kept.
                detailData.setHr(hr < 255 ? hr : 0);
                initOffset += 1;
            }
            if ((bitmap & 0x02) == 0x02) {
                detailData.setSpeed(ParaserUtil.byteArrayToInt2(initOffset, data, false));
                initOffset += 2;
            }
            if ((bitmap & 0x04) == 0x04) {
                // The stored walk rate is the raw byte times 12, so a byte of 10 becomes 120.
                detailData.setWalkRate(ParaserUtil.byteArrayToInt(initOffset, data) * 12);
                initOffset += 1;
            }
            if ((bitmap & 0x08) == 0x08) {
                detailData.setSwolf(ParaserUtil.byteArrayToInt2(initOffset, data));
                initOffset += 2;
            }
            if ((bitmap & 0x10) == 0x10) {
                detailData.setSwimRate(ParaserUtil.byteArrayToInt2(initOffset, data));
                initOffset += 2;
            }
            if ((bitmap & 0x20) == 0x20) {
                detailData.setAltitude(ParaserUtil.byteArrayToInt4(initOffset, data));
                initOffset += 4;
            }
            // The flagged byte must still be stepped over so that the calorie field after it is
            // read from the right offset.
            if ((bitmap & 0x40) == 0x40) {
                // one byte that is skipped, not stored
                initOffset += 1;
            }
            if ((bitmap & 0x80) == 0x80) {
                detailData.setCalorie(ParaserUtil.byteArrayToInt2(initOffset, data));
                initOffset += 2;
            }
            dataList.add(detailData);
            count--;
        }
        return dataList;
    }

    /**
     * 解析WorkoutData(详情数据)
     *
     * @param data 待解析的数据
     * @return {@code WorkoutData}
     */
    public static ReturnObject<WorkoutData> unPackageWorkoutData(byte[] data) {
        // The first four bytes are skipped. After them, the data is a run of sections, each made
        // of a one-byte type, a length field read by TLVUtils.tlvLength, and the body.
        if (data.length < 4) {
            return new ReturnObject<>(500001, null);
        }
        int dataStart = 4;
        byte[] header = null;
        byte[] dataList = null;
        while (dataStart < data.length) {
            int type = ParaserUtil.byteArrayToInt(dataStart, data);
            dataStart += 1;
            // As used below, sections[1] is the width of the length field and sections[0] the body
            // length, so [14, 1] moves past one length byte and then covers a 14-byte body. A
            // missing result, or any length that reaches past the array, ends the scan and keeps
            // what was found so far.
            int[] sections = TLVUtils.tlvLength(dataStart, data);
            if (sections == null || sections.length < 2 || sections[1] < 0
                    || sections[1] > data.length - dataStart) {
                break;
            }
            dataStart += sections[1];
            if (sections[0] < 0 || sections[0] > data.length - dataStart) {
                break;
            }
            // Type 0x04 carries the header and type 0x05 the detail entries. If a type repeats,
            // the later copy replaces the earlier one, and other types are stepped over.
            if ((type == 0x04) && (dataStart + sections[0] <= data.length)) {
                header = new byte[sections[0]];
                System.arraycopy(data, dataStart, header, 0, sections[0]);
            }
            if ((type == 0x05) && (dataStart + sections[0] <= data.length)) {
                dataList = new byte[sections[0]];
                System.arraycopy(data, dataStart, dataList, 0, sections[0]);
            }
            dataStart += sections[0];
        }
        // A missing or short header gives null here, yet the method still returns 100000 with null
        // data. A missing 0x05 body yields an empty detail list.
        WorkoutData workoutData = buildWorkoutHeader(header);
        if (workoutData != null) {
            workoutData.setDetailDataList(buildWorkoutData(workoutData.getDataArraySize(), workoutData.getDataSize(), dataList, workoutData.getBitmap()));
        }
        return new ReturnObject<>(100000, workoutData);
    }



    /**
     * 解析运动记录信息的。
     */
    public static ReturnObject<List<WorkOutRecord>> unPackageWorkRecord(byte[] data) {

        String value = HEXUtils.byteToHex(data);
        // Like the other hex parsers, this drops four leading hex characters, and a string with
        // nothing after them fails with 500001.
        if (4 < value.length()) {
            String workOutRecord = value.substring(4, value.length());
            TLVFather tlvFather;
            try {
                tlvFather = TLVUtils.builderTlvList(workOutRecord);
            } catch (TLVException e) {
               return new ReturnObject<>(500001, null);
            }
            //最外层数组，最外层应该是运动总记录数量的TLV数组
            List<WorkOutRecord> workOutRecordList = new ArrayList<>();
            WorkOutRecord record = null;
            // Walks two levels of the tree: each child of each top-level node becomes one
            // WorkOutRecord, filled from that child's own TLVs.
            for (TLVFather fatherTemp : tlvFather.tlvfathers){
                List<TLVFather > tlvList = fatherTemp.tlvfathers;
                if (null != tlvList && !tlvList.isEmpty()){
                    for (TLVFather father : tlvList){
                        record = new WorkOutRecord();
                        for (TLV tlv : father.tlvs){
                            switch (Integer.parseInt(tlv.getTag(), 16)){
                                case 0x02:
                                    String recordCount = tlv.getValue();
                                    // A record count below 1 aborts the whole parse with 500001
                                    // and discards the records already collected. A missing or
                                    // empty value is let through.
                                    if (recordCount != null && !recordCount.isEmpty()
                                            && Integer.parseInt(recordCount, 16) < 1){
                                        return new ReturnObject<>(500001, null);
                                    }
                                    break;
                                case 0x06:
                                    // Each known tag's value is read as hex. Unknown tags are
                                    // ignored, and a repeated tag overwrites the earlier value.
                                    record.setWorkout_record_id(Integer.parseInt(tlv.getValue(), 16));
                                    break;
                                case 0x07:
                                    record.setWorkout_index_count(Integer.parseInt(tlv.getValue(), 16));
                                    break;
                                case 0x08:
                                    record.setPace_index_count(Integer.parseInt(tlv.getValue(), 16));
                                    break;
                                case 0x09:
                                    record.setWorkout_section_index(Integer.parseInt(tlv.getValue(), 16));
                                    break;
                                case 0x0A:
                                    record.setWorkout_slice_number(Integer.parseInt(tlv.getValue(), 16));
                                    break;
                                case 0x0B:
                                    record.setWorkout_blood_oxygen_index(Integer.parseInt(tlv.getValue(), 16));
                                    break;
                                default:
                                    break;

                            }
                        }
                        // The record is added even when none of its tags matched, in which case it
                        // keeps default values.
                        workOutRecordList.add(record);
                    }
                }
            }
            return new ReturnObject<>(100000, workOutRecordList);
        }
        return new ReturnObject<>(500001, null);
    }
}
