/*
 * Sends switch and clear requests for Osa collection under command 1, each as a TLV hex payload,
 * through an eagerly built singleton. Each reply is reported only by the error code read from the
 * frame.
 */
package com.huawei.hiresearch.sensorprosdk.service.osa;

import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.capacity.CapacityConstants;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

/**
 * Osa 数据服务类
 */
public class OsaService extends SensorBaseService {

    private static final String TAG = "OsaService";
    private static OsaService instance = new OsaService();

    private OsaService() {
        super(CapacityConstants.SERVICE_ID_GENERAL_FILE_OSA);
    }

    public static OsaService getInstance() {
        return instance;
    }

    @Override
    public ReturnObject convert(int type, byte[] result) {
        // A frame longer than one byte yields the code from UnPackageUtils.getBTErrorCode with an
        // empty string; a shorter frame gives code 500001 and null.
        if (result.length > 1) {
            int code = UnPackageUtils.getBTErrorCode(result);
            // 错误码检测，正确性检测，并处理数据
            return new ReturnObject<>(code, "");
        } else {
            // 错误
            return new ReturnObject<>(500001, null);
        }
    }

    /**
     * 开启或者关闭osa数据采集
     *
     * @param isOsaOpen 0-关闭，1-开启
     * @param tICallBack 回调结果
     */
    public void setOsaSwitch(int isOsaOpen,IBaseResponseCallback<String> tICallBack){
        // Tag 1, length 1, value isOsaOpen.
        String rateData = HEXUtils.intToHex(0x01) + HEXUtils.intToHex(0x01)
                + HEXUtils.intToHex(isOsaOpen);
        sendDeviceCommand(1, rateData, tICallBack);
    }

    /**
     * 清除osa数据
     * @param tICallBack  回调结果
     */
    public void clearOsaData(IBaseResponseCallback<String> tICallBack){
        // Tag 1 and length 1 with no value byte, under the same command 1 as setOsaSwitch.
        String rateData = HEXUtils.intToHex(0x01) + HEXUtils.intToHex(0x01);
        sendDeviceCommand(1, rateData, tICallBack);
    }
}
