/*
 * Turns raw byte buffers from the device into heart-rate, RRI and SpO2 record lists. Three
 * framings are handled. Packets start with two -85 marker bytes and a 2-byte payload length
 * (process, filterOldAvgData and the heart-rate parsers); getSpo2RawDataBand reads fixed 1000-byte
 * marker blocks; getOsaRriData and getOsaSpo2RawData read fixed-size slots after a 32-byte prefix.
 * Packet and block payloads are split into typed records by getBasicRawData or setFilterSpo2Data,
 * which append to lists the caller owns. The averaging paths initialise the Spo2FilterUtils
 * singleton before passing it all SpO2 records in one callSpo2App call.
 */
package com.huawei.hiresearch.sensorprosdk.provider.convert;

import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.RRIRawFeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterAvgData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawFeatureData;
import com.huawei.hiresearch.sensorprosdk.jni.Spo2FilterUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;

import java.util.ArrayList;
import java.util.List;

public class RawOsaDataUtils {
    private final static String TAG = "RawOsaDataUtils";
    /**
     * Marker value expected in both of the first two bytes of every packet or block.
     */
    private static final int HEADER = -85;
    /**
     * Packet header size: two marker bytes followed by a 2-byte payload length read with
     * byteArrayToInt2.
     */
    private static final int HEADERLENTH = 4;

    /**
     * 解析成文件的数据处理
     *
     * @param data 原始byte数据
     * @return RawData对象
     */
    public static RawData process(byte[] data) {
        if (data == null) return null;
        int length = data.length;
        if (length < HEADERLENTH) {
            return null;
        }
        // Payload length of the first packet; later lengths are read by the for-update at curPos +
        // 2, after curPos has advanced.
        int dataLen = ParaserUtil.byteArrayToInt2(2, data);
        List<RRIRawFeatureData> rriRawFeatureDatas = new ArrayList<RRIRawFeatureData>();
        List<Spo2RawFeatureData> spo2RawDatas = new ArrayList<Spo2RawFeatureData>();
        // The loop runs while a whole packet, header plus payload, fits in the buffer. Example: 20
        // bytes whose first length field says 6 give a 10-byte packet; curPos becomes 10, and the
        // next length is read from bytes 12 and 13.
        for (int curPos = 0; curPos < length && length >= curPos + dataLen + HEADERLENTH; dataLen = ParaserUtil.byteArrayToInt2(curPos + 2, data)) {
            dataLen += HEADERLENTH;
            byte[] packagedata = new byte[dataLen];
            System.arraycopy(data, curPos, packagedata, 0, packagedata.length);
            // A packet without both marker bytes ends parsing; records already collected are still
            // returned.
            if (packagedata[0] != HEADER || packagedata[1] != HEADER) {
                break;
            }
            getBasicRawData(packagedata, rriRawFeatureDatas, spo2RawDatas);

            curPos += dataLen;
            // Stops once four or fewer bytes remain, so the next length field is read only when at
            // least five bytes follow.
            if (curPos + HEADERLENTH >= length) {
                break;
            }
        }

        // Even when no packet parses, a RawData with two empty lists is returned; null comes only
        // from null or shorter-than-header input.
        RawData rawData = new RawData();
        rawData.setRriRawFeatureDataList(rriRawFeatureDatas);
        rawData.setSpo2RawFeatureDataList(spo2RawDatas);
        return rawData;
    }

    /**
     * Walks marker-prefixed packets whose payloads are 5-byte records: a 4-byte timestamp, then an
     * unsigned heart-rate byte, so valueLen 10 yields two records. Returns null for null or
     * shorter-than-header input; otherwise every record is kept, including readings of 0 and 255.
     */
    public static List<HrData> getHrDataListCommon(byte[] source){
        List<HrData> hrDataList = null;
        if (source != null && source.length >= HEADERLENTH) {
            hrDataList = new ArrayList<HrData>();
            int sourcelen = source.length;
            int i = 0;
            while (i < sourcelen && source[i] == HEADER
                    && source[i + 1] == HEADER) {
                int valueLen = ParaserUtil.byteArrayToInt2(i + 2, source);
                byte[] packagedata = new byte[valueLen];
                i = i + HEADERLENTH + valueLen;

                // i now points past this packet; if the declared length runs beyond the buffer,
                // the partial packet is dropped and parsing ends.
                if (i > sourcelen) break;
                System.arraycopy(source, i - valueLen, packagedata, 0, packagedata.length);
                int cur = 0;
                while (cur < valueLen) {
                    HrData hrData = new HrData();
                    hrData.setDataStamp(ParaserUtil.byteArrayToInt4(cur, packagedata));
                    cur += 4;
                    hrData.setHrValue(ParaserUtil.byte2UnsignedInt(cur, packagedata));
                    cur += 1;
                    hrDataList.add(hrData);
                }
            }

        }
        return hrDataList;
    }

