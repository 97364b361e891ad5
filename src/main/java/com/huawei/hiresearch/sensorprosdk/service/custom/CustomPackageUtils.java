/*
 * Decodes the custom packets a wearable assembles into a FeatureData result. unPackageData and
 * unPackageAllData skip a fixed header, then walk a run of type-length-value records, copying each
 * record's value into its own array and passing it to a per-type private decoder. unPackageAllData
 * also gathers accelerometer, PPG and gyroscope records into one SensorData attached at the end,
 * and decodes magnetometer records as 16-bit integers instead of floats. The accelerometer and PPG
 * decoders run a second, nested record walk inside their value; the other decoders read fixed
 * offsets. ECG decoding additionally asks DeviceManagerService for the current device.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom;

import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.ContinuousTemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.PostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.RunPostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.RunPostureDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.WalkPostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.WalkPostureDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.GyroData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.GyroDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagIntData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.PPGDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.SensorData;
import com.huawei.hiresearch.sensorprosdk.datatype.spo2.RealTimeSpo2Data;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义包封装工具
 *
 */
public class CustomPackageUtils {
    private static final String TAG = "CustomPackageUtils";

    /**
     * Minimum packet length; both unpack methods return an empty FeatureData for anything shorter,
     * without reading a byte.
     */
    private static final int HEADER = 8;

    private static final int BYTE_LENGTH_2 = 2;

    private static final int BYTE_LENGTH_4 = 4;

    private static final int BYTE_LENGTH_6 = 6;

    private static final int BYTE_LENGTH_8 = 8;

    private static final int BYTE_LENGTH_12 = 12;

    private static final int BYTE_LENGTH_16 = 16;

    /**
     * Size of the timestamp that leads magnetometer and posture payloads; their readings start
     * right after it.
     */
    private static final int TIMESTAMP_LENGTH_8 = 0x08;

    // 每组ECG数据的个数
    private static final int oneSetEcgLength = 50;

    // RRI数据长度：时间4字节 + 运动状态4字节 + RRI值28字节 + SQI值14字节
    private static final int RRI_DATA_LENGTH = 50;

