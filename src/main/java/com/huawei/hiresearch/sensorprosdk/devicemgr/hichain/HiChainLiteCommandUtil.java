package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

import com.huawei.hiresearch.sensorprosdk.encrypt.EncryptUtil;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.nio.charset.StandardCharsets;

public class HiChainLiteCommandUtil {
    /** The error code of the device's key reply; 100000 when it accepted the key. */
    public static int resolveWearDeviceKey(byte[] packageVo) {
        if (packageVo == null || packageVo.length < 2) {
            return 500001;
        }
        return UnPackageUtils.getBTErrorCode(packageVo);
    }

    /** The link key used from now on: the first half of SHA-256 over the stored key, as hex. */
    public static String getThisKey(String key) {
        return HEXUtils.byteToHex(EncryptUtil.sha256FirstHalf(key.getBytes(StandardCharsets.UTF_8)));
    }
}