    /**
     * Uses the same packet walk as getHrDataListCommon, but keeps a record only when its heart
     * rate is between 1 and 254.
     */
    public static List<HrData> getHrDataList(byte[] source) {
        List<HrData> hrDataList = null;
        if (source != null && source.length >= HEADERLENTH) {
            hrDataList = new ArrayList<HrData>();
            int sourcelen = source.length;
            int i = 0;
            while (i < sourcelen && source[i] == HEADER
                    && source[i + 1] == HEADER) {
                int valueLen = ParaserUtil.byteArrayToInt2(i + 2, source);
                byte[] packagedata = new byte[valueLen];
                i = i + HEADERLENTH + valueLen;

                if (i > sourcelen) break;
                System.arraycopy(source, i - valueLen, packagedata, 0, packagedata.length);
                int cur = 0;
                while (cur < valueLen) {
                    HrData hrData = new HrData();
                    hrData.setDataStamp(ParaserUtil.byteArrayToInt4(cur, packagedata));
                    cur += 4;
                    hrData.setHrValue(ParaserUtil.byte2UnsignedInt(cur, packagedata));
                    cur += 1;
                    if (hrData.getHrValue() < 255 && hrData.getHrValue() > 0) {
                        hrDataList.add(hrData);
                    }
                }
            }

        }
        return hrDataList;
    }

    /**
     * Uses the same length-prefixed packet walk as process but decodes records with
     * setFilterSpo2Data. It then runs all collected SpO2 records through the native filter in one
     * call and averages each result.
     */
    public static List<Spo2FilterAvgData> filterOldAvgData(byte[] data) {
        if (data == null) return null;

        int length = data.length;
        if (length < HEADERLENTH) {
            return null;
        }
        List<Spo2FilterAvgData> spo2FilterAvgDataList = new ArrayList<Spo2FilterAvgData>();
        List<Spo2RawData> spo2RawDatas = new ArrayList<Spo2RawData>();

        int dataLen = ParaserUtil.byteArrayToInt2(2, data);
        // The filter singleton is initialised before any data reaches callSpo2App below.
        Spo2FilterUtils.getInstance().init();

        for (int curPos = 0; curPos < length && length >= curPos + dataLen + HEADERLENTH; dataLen = ParaserUtil.byteArrayToInt2(curPos + 2, data)) {
            dataLen += HEADERLENTH;
            byte[] packagedata = new byte[dataLen];
            System.arraycopy(data, curPos, packagedata, 0, packagedata.length);
            if (packagedata[0] != HEADER || packagedata[1] != HEADER) {
                break;
            }
            setFilterSpo2Data(packagedata, spo2RawDatas);

            curPos += dataLen;
            if (curPos + HEADERLENTH >= length) {
                break;
            }
        }

        if (!spo2RawDatas.isEmpty()) {
            Spo2FilterData[] datas = Spo2FilterUtils.getInstance().callSpo2App(spo2RawDatas.toArray(new Spo2RawData[spo2RawDatas.size()]));
            spo2RawDatas.clear();
            if (datas != null) {
                for (Spo2FilterData spo2FilterData : datas) {
                    if (spo2FilterData != null) {
                        Spo2FilterAvgData spo2FilterAvgData = new Spo2FilterAvgData();
                        spo2FilterAvgData.setSpo2DataLen(spo2FilterData.getSpo2DataLen());
                        spo2FilterAvgData.setStartTimeStamp(spo2FilterData.getStartTimeStamp());
                        // Results without view data are dropped, so the output can be shorter than
                        // the filter's array.
                        if (spo2FilterData.getSpo2ViewData() != null) {
                            int[] spo2Data = spo2FilterData.getSpo2ViewData();

                            int spo2Sum = 0;
                            int index = 0;
                            // Only positive values count toward the average, which uses integer
                            // division: view data {95, 0, 97} gives 192 / 2 = 96, and data with no
                            // positive values gives 0.
                            for (int i = 0, len = spo2Data.length; i < len; i++) {
                                int temp = spo2Data[i];
                                if (temp > 0) {
                                    spo2Sum += temp;
                                    index++;
                                }
                            }
                            spo2FilterAvgData.setSpo2AVGViewData(index > 0 ? spo2Sum / index : 0);
                            spo2FilterAvgDataList.add(spo2FilterAvgData);
                        }
                    }
                }
            }
        }

        return spo2FilterAvgDataList;
    }
    // 数据解析，得到所有的raw bean对象
    public static List<Spo2RawData> getSpo2RawDataBand(byte[] data) {
        if (data == null) return null;
        int length = data.length;
        if (length < HEADERLENTH) {
            return null;
        }
        List<Spo2RawData> spo2RawDatas = new ArrayList<Spo2RawData>();
        // The filter is initialised here, so filterAvgData can pass the returned records straight
        // to callSpo2App.
        Spo2FilterUtils.getInstance().init();
        for (int curPos = 0; curPos < length; curPos += 1000) {
            if (length < curPos + 1000) {
                break;
            }
            byte[] packagedata = new byte[1000];
            System.arraycopy(data, curPos, packagedata, 0, 1000);

            if (packagedata[0] != HEADER || packagedata[1] != HEADER) {
                break;
            }
            setFilterSpo2Data(packagedata, spo2RawDatas);

            if (curPos + 1000 + HEADERLENTH >= length) {
                break;
            }
        }

        return spo2RawDatas;
    }