    /**
     * 解析手环组装的自定义包数据
     *
     * @param receveArray 接收的数据
     * @return 具体的一个数据值
     */
    public static FeatureData unPackageData(byte[] receveArray) {
        // Returned even when the walk stops early, so callers get whatever records were decoded
        // before a bad length, with fields of absent types left unset.
        FeatureData data = new FeatureData();
        int length = receveArray.length;
        // An input of exactly 8 bytes passes this check, but the loop below then reads nothing
        // because no record fits after the header.
        if (length < HEADER) {
            return data;
        }
        // 以0x5A开头的包头多4字节
        int offset = 8;
        if (receveArray[0] == 0x5A) {
            offset = 12;
        }
        // 该头部字节大于0x80时多跳过1字节
        if (ParaserUtil.byte2UnsignedInt(offset - 5, receveArray) > 0x80) {
            // The byte checked sits 5 bytes before the first record: index 3 for the 8-byte
            // header, index 7 for the 12-byte one; above 0x80 every record starts one byte later.
            offset++;
        }
        // Requires at least 4 bytes left (type, up to two length bytes and one value byte); a
        // shorter tail is ignored.
        while ((offset + 3) < receveArray.length) {
            // 类型域
            int packetType = ParaserUtil.byte2UnsignedInt(offset, receveArray);
            int dataLength;
            // 类型大于0x80或为ECG(0x15)时数据长度域为u16，其他为u8
            if ((packetType > 0x80) || (packetType == 0x15)) {
                // Two-byte length, so an ECG record (0x15 = 21) or any type from 0x81 up can carry
                // more than 255 bytes; the value then starts 3 bytes after the type.
                dataLength = ParaserUtil.byteArrayToInt2(offset + 1, receveArray);
                offset += 3;
            } else {
                dataLength = ParaserUtil.byte2UnsignedInt(offset + 1, receveArray);
                offset += 2;
            }
            // A bad length ends the whole walk rather than skipping one record, because the start
            // of the next record cannot be known.
            if (dataLength < 0 || (offset + dataLength) > receveArray.length) {
                break;
            }
            // Heart rate: the record length picks the layout. 1 byte is an unsigned value from 0
            // to 255, 2 bytes a 16-bit value, and more than 4 bytes go to procHrData2. Lengths 0,
            // 3 and 4 set nothing but are still stepped over.
            if (packetType == 33) {
                byte[] hrDataArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, hrDataArray, 0, dataLength);
                if (dataLength > 1) {
                    if (dataLength == 2) {
                        data.setHrData(new HrData(ParaserUtil.byteArrayToInt2(0, hrDataArray)));
                    } else if (dataLength > BYTE_LENGTH_4) {
                        data.setHrData(procHrData2(hrDataArray));
                    }
                } else if (dataLength == 1) {
                    data.setHrData(new HrData(procHrData(hrDataArray)));
                }
            } else if (packetType == 31) {
                // procRRIData reads 50 fixed bytes, so shorter RRI records are skipped without
                // decoding; offset still advances past them.
                if (dataLength >= RRI_DATA_LENGTH) {
                    byte[] rriDataArray = new byte[dataLength];
                    System.arraycopy(receveArray, offset, rriDataArray, 0, dataLength);
                    data.setRealTimeRriData(procRRIData(rriDataArray));
                }
            } else if (packetType == 34) {
                // SpO2 is accepted only at exactly 6 bytes, the size procSpo2RawData reads; any
                // other length is skipped.
                if (dataLength == 6) {
                    byte[] spo2RawDataArray = new byte[dataLength];
                    System.arraycopy(receveArray, offset, spo2RawDataArray, 0, dataLength);
                    data.setSpo2RawData(procSpo2RawData(spo2RawDataArray));
                }
            } else if (packetType == 21) {
                byte[] ecgDataArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, ecgDataArray, 0, dataLength);
                // procEcgInfo returns null for a payload under 212 bytes, so a short ECG record
                // sets the ECG info to null and replaces one decoded earlier in the same packet.
                data.setEcgInfo(procEcgInfo(ecgDataArray));
            } else if (packetType == 36) {
                TemperatureData temperatureData = new TemperatureData();
                byte[] tempDataArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, tempDataArray, 0, dataLength);
                // The object is stored even if processTemperatureData rejects the payload, in
                // which case it keeps its default field values.
                processTemperatureData(temperatureData, tempDataArray);
                data.setTemperatureData(temperatureData);
            } else if (packetType == 65) {
                // A new PostureData is created here, so a gait array set by an earlier type-67
                // record in the same packet is not carried over; the type-67 branch reuses an
                // existing PostureData, so record order decides what survives.
                PostureData postureData = new PostureData();
                MagDataArray magDataArray = new MagDataArray();
                byte[] magArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, magArray, 0, dataLength);
                // Float decoding: 12 bytes per sample after the timestamp.
                processMagData(magDataArray, magArray);
                postureData.setMagDataArray(magDataArray);
                data.setPostureData(postureData);
            }
            // 步态姿态
            else if (packetType == 67) {
                // Reuses the PostureData from an earlier magnetometer record so that both arrays
                // end up on one object.
                PostureData postureData = data.getPostureData() == null ? new PostureData() : data.getPostureData();
                GaitPostureDataArray gaitPostureDataArray = new GaitPostureDataArray();
                byte[] gaitPostureArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, gaitPostureArray, 0, dataLength);
                processGaitPostureData(gaitPostureDataArray, gaitPostureArray);
                postureData.setGaitPostureDataArray(gaitPostureDataArray);
                data.setPostureData(postureData);
            }
            // Runs for every record, recognised or not, so unknown types are stepped over by their
            // declared length.
            offset += dataLength;
        }
        return data;
    }

    /**
     * 解析手环组装的自定义包数据
     *
     * @param receveArray 接收的数据
     * @return 具体的一个数据值
     */
    public static FeatureData unPackageAllData(byte[] receveArray) {
        // Same header handling and bounds rules as unPackageData, but with more record types and a
        // different length rule for types at or below 0x80.
        FeatureData data = new FeatureData();
        int length = receveArray.length;
        if (length < HEADER) {
            return data;
        }
        // 以0x5A开头的包头多4字节
        int offset = 8;
        if (receveArray[0] == 0x5A) {
            offset = 12;
        }
        // 该头部字节大于0x80时多跳过1字节
        if (ParaserUtil.byte2UnsignedInt(offset - 5, receveArray) > 0x80) {
            offset++;
        }
        // One SensorData per packet. Accelerometer, PPG and gyro records each set their own array
        // on it, and it is attached after the loop even if none of those records appear.
        SensorData packageData = new SensorData();
        while ((offset + 3) < receveArray.length) {
            // 类型域
            int packetType = ParaserUtil.byte2UnsignedInt(offset, receveArray);
            int dataLength;
            // 类型大于0x80或为ECG(0x15)时数据长度域为u16，其他类型看长度域首字节决定u8或u16
            if ((packetType > 0x80) || (packetType == 0x15)) {
                dataLength = ParaserUtil.byteArrayToInt2(offset + 1,
                    receveArray);
                offset += 3;
            } else {
                // A first length byte up to 0x80 is the whole length: a byte of 0x20 gives 32
                // value bytes starting at offset + 2. Above 0x80 the length comes from
                // byteArray2ToInt over the bytes at offset + 1, and the value starts at offset +
                // 3.
                if (ParaserUtil.byte2UnsignedInt(offset + 1, receveArray) <= 0x80) {
                    dataLength = ParaserUtil.byte2UnsignedInt(offset + 1, receveArray);
                    offset += 2;
                } else {
                    dataLength = ParaserUtil.byteArray2ToInt(offset + 1, receveArray);
                    offset += 3;
                }
            }
            if (dataLength < 0 || (offset + dataLength) > receveArray.length) {
                break;
            }
            if (packetType == 33) {
                byte[] hrDataArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, hrDataArray, 0, dataLength);
                if (dataLength > 1) {
                    if (dataLength == 2) {
                        data.setHrData(new HrData(ParaserUtil.byteArrayToInt2(0, hrDataArray)));
                    } else if (dataLength > BYTE_LENGTH_4) {
                        data.setHrData(procHrData2(hrDataArray));
                    }
                } else if (dataLength == 1) {
                    data.setHrData(new HrData(procHrData(hrDataArray)));
                }
            } else if (packetType == 31) {
                if (dataLength >= RRI_DATA_LENGTH) {
                    byte[] rriDataArray = new byte[dataLength];
                    System.arraycopy(receveArray, offset, rriDataArray, 0, dataLength);
                    data.setRealTimeRriData(procRRIData(rriDataArray));
                }
            } else if (packetType == 34) {
                if (dataLength == 6) {
                    byte[] spo2RawDataArray = new byte[dataLength];
                    System.arraycopy(receveArray, offset, spo2RawDataArray, 0, dataLength);
                    data.setSpo2RawData(procSpo2RawData(spo2RawDataArray));
                }
            } else if (packetType == 21) {
                byte[] ecgDataArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, ecgDataArray, 0, dataLength);
                data.setEcgInfo(procEcgInfo(ecgDataArray));
            } else if (packetType == 129) {
                // If a packet carries several records of one sensor type, each replaces the
                // previous array on packageData, so only the last one remains.
                AccDataArray accDataArray = new AccDataArray();
                byte[] accDataArray2 = new byte[dataLength];
                System.arraycopy(receveArray, offset, accDataArray2, 0, dataLength);
                processAccData(accDataArray, accDataArray2);
                packageData.setAccDataArray(accDataArray);
            } else if (packetType == 135) {
                PPGDataArray ppgDataArray = new PPGDataArray();
                byte[] ppgDataArray2 = new byte[dataLength];
                System.arraycopy(receveArray, offset, ppgDataArray2, 0, dataLength);
                processPpgData(ppgDataArray, ppgDataArray2);
                packageData.setPpgDataArray(ppgDataArray);
            } else if (packetType == 16) {
                GyroDataArray gyroDataArray = new GyroDataArray();
                byte[] gyroDataArray2 = new byte[dataLength];
                System.arraycopy(receveArray, offset, gyroDataArray2, 0, dataLength);
                processGyroData(gyroDataArray, gyroDataArray2);
                packageData.setGyroDataArray(gyroDataArray);
            } else if (packetType == 65) {
                PostureData postureData = data.getPostureData() == null ? new PostureData() : data.getPostureData();
                MagDataArray magDataArray = new MagDataArray();
                byte[] magDataArray2 = new byte[dataLength];
                System.arraycopy(receveArray, offset, magDataArray2, 0, dataLength);
                // Magnetometer samples are decoded here as signed 16-bit triples (6 bytes each)
                // and merge into any PostureData already present.
                processMagIntData(magDataArray, magDataArray2);
                postureData.setMagDataArray(magDataArray);
                data.setPostureData(postureData);
            } else if (packetType == 67) {
                PostureData postureData = data.getPostureData() == null ? new PostureData() : data.getPostureData();
                GaitPostureDataArray gaitPostureDataArray = new GaitPostureDataArray();
                byte[] gaitPostureArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, gaitPostureArray, 0, dataLength);
                processGaitPostureData(gaitPostureDataArray, gaitPostureArray);
                postureData.setGaitPostureDataArray(gaitPostureDataArray);
                data.setPostureData(postureData);
            } else if (packetType == 36) {
                TemperatureData temperatureData = new TemperatureData();
                byte[] tempDataArray = new byte[dataLength];
                System.arraycopy(receveArray, offset, tempDataArray, 0, dataLength);
                processTemperatureData(temperatureData, tempDataArray);
                data.setTemperatureData(temperatureData);
            }
            offset += dataLength;
        }
        // Attached unconditionally, so the result always has a SensorData, possibly with no arrays
        // set.
        data.setSensorData(packageData);
        return data;
    }

    /**
     * Walks nested records inside an accelerometer value. Type 2 is an 8-byte timestamp, 3 a
     * config byte, 4 a channel-size byte and 5 the samples. Only type 5 has a two-byte length
     * field; all others use one byte.
     */
    private static void processAccData(AccDataArray accDataArray, byte[] accArray) {
        int offset = 0;
        // Needs at least a type byte and one length byte; a single trailing byte ends the walk.
        while (offset + 1 < accArray.length) {
            int dataType = ParaserUtil.byte2UnsignedInt(offset, accArray);
            int dataLength;
            if (dataType == 5) {
                // A type-5 header is three bytes, so stop if the second length byte would lie past
                // the end.
                if (offset + BYTE_LENGTH_2 >= accArray.length) {
                    break;
                }
                dataLength = ParaserUtil.byteArrayToInt2(offset + 1, accArray);
                offset += 3;
            } else {
                dataLength = ParaserUtil.byte2UnsignedInt(offset + 1, accArray);
                offset += 2;
            }
            if (dataLength < 0 || offset + dataLength > accArray.length) {
                break;
            }
            if (dataType == 2) {
                if (dataLength >= BYTE_LENGTH_8) {
                    accDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(offset, accArray));
                }
            } else if (dataType == 5) {
                // Six bytes per sample, capped at 10. Example: a 66-byte value gives 11, cut to
                // 10, and a 62-byte value gives 10 with 2 bytes left over. Leftover bytes are
                // skipped by the advance at the end of the loop.
                AccData[] accData = new AccData[dataLength / 6];
                if (accData.length > 10) {
                    accData = new AccData[10];
                }
                // Sample i starts at offset + 6 * i, with X, Y and Z as consecutive signed 16-bit
                // values.
                for (int i = 0; i < accData.length; i++) {
                    AccData dataVal = new AccData();
                    dataVal.setAccX(ParaserUtil.byteArrayToInt2Sign(
                        offset + 6 * i, accArray));
                    dataVal.setAccY(ParaserUtil.byteArrayToInt2Sign(
                        offset + 6 * i
                            + 2, accArray));
                    dataVal.setAccZ(ParaserUtil.byteArrayToInt2Sign(
                        offset + 6 * i
                            + 4, accArray));
                    accData[i] = dataVal;
                }
                accDataArray.setAccValueArray(accData);
            } else if (dataType == 3) {
                if (dataLength >= 1) {
                    accDataArray.setAccConfig(ParaserUtil.byte2UnsignedInt(offset, accArray));
                }
            } else if (dataType == 4) {
                if (dataLength >= 1) {
                    accDataArray.setChannelSize(ParaserUtil.byte2UnsignedInt(offset, accArray));
                }
            }
            // Advances by the declared length, even for unrecognised types or values too short to
            // decode.
            offset = offset + dataLength;
        }
    }

    /**
     * Nested record walk for a PPG value. Type 8 is a timestamp, 10 a channel length, 9 a 4-byte
     * channel configuration and 11 the sample block, whose length field alone is two bytes.
     * Decoding type 11 depends on state left by type 9, so a type-9 record must come earlier in
     * the payload.
     */
    private static void processPpgData(PPGDataArray ppgDataArray, byte[] ppgArray) {
        int dataTotalLen = 0;
        int segmentLen = 0;
        // Number of set bits across the four configuration bytes. It stays zero until a type-9
        // record is seen, and the type-11 branch is skipped while it is zero.
        int timePackageSizeCount = 0;
        byte[] ppgChannelConfig = new byte[4];

        while (dataTotalLen + 1 < ppgArray.length) {
            int dataType = ParaserUtil.byte2UnsignedInt(dataTotalLen, ppgArray);
            // Type 11 gets a three-byte header, like the acc type 5; a two-byte length lets the
            // sample block exceed 255 bytes.
            if (dataType == 11) {
                if (dataTotalLen + BYTE_LENGTH_2 >= ppgArray.length) {
                    break;
                }
                segmentLen = ParaserUtil.byteArrayToInt2(dataTotalLen + 1, ppgArray);
                dataTotalLen = dataTotalLen + BYTE_LENGTH_2 + 1;
            } else {
                segmentLen = ParaserUtil.byte2UnsignedInt(dataTotalLen + 1, ppgArray);
                dataTotalLen = dataTotalLen + 1 + 1;
            }
            // A negative or overrunning segment ends the walk, leaving any values already set on
            // ppgDataArray in place.
            if (segmentLen < 0 || dataTotalLen + segmentLen > ppgArray.length) {
                break;
            }

            if (dataType == 8) {
                if (segmentLen >= BYTE_LENGTH_8) {
                    ppgDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(dataTotalLen, ppgArray));
                }
            } else if (dataType == 10) {
                if (segmentLen >= 1) {
                    ppgDataArray.setChannelLength(ParaserUtil.byte2UnsignedInt(dataTotalLen, ppgArray));
                }
            } else if (dataType == 9 && segmentLen >= BYTE_LENGTH_4) {
                // Reset so that a second type-9 record recounts rather than adds to the first
                // one's bits.
                timePackageSizeCount = 0;
                for (int i = 0; i < 4; i++) {
                    ppgChannelConfig[i] = ppgArray[dataTotalLen + i];
                    timePackageSizeCount = timePackageSizeCount
                        + getCount(ppgArray[dataTotalLen + i]);
                }
                ppgDataArray.setChannelConfig(ppgChannelConfig);
            } else if (dataType == 11 && timePackageSizeCount > 0) {
                // Samples per enabled channel, each sample 4 bytes. Example: 3 set bits and a
                // 120-byte block give 120 / 3 / 4 = 10; integer division drops any remainder.
                int hzSize =
                    segmentLen / timePackageSizeCount / 4;
                ppgDataArray.setHzSize(hzSize);
                int valueCountIndex = 0;
                // Only the first configuration byte maps bits to channels, and channels are read
                // in bit order, each taking hzSize consecutive 4-byte values. Bits set in bytes 1
                // to 3 still count toward hzSize but get no array.
                int channel7Eig = ppgChannelConfig[0] & 0xff;
                for (int i = 0; i < 8; i++) {
                    if ((channel7Eig & (1 << i)) != 0) {
                        int[] valueArray = new int[hzSize];
                        for (int j = 0; j < hzSize; j++) {
                            // 数值取反
                            valueArray[j] =
                                -ParaserUtil.byteArrayToInt4(dataTotalLen + valueCountIndex, ppgArray);
                            valueCountIndex = valueCountIndex + 4;
                        }
                        setPpgValue(i, ppgDataArray, valueArray);
                    }
                }
            }
            // Also runs after a type-11 block that was skipped for lack of a configuration, so the
            // walk continues past it.
            dataTotalLen = dataTotalLen + segmentLen;
        }
    }

    /**
     * Maps a bit position of the first channel-configuration byte to the matching channel setter;
     * positions outside 0 to 7 set nothing.
     */
    private static void setPpgValue(int index, PPGDataArray ppgDataArray, int[] ppgValueArray) {
        switch (index) {
            case 0:
                ppgDataArray.setPpgAMB1Values(ppgValueArray);
                break;

            case 1:
                ppgDataArray.setPpgG1Values(ppgValueArray);
                break;

            case 2:
                ppgDataArray.setPpgG2Values(ppgValueArray);
                break;

            case 3:
                ppgDataArray.setPpgAMB2Values(ppgValueArray);
                break;

            case 4:
                ppgDataArray.setPpgAMB3Values(ppgValueArray);
                break;

            case 5:
                ppgDataArray.setPpgIRValues(ppgValueArray);
                break;

            case 6:
                ppgDataArray.setPpgRedValues(ppgValueArray);
                break;

            case 7:
                ppgDataArray.setPpgAMB4Values(ppgValueArray);
                break;
            default:
                break;
        }
    }

    /**
     * Fixed layout: a 2-byte valid size, an 8-byte timestamp, then exactly 10 samples of signed
     * 16-bit X, Y and Z. Payloads under 10 + 60 = 70 bytes leave the array untouched; bytes beyond
     * 70 are ignored.
     */
    private static void processGyroData(GyroDataArray gyroDataArray, byte[] gyroArray) {
        if (gyroArray.length < 10 + 10 * BYTE_LENGTH_6) {
            return;
        }
        gyroDataArray.setValidSize(
            ParaserUtil.byteArrayToInt2(0, gyroArray));
        gyroDataArray.setTimeStamp(
            ParaserUtil.hex_to_dec8(2, gyroArray));
        int offset = 10;
        // Always 10 entries; the valid size read above does not limit how many samples are
        // decoded.
        GyroData[] gyroDataArray2 = new GyroData[10];
        for (int i = 0; i < 10; i++) {
            GyroData dataVal = new GyroData();
            dataVal.setGyroX(ParaserUtil.byteArrayToInt2Sign(offset, gyroArray));
            offset = offset + 2;
            dataVal.setGyroY(ParaserUtil.byteArrayToInt2Sign(offset, gyroArray));
            offset = offset + 2;
            dataVal.setGyroZ(ParaserUtil.byteArrayToInt2Sign(offset, gyroArray));
            offset = offset + 2;
            gyroDataArray2[i] = dataVal;
        }
        gyroDataArray.setGyroValueArray(gyroDataArray2);
    }

    /**
     * 8-byte timestamp followed by 12-byte float triples. The count is (length - 8) / 12 with the
     * remainder ignored: 40 bytes give 2 samples, and exactly 8 bytes give an empty array.
     */
    private static void processMagData(MagDataArray magDataArray, byte[] magArray) {
        if (magArray.length < BYTE_LENGTH_8) {
            return;
        }
        magDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(0, magArray));
        // Samples start right after the timestamp and advance 4 bytes per axis.
        int offset = TIMESTAMP_LENGTH_8;
        int valueSize = (magArray.length - TIMESTAMP_LENGTH_8)
            / 12;
        MagData[] magDataArray2 = new MagData[valueSize];
        for (int i = 0; i < valueSize; i++) {
            MagData dataVal = new MagData();
            dataVal.setMagX(ParaserUtil.getFloat(offset, magArray));
            offset = offset + 4;
            dataVal.setMagY(ParaserUtil.getFloat(offset, magArray));
            offset = offset + 4;
            dataVal.setMagZ(ParaserUtil.getFloat(offset, magArray));
            offset = offset + 4;
            magDataArray2[i] = dataVal;
        }
        magDataArray.setMagValueArray(magDataArray2);
    }

    /**
     * Same layout as processMagData but with signed 16-bit axes, 6 bytes per sample: 26 bytes give
     * (26 - 8) / 6 = 3 samples.
     */
    private static void processMagIntData(MagDataArray magDataArray, byte[] magArray) {
        if (magArray.length < BYTE_LENGTH_8) {
            return;
        }
        magDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(0, magArray));
        int offset = TIMESTAMP_LENGTH_8;
        int valueSize = (magArray.length - TIMESTAMP_LENGTH_8)
            / 6;
        MagIntData[] magDataArray2 = new MagIntData[valueSize];
        for (int i = 0; i < valueSize; i++) {
            MagIntData dataVal = new MagIntData();
            dataVal.setMagX(ParaserUtil.byteArrayToInt2Sign(offset, magArray));
            offset = offset + 2;
            dataVal.setMagY(ParaserUtil.byteArrayToInt2Sign(offset, magArray));
            offset = offset + 2;
            dataVal.setMagZ(ParaserUtil.byteArrayToInt2Sign(offset, magArray));
            offset = offset + 2;
            magDataArray2[i] = dataVal;
        }
        magDataArray.setMagValueIntArray(magDataArray2);
    }

    /**
     * Decodes one running-posture entry after the 8-byte timestamp: 15 consecutive 16-bit fields
     * (30 bytes), so the payload must hold at least 38 bytes. The list passed to the array always
     * has exactly one entry.
     */
    private static void processRunPostureData(RunPostureDataArray runPostureDataArray, byte[] gaitPostureArray) {
        int offset = 0;
        runPostureDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(offset, gaitPostureArray));
        offset += TIMESTAMP_LENGTH_8;
        int gaitPostureLen = 37;
        int valueSize = (gaitPostureArray.length - TIMESTAMP_LENGTH_8) / gaitPostureLen;
        List<RunPostureData> runPostureDataList = new ArrayList<>();
        RunPostureData gaitPostureData = new RunPostureData();
        int index = 0;
        // index counts bytes from the end of the timestamp; each field advances it by 2.
        gaitPostureData.setCurValidStride(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurInstSpeed(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurInstCadence(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinTouchMg(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinToeOffMg(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurStrideLength(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinStanceTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinSwingTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurFlightTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinTouchAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinToeOffAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurEversionAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurVerticalOscill(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurContactBalance(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurActivePeak(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        runPostureDataList.add(gaitPostureData);
        runPostureDataArray.setRunPostureDataList(runPostureDataList);
    }

    /**
     * Same 38-byte layout as processRunPostureData: one entry of 15 16-bit fields after the
     * timestamp. Field 9 is bipedal time instead of flight time, and fields 12 to 14 are roll
     * angles instead of eversion, oscillation and contact balance.
     */
    private static void processWalkPostureData(WalkPostureDataArray walkPostureDataArray, byte[] gaitPostureArray) {
        int offset = 0;
        walkPostureDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(offset, gaitPostureArray));
        offset += TIMESTAMP_LENGTH_8;
        int gaitPostureLen = 37;
        int valueSize = (gaitPostureArray.length - TIMESTAMP_LENGTH_8) / gaitPostureLen;
        List<WalkPostureData> walkPostureDataList = new ArrayList<>();
        WalkPostureData gaitPostureData = new WalkPostureData();
        int index = 0;
        gaitPostureData.setCurValidStride(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurInstSpeed(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurInstCadence(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinTouchMg(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinToeOffMg(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurStrideLength(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinStanceTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinSwingTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurBipedalTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinTouchAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinToeOffAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinTouchRollAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinToeofRollAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurWinPlatformRollAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCurActivePeak(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        walkPostureDataList.add(gaitPostureData);
        walkPostureDataArray.setWalkPostureDataList(walkPostureDataList);
    }

    /**
     * Decodes one gait entry after the 8-byte timestamp: a 1-byte running status, sixteen 16-bit
     * fields, five G2 to G10 pairs of a 4-byte impact and a 2-byte times field, then knee load and
     * platform time. That reads 67 bytes, so the payload needs at least 75.
     */
    private static void processGaitPostureData(GaitPostureDataArray gaitPostureDataArray, byte[] gaitPostureArray) {
        int offset = 0;
        gaitPostureDataArray.setTimeStamp(ParaserUtil.hex_to_dec8(offset, gaitPostureArray));
        offset += TIMESTAMP_LENGTH_8;
        int gaitPostureLen = 37;
        int valueSize = (gaitPostureArray.length - TIMESTAMP_LENGTH_8) / gaitPostureLen;
        List<GaitPostureData> gaitPostureDataList = new ArrayList<>();
        GaitPostureData gaitPostureData = new GaitPostureData();
        int index = 0;
        // The running status takes one byte; every later field is offset by it.
        gaitPostureData.setRunningStatus(ParaserUtil.byteArrayToInt(offset + index, gaitPostureArray));
        index += 1;
        gaitPostureData.setValidStride(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setSpeed(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setCadence(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setStrideLength(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setStanceTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setSwingTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setBipedalTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setFlightTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setTouchAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setToeoffAngle(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setTouchRoll(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setToeoffRoll(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setPlatformRoll(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setTouchImpact(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setToeoffImpact(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setActivePeak(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        // From here the five impact pairs each take 4 + 2 = 6 bytes, 30 bytes in all, starting 33
        // bytes after the timestamp.
        gaitPostureData.setG2Impact(ParaserUtil.byteArrayToInt4(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_4;
        gaitPostureData.setG2ImpactTimes(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setG4Impact(ParaserUtil.byteArrayToInt4(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_4;
        gaitPostureData.setG4ImpactTimes(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setG6Impact(ParaserUtil.byteArrayToInt4(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_4;
        gaitPostureData.setG6ImpactTimes(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setG8Impact(ParaserUtil.byteArrayToInt4(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_4;
        gaitPostureData.setG8ImpactTimes(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setG10Impact(ParaserUtil.byteArrayToInt4(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_4;
        gaitPostureData.setG10ImpactTimes(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setKneeLoad(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        index += BYTE_LENGTH_2;
        gaitPostureData.setPlatformTime(ParaserUtil.byteArrayToInt2(offset + index, gaitPostureArray));
        // A single entry per record; the list never holds more than one.
        gaitPostureDataList.add(gaitPostureData);
        gaitPostureDataArray.setGaitPostureDataList(gaitPostureDataList);
    }

    /**
     * Unsigned, so a raw byte of 0xFF gives 255 rather than -1.
     */
    private static int procHrData(byte[] data) {
        return ParaserUtil.byte2UnsignedInt(0, data);
    }

    /**
     * Reads a 4-byte value at 0 and an unsigned byte at 4, so it needs 5 bytes, which the caller's
     * length > 4 check ensures; later bytes are ignored.
     */
    private static HrData procHrData2(byte[] containData) {
        return new HrData(ParaserUtil.byteArrayToInt4(0, containData),
            ParaserUtil.byte2UnsignedInt(BYTE_LENGTH_4, containData));
    }

    /**
     * Needs an 8-byte timestamp, a 4-byte lead and 50 four-byte samples: 12 + 50 * 4 = 212 bytes.
     * Shorter input returns null; longer input decodes only the first 50 samples.
     */
    private static EcgInfo procEcgInfo(byte[] data) {
        if (data.length < BYTE_LENGTH_12 + oneSetEcgLength * BYTE_LENGTH_4) {
            return null;
        }
        EcgInfo ecg = new EcgInfo();
        int offset = 0;
        // The timestamp and the lead take the first 12 bytes; samples start at byte 12.
        ecg.setEcgTimeStamp(ParaserUtil.hex_to_dec8(offset, data));
        offset += 8;
        ecg.setLead(ParaserUtil.byteArrayToInt4(offset, data));
        offset += BYTE_LENGTH_4;
        DeviceInfo deviceInfo = DeviceManagerService.getInstance().getCurrentDeviceInfo();
        int[] contentData = new int[oneSetEcgLength];
        for (int i = 0; i < oneSetEcgLength; i++) {
            // HUAWEI WATCH GT 2 Pro设备按整型解析，其他按浮点解析
            if (deviceInfo.getDeviceName().contains("HUAWEI WATCH GT 2 Pro-")) {
                // Integer branch: the 4-byte word is taken as an int directly.
                contentData[i] = ParaserUtil.byteArrayToInt4(offset, data);
            } else {
                // The cast truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3.
                contentData[i] = (int) ParaserUtil.getFloat(offset, data);
            }
            offset += 4;
        }
        ecg.setEcgData(contentData);
        return ecg;
    }

    /**
     * Fixed 6-byte layout, a 4-byte value at 0 and a 2-byte value at 4, matching the caller's
     * exact-length check.
     */
    private static RealTimeSpo2Data procSpo2RawData(byte[] rawData) {
        return new RealTimeSpo2Data(ParaserUtil.byteArrayToInt4(0, rawData),
            ParaserUtil.byteArrayToInt2(BYTE_LENGTH_4, rawData));
    }

    /**
     * Reads exactly 50 bytes: time at 0 to 3, motion state at 4 to 7, RRI values at 8 to 35 and
     * SQI values at 36 to 49. The caller ensures at least 50 bytes, and anything beyond is not
     * read.
     */
    private static RRIData procRRIData(byte[] rawData) {
        RRIData data = new RRIData();
        int offset = 0;
        data.setRriTime(ParaserUtil.byteArrayToInt4(offset, rawData));
        offset += 4;
        int[] rriMotionState = new int[4];
        for (int i = 0; i < 4; i++) {
            rriMotionState[i] = ParaserUtil.byte2UnsignedInt(offset, rawData);
            offset += 1;
        }
        data.setRriMotionState(rriMotionState);
        int[] rriVale = new int[14];
        for (int i = 0; i < 14; i++) {
            rriVale[i] = ParaserUtil.byteArrayToInt2(offset, rawData);
            offset += 2;
        }
        data.setRriValue(rriVale);

        int[] sqiValue = new int[14];
        for (int i = 0; i < 14; i++) {
            sqiValue[i] = ParaserUtil.byte2UnsignedInt(offset, rawData);
            offset += 1;
        }
        data.setSqiValue(sqiValue);
        return data;
    }

    /**
     * The first two bytes are a declared length that must not exceed the payload, and at least 22
     * bytes are needed. The 8-byte timestamp sits at 2, and three 4-byte readings at 10, 14 and 18
     * are divided by 100: a raw 3650 becomes 36.5.
     */
    private static void processTemperatureData(TemperatureData temperatureData, byte[] tempDataArray) {
        // On rejection the object keeps its default values; the caller still stores it.
        if (tempDataArray.length < 22 || ParaserUtil.byteArrayToInt2(0, tempDataArray) > tempDataArray.length) {
            return;
        }
        temperatureData.setTimeStamp(ParaserUtil.hex_to_dec8(2, tempDataArray));
        temperatureData.setSkinTemperature(ParaserUtil.byteArrayToInt4(10,
            tempDataArray) / (float) 100);
        temperatureData.setMainBoardTemperature(ParaserUtil.byteArrayToInt4(14,
            tempDataArray) / (float) 100);
        temperatureData.setAmbientTemperature(ParaserUtil.byteArrayToInt4(18,
            tempDataArray) / (float) 100);
    }

    /**
     * Same declared-length check with a 30-byte minimum. After the timestamp at 2, five 4-byte
     * values at 10, 14, 18, 22 and 26 are each divided by 100, the status included: a raw 100
     * becomes 1.0.
     */
    private static void processContinuousTemperatureData(ContinuousTemperatureData temperatureData, byte[] tempDataArray) {
        if (tempDataArray.length < 30 || ParaserUtil.byteArrayToInt2(0, tempDataArray) > tempDataArray.length) {
            return;
        }
        temperatureData.setTimeStamp(ParaserUtil.hex_to_dec8(2, tempDataArray));
        temperatureData.setBodyTemperature(ParaserUtil.byteArrayToInt4(10,
            tempDataArray) / (float) 100);
        temperatureData.setSkinTemperature(ParaserUtil.byteArrayToInt4(14,
            tempDataArray) / (float) 100);
        temperatureData.setAmbientTemperature(ParaserUtil.byteArrayToInt4(18,
            tempDataArray) / (float) 100);
        temperatureData.setResrve(ParaserUtil.byteArrayToInt4(22,
            tempDataArray) / (float) 100);
        temperatureData.setMeasureStatus(ParaserUtil.byteArrayToInt4(26,
            tempDataArray) / (float) 100);
    }

    /**
     * Counts set bits in one byte. The shift acts on the sign-extended int, but only bits 0 to 7
     * are tested: 0x85 has bits 0, 2 and 7 set, giving 3.
     */
    private static int getCount(byte b) {
        int countValue = 0;

        for (int i = 0; i < 8; i++) {
            if(((b >> i) & 0x1) == 1) {
                countValue++;
            }
        }
        return countValue;
    }

}
