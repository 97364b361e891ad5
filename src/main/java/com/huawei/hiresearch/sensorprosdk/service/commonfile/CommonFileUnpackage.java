/*
 * Turns raw device reply bytes into file-transfer objects. Each byte-array entry point renders the
 * bytes as a hex string, drops its first four hex characters, and hands the rest to TLVUtils,
 * which builds a TLV list that is then read tag by tag. File names come from a semicolon-separated
 * string, while file info and transfer parameters come from numeric tags mapped onto setter calls.
 * Apply-data packets are instead split into a fixed eight-byte header plus a payload. The single
 * shared instance holds no fields, so its methods may be called in any order.
 */
package com.huawei.hiresearch.sensorprosdk.service.commonfile;

import com.huawei.hiresearch.sensorprosdk.datatype.transfer.CommonFileTransferActiveReport;
import com.huawei.hiresearch.sensorprosdk.utils.CommonUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.util.ArrayList;
import java.util.List;

public class CommonFileUnpackage {
    private static final String TAG = "CommonFileUnpackage";

    /**
     * Filled lazily by getInstance and then reused for every later call.
     */
    private static CommonFileUnpackage unPackageCommand;

    private CommonFileUnpackage() {
    }

    /**
     * instance.
     *
     * @return CommonFileUnpackage
     */
    public static CommonFileUnpackage getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (unPackageCommand == null) {
            unPackageCommand = new CommonFileUnpackage();
        }
        return unPackageCommand;
    }

    /**
     * 将查询到的所有FileName解析.
     */
    public List<String> unGetFileName(byte[] data) throws Exception {
        List<String> lis = new ArrayList<>();
        LogUtils.verbase(TAG, "unGetFileName enter...");
        String fileNameHexStr = HEXUtils.byteToHex(data);
        int commandIdMainLength = 4;
        // Parsing starts after the first four hex characters, so the TLV parser never sees them.
        fileNameHexStr = fileNameHexStr.substring(commandIdMainLength, fileNameHexStr.length());
        // 获取文件名
        TLVFather tmpTlv = TLVUtils.builderTlvList(fileNameHexStr);
        String[] iFileName = unTLVFileName(tmpTlv);
        // unTLVFileName returns null when no TLV had a value, and that case yields an empty list
        // rather than null.
        if (iFileName != null) {
            for (int i = 0; i < iFileName.length; i++) {
                lis.add(iFileName[i]);
            }
        }
        return lis;
    }

    /**
     * 解析TLV中以分号分隔的文件名.
     *
     * @param tmpTlv TLV数据
     * @return 文件名数组, 无数据时为null
     */
    public static String[] unTLVFileName(TLVFather tmpTlv) {
        // 解析TLV文件名字
        String[] fileName = null;
        String value;
        // Every TLV is visited, but fileName is overwritten each time, so when several TLVs carry
        // a value only the names from the last one are returned.
        List<TLV> tlvs = tmpTlv.tlvs;
        for (int i = 0; i < tlvs.size(); i++) {
            TLV tlv = tlvs.get(i);
            value = tlv.getValue();
            if (value != null) {
                value = HEXUtils.hexToString(value);
                // For example, a decoded value "a.bin;b.bin" gives {"a.bin", "b.bin"};
                // String.split drops trailing empty strings, so "a.bin;" gives just {"a.bin"}.
                fileName = value.split(";");
            }
        }
        return fileName;
    }

    /**
     * 解析文件的基本信息.
     */
    public CommonFileInfo unCommonFileInfo(byte[] data) throws TLVException {
        LogUtils.verbase(TAG, "unCommonFileInfo enter...");
        String fileInfo = HEXUtils.byteToHex(data);
        int commandIdMainLength = 4;
        fileInfo = fileInfo.substring(commandIdMainLength, fileInfo.length());
        TLVFather tmpTlv = TLVUtils.builderTlvList(fileInfo);
        return unCommonFileInfo(tmpTlv);
    }

    /**
     * 获取单个.
     *
     * @param tmpTlv TLV数据
     * @return CommonFileInfo
     */
    public CommonFileInfo unCommonFileInfo(TLVFather tmpTlv) {
        // 需要返回给APP层的Value
        CommonFileInfo commonFileInfo = new CommonFileInfo();
        // 解析TLV
        int tag;
        String value;
        List<TLV> tlvs = tmpTlv.tlvs;
        // A null or empty TLV list returns a CommonFileInfo holding only whatever its constructor
        // sets.
        if ((tlvs != null) && (tlvs.size() > 0)) {
            for (TLV tlv : tlvs) {
                // Tags are read as hex, so tag "04" maps to case 4 (file size); unknown tags fall
                // to default and are ignored, and a non-hex tag throws NumberFormatException.
                tag = Integer.parseInt(tlv.getTag(), 16);
                value = tlv.getValue();
                switch (tag) {
                    // 文件名
                    case 1:
                        value = HEXUtils.hexToString(value);
                        commonFileInfo.setFileName(value);
                        break;
                    // 文件类型
                    case 2:
                        // Numeric values are parsed as hex ints, so "0100" becomes 256; a value
                        // above 7FFFFFFF, such as "FFFFFFFF", does not fit an int, and
                        // Integer.parseInt throws.
                        commonFileInfo.setFileType(Integer.parseInt(value, 16));
                        break;
                    // 文件id
                    case 3:
                        commonFileInfo.setFileId(Integer.parseInt(value, 16));
                        break;
                    // 文件大小
                    case 4:
                        commonFileInfo.setFileSize(Integer.parseInt(value, 16));
                        break;
                    default:
                        break;
                }
            }
        }
        return commonFileInfo;
    }

    /**
     * getComonFileParamter.
     *
     * @param data data
     * @return CommonFileParameters
     */
    public CommonFileParameters getComonFileParamter(byte[] data) throws TLVException {
        LogUtils.verbase(TAG, "unCommonFileInfo enter...");
        String hexStr = HEXUtils.byteToHex(data);
        int commandIdMainLength = 4;
        hexStr = hexStr.substring(commandIdMainLength, hexStr.length());
        TLVFather tlvFather = TLVUtils.builderTlvList(hexStr);
        CommonFileParameters commonFileParameters = new CommonFileParameters();
        // 解析TLV
        int tag;
        String value;
        List<TLV> tlvs = tlvFather.tlvs;
        // Uses the same tag-by-tag decoding as unCommonFileInfo but with its own tag numbering:
        // here tag 1 is the file id rather than the file name.
        if ((tlvs != null) && (tlvs.size() > 0)) {
            for (TLV tlv : tlvs) {
                tag = Integer.parseInt(tlv.getTag(), 16);
                value = tlv.getValue();
                switch (tag) {
                    // 文件id
                    case 1:
                        commonFileParameters.setFileId(Integer.parseInt(value, 16));
                        break;
                    // 设备等待超时
                    case 2:
                        commonFileParameters.setDeviceWaitTimeout(Integer.parseInt(value, 16));
                        break;
                    // 传输单元大小
                    case 3:
                        commonFileParameters.setTransferUnitSize(Integer.parseInt(value, 16));
                        break;
                    // 最大申请数据大小
                    case 4:
                        commonFileParameters.setMaxApplyDataSize(Integer.parseInt(value, 16));
                        break;
                    // 传输加密状态
                    case 5:
                        commonFileParameters.setTransferEncrptStatus(Integer.parseInt(value, 16));
                        break;
                    default:
                        break;
                }
            }
        }
        return commonFileParameters;
    }

    /**
     * 处理从手表接收到的ApplyData.
     *
     * @param data 接收到的数据
     * @return CommonFileTransferActiveReport
     */
    public CommonFileTransferActiveReport unApplyDataFromDevice(byte[] data) {
        byte[] head;
        byte[] valueData;
        CommonFileTransferActiveReport commonFileTransferActiveReport = null;
        LogUtils.info(TAG, "AckAndFileTransferActiveReport enter... data.length = " + data.length);
        // Packets of eight bytes or fewer return null, so callers must handle a null report.
        if (data.length > 8) {
            int headByteNum = 8;
            head = new byte[headByteNum];
            valueData = new byte[data.length - headByteNum];
            // The first eight bytes form the header handed on as hex; everything after them is
            // passed through untouched as the payload.
            System.arraycopy(data, 0, head, 0, head.length);
            System.arraycopy(data, headByteNum, valueData, 0, valueData.length);
            String hexString = HEXUtils.byteToHex(head);
            // Skips the first four hex characters of the header; unApplyData then reads the next
            // twelve: file id (2), offset (8) and packet index (2).
            commonFileTransferActiveReport = unApplyData(hexString.substring(4, hexString.length()), valueData);
        }
        return commonFileTransferActiveReport;
    }

    private CommonFileTransferActiveReport unApplyData(String hexString, byte[] value) {
        LogUtils.info(TAG, "unApplyData ,hexString.length() =  " + hexString);
        CommonFileTransferActiveReport commonFileTransferActiveReport = new CommonFileTransferActiveReport();
        // 文件id
        String str = hexString.substring(0, 2);
        int fileId = Integer.parseInt(str, 16);
        // 偏移量
        if (CommonUtils.getIsSupportHichain3() || CommonUtils.getIsSupportHichainLite()) {
            str = hexString.substring(2, 10);
        } else {
            str = hexString.substring(8, 10) + hexString.substring(6, 8) + hexString.substring(4, 6) + hexString.substring(2, 4);
        }
        // Parsed as a long, so offsets up to FFFFFFFF (4294967295) fit without overflow.
        long fileOffset = Long.parseLong(str, 16);
        // 数据包序号
        str = hexString.substring(10, 12);
        int index = Integer.parseInt(str, 16);
        // Anything past the index is only logged; the report's value is the payload bytes passed
        // in, not this string.
        str = hexString.substring(12, hexString.length());
        LogUtils.info(TAG, "unApplyData ,fileId = " + fileId + "; fileOffset = " + fileOffset + "; psn = " + index
            + "; value = " + str);
        commonFileTransferActiveReport.setFileId(fileId);
        commonFileTransferActiveReport.setOffset(fileOffset);
        commonFileTransferActiveReport.setIndex(index);
        commonFileTransferActiveReport.setValue(value);
        return commonFileTransferActiveReport;
    }
}