    // 数据解析，得到所有的avgfilter bean对象
    public static List<Spo2FilterAvgData> filterAvgData(byte[] data) {

        // Returns an empty list, never null, when the input is null, too short or holds no SpO2
        // records.
        List<Spo2FilterAvgData> spo2FilterAvgDataList = new ArrayList<Spo2FilterAvgData>();

        List<Spo2RawData> spo2RawDatas = getSpo2RawDataBand(data);
        if (spo2RawDatas != null && !spo2RawDatas.isEmpty()) {
            Spo2FilterData[] datas = Spo2FilterUtils.getInstance().callSpo2App(spo2RawDatas.toArray(new Spo2RawData[spo2RawDatas.size()]));
            spo2RawDatas.clear();
            if (datas != null) {
                for (Spo2FilterData spo2FilterData : datas) {
                    if (spo2FilterData != null) {
                        Spo2FilterAvgData spo2FilterAvgData = new Spo2FilterAvgData();
                        spo2FilterAvgData.setSpo2DataLen(spo2FilterData.getSpo2DataLen());
                        spo2FilterAvgData.setStartTimeStamp(spo2FilterData.getStartTimeStamp());
                        if (spo2FilterData.getSpo2ViewData() != null) {
                            int[] spo2Data = spo2FilterData.getSpo2ViewData();
                            int spo2Sum = 0;
                            int index = 0;
                            for (int i = 0, len = spo2Data.length; i < len; i++) {
                                int temp = spo2Data[i];
                                if (temp > 0) {
                                    spo2Sum += temp;
                                    index++;
                                }
                            }
                            spo2FilterAvgData.setSpo2AVGViewData(index > 0 ? spo2Sum / index : 0);
                            spo2FilterAvgDataList.add(spo2FilterAvgData);
                        }
                    }
                }
            }
        }

        return spo2FilterAvgDataList;
    }

