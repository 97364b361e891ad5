/*
 * A singleton device service for service id 0x19 that turns incoming heart-rate frames into
 * callbacks. Unsolicited frames reach dispatchPassiveData, which reads the command id from the
 * second byte. It hands 0x03 frames to HeartRateUnpackage.getHeartRateInfo and the registered
 * heart-rate callback, and 0x05 frames to getRRiRealTimeData and the RRI callback. Replies to
 * command 0x01, the id that setHeartRateReportStatus sends with, are decoded in convert. The two
 * callback fields are set and cleared under one lock, and when no callback is registered a
 * matching frame is acknowledged and dropped.
 */
package com.huawei.hiresearch.sensorprosdk.service.heartrate;

import com.huawei.hiresearch.sensorprosdk.datatype.heart.HeartRateInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RealTimeRriData;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.util.List;

public class HeartRateService extends SensorBaseService {
    private static final String TAG = "HeartRateService";

    private static final int SERVICE_ID_RRI_SERVICE = 0x19;

    private static HeartRateService instance;

    /**
     * Shared by all four register and unregister methods, so changes to either callback field
     * never interleave.
     */
    private static Object registerLock = new Object();

    private IBaseResponseCallback<List<HeartRateInfo>> heartCallback = null;

    private IBaseResponseCallback<RealTimeRriData> rriRateCallback = null;

    private HeartRateService() {
        super(SERVICE_ID_RRI_SERVICE);
    }

    /**
     * get HeartRateService instance
     *
     * @return HeartRateService
     */
    public static synchronized HeartRateService getInstance() {
        // The check runs under the class lock taken by synchronized, so concurrent first calls end
        // up sharing one instance and one pair of callback fields.
        if (instance == null) {
            instance = new HeartRateService();
        }
        return instance;
    }

    @Override
    public boolean dispatchPassiveData(byte[] data) {
        // At least two bytes are needed because the command id is data[1]; null or one-byte frames
        // are reported as not handled.
        if (null == data || data.length <= 1) {
            return false;
        }

        LogUtils.debug(TAG, "receive,data commandId= " + data[1]);
        switch (data[1]) {
            case 0x03: {
                if (heartCallback != null) {
                    int errorCode = UnPackageUtils.getBTErrorCode(data);
                    // Parsing and the callback both run inside the try, so an exception from
                    // either is logged instead of escaping to the caller of dispatchPassiveData.
                    try {
                        // 100000 is the success code; any other code from getBTErrorCode goes to
                        // the callback with a null payload, and the frame body is not parsed.
                        if (errorCode != 100000) {
                            heartCallback.onResponse(errorCode, null);
                        } else {
                            ReturnObject<List<HeartRateInfo>> heartRate = HeartRateUnpackage.getHeartRateInfo(data);
                            heartCallback.onResponse(heartRate.getErrorCode(), heartRate.getReturnObject());
                        }
                    } catch (Exception ex) {
                        LogUtils.error(TAG, "heartCallback onResponse error=" + ex.getMessage());
                    }
                }
            }
            break;
            // Command 0x04 is accepted and ignored: it returns true and invokes no callback.
            case 0x04:
                break;
            case 0x05: {
                if (rriRateCallback != null) {
                    int errorCode = UnPackageUtils.getBTErrorCode(data);
                    try {
                        if (errorCode != 100000) {
                            rriRateCallback.onResponse(errorCode, null);
                        } else {
                            // Uses the same success check as 0x03, but getRRiRealTimeData returns
                            // 100000 for any frame whose TLV tree can be built.
                            ReturnObject<RealTimeRriData> realTimeRriData = HeartRateUnpackage.getRRiRealTimeData(data);
                            rriRateCallback.onResponse(realTimeRriData.getErrorCode(), realTimeRriData.getReturnObject());
                        }
                    } catch (Exception ex) {
                        LogUtils.error(TAG, "rriRateCallback onResponse error=" + ex.getMessage());
                    }
                }
            }
            break;
            // Unknown command ids return false, while known ids return true even when no callback
            // is registered.
            default:
                return false;
        }
        return true;
    }

    @Override
    public ReturnObject convert(int operateId, byte[] data) {
        LogUtils.debug(TAG, "getResult(): " + HEXUtils.byteToHex(data));
        if (null == data || data.length <= 1) {
            return null;
        }
        LogUtils.debug(TAG, "receive,data commandId= " + data[1]);
        switch (data[1]) {
            // Only command 0x01 is decoded, with the error code and payload from
            // UnPackageUtils.getResult copied into a new ReturnObject; every other id, and null or
            // short data, gives null.
            case 0x01: {
                ReturnObject object = UnPackageUtils.getResult(data);
                return new ReturnObject<>(object.getErrorCode(), object.getReturnObject());
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Set up the heart rate measurement function
     * @param type    report status sent to the device
     * @param iBaseResponseCallback  callBack
     */
    public void setHeartRateReportStatus(int type, IBaseResponseCallback<String> iBaseResponseCallback) {
        // The payload is one TLV written as hex: tag 0x01, the length part computed for one byte,
        // then type, sent under command id 0x01.
        sendDeviceCommand(0x01, HEXUtils.intToHex(0x01) + HEXUtils.getTotalLengthHex(0x01) + HEXUtils.intToHex(type),
                iBaseResponseCallback);
    }

    /**
     * register HR receive callback
     * @param heartRateCallback HR callback
     */
    public void registerNotificationHRCallback(IBaseResponseCallback<List<HeartRateInfo>> heartRateCallback) {
        synchronized (registerLock) {
            // Replaces any earlier heart-rate callback; passing null has the same effect as
            // unregistering.
            this.heartCallback = heartRateCallback;
        }
    }

    /**
     * unregister HR callback
     */
    public void unRegisterNotificationHRCallback() {
        synchronized (registerLock) {
            this.heartCallback = null;
        }
    }

    /**
     * register RRi receive callback
     * @param rriCallback RRi callback
     */
    public void registerNotificationRRiCallback(IBaseResponseCallback<RealTimeRriData> rriCallback) {
        synchronized (registerLock) {
            this.rriRateCallback = rriCallback;
        }
    }

    /**
     * unregister RRi callback
     *
     * @param rriCallback unused
     */
    public void unRegisterNotificationRRiCallback(IBaseResponseCallback rriCallback) {
        synchronized (registerLock) {
            this.rriRateCallback = null;
        }
    }
}
