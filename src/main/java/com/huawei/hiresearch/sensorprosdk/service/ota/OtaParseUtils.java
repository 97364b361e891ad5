/*
 * Decodes OTA reply frames. Each method hex-encodes the frame, drops its first two bytes (four hex
 * characters) and splits the rest into one layer of TLVs with TLVUtils. It then reads the tags it
 * knows as hexadecimal numbers and ignores unknown tags. A frame of two bytes or fewer, or a body
 * that TLVUtils rejects with TLVException, gives the method's failure value: code 500001 with
 * null, null, or 0 for getValidResult.
 */
package com.huawei.hiresearch.sensorprosdk.service.ota;

import com.huawei.hiresearch.sensorprosdk.datatype.ota.OtaParameter;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.ota.domain.RecFileInfo;
import com.huawei.hiresearch.sensorprosdk.service.ota.domain.ReceivePackageInfo;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;

import java.util.List;

/**
 * Ota 解析命令工具类
 */
public class OtaParseUtils {

    /**
     * 获取手镯允许传输数据的允许校验结果
     * @param originalData 原始数据
     * @return 手镯允许传输数据的允许校验结果
     */
    public static ReturnObject<Integer> getAllowParameter(byte[] originalData) {
        String originalString = HEXUtils.byteToHex(originalData);
        try {
            // Four or fewer hex characters means the frame has no bytes beyond its two-byte
            // header.
            if (4 < originalString.length()) {
                String result = originalString.substring(4,
                        originalString.length());
                List<TLV> tlvs = TLVUtils.builderOneLayerTLV(result);
                for (TLV tlv : tlvs) {
                    int tagValue = Integer.parseInt(tlv.getTag(), 16);
                    String value = tlv.getValue();
                    // The first tag 4 wins. A value of "0A" returns 10 with code 100000, and a
                    // body without tag 4 returns 0 with code 100000.
                    if(tagValue == 4){
                        return new ReturnObject<>(100000,Integer.parseInt(value, 16));
                    }
                }
                return new ReturnObject<>(100000,0);
            }
        }catch (TLVException e) {
            // 解析失败，返回错误结果
        }
        return new ReturnObject<>(500001, null);
    }

    /**
     * 获取手镯允许传输数据的参数信息
     * @param originalData 原始数据
     * @return 手镯允许传输数据的参数信息
     */
    public static ReturnObject<OtaParameter> getOtaParameter(byte[] originalData) {
        String originalString = HEXUtils.byteToHex(originalData);
        try {
            if (4 < originalString.length()) {
                String result = originalString.substring(4,
                        originalString.length());
                OtaParameter otaParameter = new OtaParameter();
                // TLVUtils.setTlvValueList maps the tags onto the OtaParameter fields. This method
                // only strips the header and wraps the result with code 100000.
                TLVUtils.setTlvValueList(result,otaParameter);
                return new ReturnObject<>(100000,otaParameter);
            }
        }catch (TLVException e) {
            // 解析失败，返回错误结果
        }
        return new ReturnObject<>(500001, null);
    }

    /**
     * 获取升级包信息过程中已接收到的升级文件的信息
     * @param originalData 原始数据
     * @return 手镯已经收到正确的升级文件的信息
     */
    public static ReceivePackageInfo getReceivePackageInfo(byte[] originalData) {
        String originalString = HEXUtils.byteToHex(originalData);
        try {
            if (4 < originalString.length()) {
                String result = originalString.substring(4,
                        originalString.length());
                List<TLV> tlvs = TLVUtils.builderOneLayerTLV(result);
                ReceivePackageInfo receivePackageInfo = new ReceivePackageInfo();
                for (TLV tlv : tlvs) {
                    int tagValue = Integer.parseInt(tlv.getTag(), 16);
                    String value = tlv.getValue();
                    // Tag 1 holds the valid package size and tag 2 the received size. Both are
                    // parsed as long, so 32-bit sizes at or above 0x80000000 still fit. A repeated
                    // tag overwrites the earlier value.
                    switch (tagValue) {
                        case 1:
                            receivePackageInfo.setPackageValidSize(Long.parseLong(value, 16));
                            break;
                        case 2:
                            receivePackageInfo.setReceivedFileSize(Long.parseLong(value, 16));
                            break;
                        default:
                            break;
                    }
                }
                return receivePackageInfo;
            }
        }catch (TLVException e) {
            // 解析失败，返回null
        }
        return null;
    }

    /**
     * 获取手镯已经收到正确的升级文件的信息，包括文件的bitmap信息.
     * @param originalData 原始数据
     * @return  手镯已经收到正确的升级文件的信息，包括文件的bitmap信息.
     */
    public static RecFileInfo getRecFileInfo(byte[] originalData) {
        String originalString = HEXUtils.byteToHex(originalData);
        try {
            if (4 < originalString.length()) {
                String result = originalString.substring(4,
                        originalString.length());
                List<TLV> tlvs = TLVUtils.builderOneLayerTLV(result);
                RecFileInfo recFileInfo = new RecFileInfo();
                for (TLV tlv : tlvs) {
                    int tagValue = Integer.parseInt(tlv.getTag(), 16);
                    String value = tlv.getValue();
                    // Offset and length are parsed as int, so each must be at most 0x7FFFFFFF; a
                    // larger value makes Integer.parseInt throw NumberFormatException, which the
                    // TLVException handler does not catch. Tag 3's value is kept as raw bytes for
                    // the bitmap.
                    switch (tagValue) {
                        case 1:
                            recFileInfo.setFileOffset(Integer.parseInt(value, 16));
                            break;
                        case 2:
                            recFileInfo.setFileLength(Integer.parseInt(value, 16));
                            break;
                        case 3:
                            recFileInfo.setFileApplyBitmap(HEXUtils.hexToBytes(value));
                            break;
                        default:
                            break;
                    }
                }
                return recFileInfo;
            }
        }catch (TLVException e) {
            // 解析失败，返回null
        }
        return null;
    }

    /**
     * 获取校验结果
     *
     * @param originalData 原始数据
     * @return 校验结果，无结果或解析失败时为 0
     */
    public static int getValidResult(byte[] originalData) {
        String originalString = HEXUtils.byteToHex(originalData);
        int result = 0;
        try {
            if (4 < originalString.length()) {
                String result0 = originalString.substring(4,
                        originalString.length());
                List<TLV> tlvs = TLVUtils.builderOneLayerTLV(result0);
                for (TLV tlv : tlvs) {
                    int tagValue = Integer.parseInt(tlv.getTag(), 16);
                    String value = tlv.getValue();
                    // Returns the first tag 1 value. A short frame, a body that fails to parse and
                    // a body with no tag 1 all return 0, the same as a reported result of 0.
                    switch (tagValue) {
                        case 1:
                            return Integer.parseInt(value, 16);
                        default:
                            break;
                    }
                }
                return result;
            }
        }catch (TLVException e) {
            // 解析失败，返回默认结果
        }
        return result;
    }
}