    /**
     * Parses typed records that start after the 4-byte header. Each record has a type byte, a
     * 2-byte field that is read and discarded, and a 4-byte count. Parsing stops when the count is
     * negative or the record would not fit, with the check assuming 3 bytes per item plus an
     * 8-byte timestamp.
     */
    private static void setFilterSpo2Data(byte[] source, List<Spo2RawData> spo2RawDatas) {
        int sourcelen = source.length;
        int pos = 4;
        // A type other than 0x05 or 0x06 advances only past the 7 record-header bytes, so the
        // bytes after it are read as a new record.
        while (pos < sourcelen) {
            byte dataType = source[pos++];
            ParaserUtil.byteArrayToInt2(pos, source);
            pos += 2;
            int num = ParaserUtil.byteArrayToInt4(pos, source);
            pos += 4;
            // Example: num 10 needs 10 quality bytes, 20 value bytes and 8 timestamp bytes, 38 in
            // all after the count.
            if (num < 0 || pos + 3 * num + 8 > sourcelen) break;
            // Type 0x06 holds num quality bytes, num 2-byte SpO2 values and an 8-byte timestamp,
            // in that order.
            if (dataType == 0x06) {
                Spo2RawData spo2Data = new Spo2RawData();
                spo2Data.setSpo2DataLen(num);
                int[] aqiArray = new int[num];
                int[] spo2Array = new int[num];
                int index = 0;
                while (index < num) {
                    aqiArray[index] = ParaserUtil.byte2Int(pos, source);
                    index++;
                    pos++;
                }
                spo2Data.setSqiData(aqiArray);
                index = 0;
                while (index < num) {
                    spo2Array[index] = ParaserUtil.byteArrayToInt2(pos, source);
                    index++;
                    pos += 2;
                }
                spo2Data.setSpo2Data(spo2Array);
                spo2Data.setStartTimeStamp(ParaserUtil.hex_to_dec8(pos, source));
                spo2RawDatas.add(spo2Data);
                pos += 8;
            } else if (dataType == 0x05) {
                // 跳过固定长度的RRI数据块
                pos += 540;
                // 548 bytes in all are skipped, matching a 180-entry block at 3 bytes per entry
                // plus the 8-byte timestamp, whatever num says.
                pos += 8;
            }
        }
    }

    /**
     * Uses the same record walk as setFilterSpo2Data, except that the count is a single signed
     * byte, so counts above 127 read as negative and stop parsing. Type 0x05 becomes an
     * RRIRawFeatureData and type 0x06 a Spo2RawFeatureData. Both are laid out as num quality
     * bytes, num 2-byte values and an 8-byte timestamp; other types advance only past the 4
     * record-header bytes.
     */
    private static void getBasicRawData(byte[] source, List<RRIRawFeatureData> rriRawFeatureDatas, List<Spo2RawFeatureData> spo2RawDatas) {

        int sourceLen = source.length;
        int pos = 4;
        while (pos < sourceLen) {
            byte dataType = source[pos++];
            ParaserUtil.byteArrayToInt2(pos, source);
            pos += 2;
            byte num = source[pos++];
            // Example: num 5 requires 5 + 10 + 8 = 23 bytes after the count byte; otherwise the
            // packet's remaining records are abandoned.
            if (num < 0 || pos + 3 * (int) num + 8 > sourceLen)
                break;
            int index = 0;
            //RRI
            if (dataType == 0x05) {
                RRIRawFeatureData rriRawFeatureData = new RRIRawFeatureData();
                rriRawFeatureData.setCnt(num);
                int[] sqiArray = new int[num];
                int[] rriArray = new int[num];
                index = 0;
                while (index < num) {
                    sqiArray[index] = ParaserUtil.byte2Int(pos, source);
                    index++;
                    pos++;
                }
                index = 0;
                while (index < num) {
                    rriArray[index] = ParaserUtil.byteArrayToInt2(pos, source);
                    index++;
                    pos += 2;
                }
                rriRawFeatureData.setRriDatas(rriArray);
                rriRawFeatureData.setSqiResults(sqiArray);
                rriRawFeatureData.setStartTimeStamp(ParaserUtil.hex_to_dec8(pos, source));
                rriRawFeatureDatas.add(rriRawFeatureData);
                pos += 8;
            }
            //SpO2
            else if (dataType == 0x06) {
                Spo2RawFeatureData spo2RawFeatureData = new Spo2RawFeatureData();
                spo2RawFeatureData.setCnt(num);
                int[] sqiSpo2Array = new int[num];
                int[] Spo2Array = new int[num];
                index = 0;
                //SqiSpO2
                while (index < num) {
                    sqiSpo2Array[index] = ParaserUtil.byte2Int(pos, source);
                    index++;
                    pos++;
                }
                index = 0;
                //SpO2
                while (index < num) {
                    Spo2Array[index] = ParaserUtil.byteArrayToInt2(pos, source);
                    index++;
                    pos += 2;
                }
                spo2RawFeatureData.setSpo2SqiArray(sqiSpo2Array);
                spo2RawFeatureData.setSpo2DataArray(Spo2Array);
                spo2RawFeatureData.setStartTimeStamp(ParaserUtil.hex_to_dec8(pos, source));
                spo2RawDatas.add(spo2RawFeatureData);
                pos += 8;
            }

        }
    }

