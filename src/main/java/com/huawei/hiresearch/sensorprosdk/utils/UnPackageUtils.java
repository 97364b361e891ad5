/*
 * Reads device responses: the bytes are converted to a hex string, the first four characters are
 * dropped as the command head, and the rest is parsed as a TLV tree with TLVUtils.builderTlvList.
 * The error code is the hex value of a top-level tag 0x7F, and when several appear the last one
 * wins. 100000 stands for success, and 500001 is returned when the payload cannot be parsed.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.util.List;

public class UnPackageUtils {

    private static final int COMMAND_HEAD_LENGTH = 4;

    private static final String TAG = "UnPackageUtils";

    private static final byte ERROR_TYPE = 0x7F;

    /**
     * Returns the 0x7F tag's value as the result, or 0 when no such tag exists. Input whose hex
     * form has four or fewer characters, or that fails to parse, returns 500001. Tags nested under
     * high-bit parents are not examined.
     */
    public static ReturnObject getResult(byte[] bt) {
        String str = HEXUtils.byteToHex(bt);
        if (COMMAND_HEAD_LENGTH < str.length()) {
            String substring = str.substring(COMMAND_HEAD_LENGTH, str.length());
            try {
                TLVFather tlvObject = TLVUtils.builderTlvList(substring);
                List<TLV> tlVS = tlvObject.tlvs;
                int result = 0;
                for (TLV tlv : tlVS) {
                    if (Integer.parseInt(tlv.getTag(), 16) == ERROR_TYPE) {
                        result = Integer.parseInt(tlv.getValue(), 16);
                    }
                }
                return new ReturnObject(result, null);
            } catch (TLVException e) {
                LogUtils.error(TAG, "getResult code= " + HEXUtils.byteToHex(bt));
                return new ReturnObject(500001, null);
            }
        } else {
            return new ReturnObject(500001, null);
        }
    }

    /**
     * Looks for an error only when the array has more than four bytes, bt[2] is 0x7F and bt[3] is
     * 4; every other input counts as success. Parse failures map to 500001.
     */
    public static int getBTErrorCode(byte[] bt) {
        // 判断蓝牙回传错误码
        if (bt.length > 4 && ERROR_TYPE == bt[2] && 4 == bt[3]) {
            int code;
            try {
                code = getErrorCode(bt);
            } catch (TLVException exception) {
                LogUtils.error(TAG, "getBTErrorCode error code= " + HEXUtils.byteToHex(bt));
                return 500001;
            }
            //未取到时默认是成功
            if (code != 100000) {
                return code;
            } else {
                return 100000;
            }
        } else {
            //蓝牙错误码长度小于五，或者错误码不等于0X7F,表示成功
            return 100000;
        }
    }

    /**
     * bt must convert to at least four hex characters, or the substring throws; a missing 0x7F tag
     * yields 100000.
     */
    public static int getErrorCode(byte[] bt) throws TLVException {
        LogUtils.debug(TAG, "Enter getErrorCode()");
        String strDemo = HEXUtils.byteToHex(bt);
        String onePayload = strDemo.substring(COMMAND_HEAD_LENGTH, strDemo.length());
        TLVFather father = TLVUtils.builderTlvList(onePayload);
        int errorCode = 100000;
        if (father != null) {
            errorCode = unTLVGetErrorCode(father);
            LogUtils.verbase(TAG, "Error Code:" + errorCode);
            return errorCode;
        }
        return 100000;
    }

    //获取payload中的错误原因
    public static int unTLVGetErrorCode(TLVFather father) {
        // Scans top-level leaves only and reads the value as hex, so "0000000A" gives 10; a later
        // 0x7F tag replaces an earlier one.
        List<TLV> tlVS = father.tlvs;
        int resultCode = 100000;
        int size = tlVS.size();
        for (int i = 0; i < size; i++) {
            String value = tlVS.get(i).getValue();
            if (Integer.parseInt(tlVS.get(i).getTag(), 16) == ERROR_TYPE) {
                resultCode = Integer.parseInt(value, 16);
            }
        }
        return resultCode;
    }

}