    /**
     * Reads fixed 552-byte slots after a 32-byte prefix: a 4-byte count, 180 quality bytes, 180
     * 2-byte RRI values and an 8-byte timestamp. Only the first num entries are kept; the rest of
     * each slot is padding that is stepped over.
     */
    public static List<RRIRawFeatureData> getOsaRriData(byte[] data) {
        List<RRIRawFeatureData> rriRawFeatureDatas = new ArrayList<>();
        int length = data.length;
        int pos = 32;
        if (length < 32) {
            return rriRawFeatureDatas;
        }
        // A slot is read only when all 552 bytes fit, so a partial trailing slot is ignored.
        // Example: 32 + 2 * 552 = 1136 bytes give two slots.
        while (pos + 4 + 180 * 3 + 8 <= data.length) {
            RRIRawFeatureData rriRawFeatureData = new RRIRawFeatureData();
            int num = ParaserUtil.byteArrayToInt4(pos, data);
            pos += 4;
            // A count outside 0 to 180 skips the rest of the slot, so the next slot stays aligned.
            if (num < 0 || num > 180) {
                pos += 180 * 3 + 8;
                continue;
            }
            rriRawFeatureData.setCnt(num);
            int[] sqiArray = new int[num];
            for (int index = 0; index < 180; index ++) {
                if (index < num) {
                    sqiArray[index] = ParaserUtil.byte2Int(pos, data);
                }
                pos ++;
            }
            rriRawFeatureData.setSqiResults(sqiArray);
            int[] rriArray = new int[num];
            for (int index = 0; index < 180; index ++) {
                if (index < num) {
                    rriArray[index] = ParaserUtil.byteArrayToInt2(pos, data);
                }
                pos += 2;
            }
            rriRawFeatureData.setRriDatas(rriArray);
            long timeStamp = ParaserUtil.hex_to_dec8(pos, data);
            rriRawFeatureData.setStartTimeStamp(timeStamp);
            pos += 8;
            // Slots with a zero or negative timestamp are treated as empty and dropped.
            if (timeStamp > 0) {
                rriRawFeatureDatas.add(rriRawFeatureData);
            }
        }
        return rriRawFeatureDatas;
    }

    /**
     * Uses the same slot scheme with 60 entries: 4 + 60 + 120 + 8 = 192 bytes per slot after the
     * 32-byte prefix. All 60 quality and SpO2 values are read whatever the count says, and the
     * count is stored as read.
     */
    public static List<Spo2RawFeatureData> getOsaSpo2RawData(byte[] data) {
        List<Spo2RawFeatureData> spo2RawDatas = new ArrayList<>();
        int length = data.length;
        int pos = 32;
        if (length < 32) {
            return spo2RawDatas;
        }
        while (pos + 4 + 60 * 3 + 8 <= data.length) {
            Spo2RawFeatureData spo2RawFeatureData = new Spo2RawFeatureData();
            int num = ParaserUtil.byteArrayToInt4(pos, data);
            pos += 4;
            spo2RawFeatureData.setCnt(num);
            int[] sqiSpo2Array = new int[60];
            for (int index = 0; index < 60; index ++) {
                sqiSpo2Array[index] = ParaserUtil.byte2Int(pos, data);
                pos ++;
            }
            spo2RawFeatureData.setSpo2SqiArray(sqiSpo2Array);
            int[] Spo2Array = new int[60];
            for (int index = 0; index < 60; index ++) {
                Spo2Array[index] = ParaserUtil.byteArrayToInt2(pos, data);
                pos += 2;
            }
            spo2RawFeatureData.setSpo2DataArray(Spo2Array);
            long timeStamp = ParaserUtil.hex_to_dec8(pos, data);
            spo2RawFeatureData.setStartTimeStamp(timeStamp);
            pos += 8;
            // A slot is kept only when it has a positive timestamp and a count of at most 60; its
            // arrays still hold all 60 entries.
            if (timeStamp > 0 && num <= 60) {
                spo2RawDatas.add(spo2RawFeatureData);
            }
        }
        return spo2RawDatas;
    }
}
