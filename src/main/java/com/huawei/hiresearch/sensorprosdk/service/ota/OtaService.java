/*
 * Runs a firmware upgrade of the connected device as a single shared service. beginOtaUpgrade
 * stores the file path and callback, then OtaHandler runs the setup steps one at a time on the
 * shared common thread: parse the file, send the allow-upgrade command, query the transfer
 * parameters, then signal that the app is ready. After that the device drives the transfer through
 * dispatchPassiveData, which handles data requests, progress reports, the final check result and
 * error reports. A 30-second timeout message is armed around each device exchange, and onError and
 * onSuccess both close the file and clear otaUpgrading so a new upgrade can start.
 */
package com.huawei.hiresearch.sensorprosdk.service.ota;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.ota.OtaParameter;
import com.huawei.hiresearch.sensorprosdk.devicemgr.DeviceStatusMonitor;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.OtaUpgradeCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.ota.domain.RecFileInfo;
import com.huawei.hiresearch.sensorprosdk.service.ota.domain.ReceivePackageInfo;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.io.File;

/**
 * 升级服务类
 */
public class OtaService extends SensorBaseService{
    /**
     * 升级服务id
     */
    private static final int OTA_SERVICE_ID = 0x09;


    /**
     * 建立文件索引信息
     */
    private static final int OTA_BUILD_FILEINFO = 1;

    /**
     * 允许升级
     */
    private static final int OTA_ALLOW_OTA_UPGRADE = 2;

    /**
     * 查询数据包参数
     */
    private static final int OTA_QUERY_PARAMETER = 3;

    /**
     * 上传数据包应用等待计时器
     */
    private static final int OTA_APP_READY = 4;

    /**
     * OTA设备返回超时
     */
    private static final int OTA_TIME_OUT = 99;

    /**
     * 服务本地log 标记
     */
    private static final String TAG ="OtaService";

    /**
     * 单例
     */
    private static OtaService instance = new OtaService(OTA_SERVICE_ID);

    /**
     * 获取实例
     *
     * @return OtaService instance
     */
    public static OtaService getInstance() {
        return instance;
    }

    /**
     * 处理ota消息的子线程
     */
    private OtaHandler otaHandler;

    /**
     * 是否正在升级标志
     */
    private boolean otaUpgrading;

    /**
     * 升级文件路径
     */
    private String otaFile;

    /**
     * 升级文件相关信息
     */
    private OtaFileInfo otaFileInfo;

    /**
     * 升级数据包参数
     */
    private OtaParameter otaParameter;

    /**
     * Receives device state changes converted to SensorProDeviceInfo; there is one slot, and each
     * registerOtaListener call replaces it.
     */
    private SensorProDeviceStateCallback deviceStateListener;

    /**
     * Set by each beginOtaUpgrade call; onError and onSuccess report to it only while otaUpgrading
     * is true.
     */
    private OtaUpgradeCallback callback;

    /**
     * Progress state handed to callback.onProgress; it is replaced on each 0x05 report, and its
     * received size is updated as chunks are sent.
     */
    private ReceivePackageInfo packageInfo;

    /**
     * Runs once, for the static instance. Binding the handler to the common thread's looper makes
     * every step and timeout run one after another on that thread.
     */
    private OtaService(int serviceId) {
        super(serviceId);
        otaUpgrading = false;
        packageInfo = new ReceivePackageInfo();
        HandlerThread sensorProCommonThread = ThreadManager.getInstance().getSensorProCommonThread();
        otaHandler = new OtaHandler(sensorProCommonThread);
        DeviceStatusMonitor deviceStatusMonitor = DeviceStatusMonitor.getListener();
        /*注册Ota服务ota状态改变bluetooth监听*/
        deviceStatusMonitor.registerOtaListener(createDeviceListener());
    }

    /**
     * Adapts the monitor's DeviceInfo events for deviceStateListener. Conversion or listener
     * exceptions are caught and logged, so they do not reach the monitor.
     */
    private IBaseResponseCallback<DeviceInfo> createDeviceListener() {

        return new IBaseResponseCallback<DeviceInfo>() {
            @Override
            public void onResponse(int resultCode, DeviceInfo object) {

                if (deviceStateListener != null) {
                    try {
                        /*转换对象，老对象没有整合sensorpro 信息，新对象需要整合所有sensorpro相关信息*/
                        SensorProDeviceInfo sensorProDeviceInfo = createSensorProDeviceInfo(object);
                        deviceStateListener.onResponse(resultCode, sensorProDeviceInfo);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "[Update]:device on response failed,"+e.getMessage());
                    }

                }
            }
        };
    }

    /**
     * Each message runs one step, and each step posts the next one. This gives the order
     * BUILD_FILEINFO, ALLOW_OTA_UPGRADE, QUERY_PARAMETER, APP_READY.
     */
    private class OtaHandler extends Handler {
        public OtaHandler(HandlerThread thread) {
            super(thread.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.info(TAG, "handleMessage msgcode = " + msg.what);
            switch (msg.what) {
                case OTA_BUILD_FILEINFO:
                    otaBuildFileInfo();
                    break;
                case OTA_ALLOW_OTA_UPGRADE:
                    allowOtaUpgrade();
                    break;
                case OTA_QUERY_PARAMETER:
                    exchangeParam();
                    break;
                case OTA_APP_READY:
                    // The timeout is armed before the ready signal. If the device never sends a
                    // 0x03 data request, the upgrade fails after 30 seconds; the first request
                    // re-arms the timeout.
                    otaHandler.sendEmptyMessageDelayed(OTA_TIME_OUT, 30 * 1000);
                    sendAppReady();
                    break;
                // Reached only when 30 seconds pass after the last arming with no removal by a
                // reply.
                case OTA_TIME_OUT:
                    onError(150056);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 注册监听器
     *
     * @param deviceStateListener 待注册的监听器
     */
    public void registerOtaListener(SensorProDeviceStateCallback deviceStateListener) {
        // Passing null stops forwarding, because the adapter checks for null before calling.
        this.deviceStateListener = deviceStateListener;
    }


    /**
     * 开始OTA升级
     *
     * @param otaFile ota文件的路径
     * @param callback ota结果的回调
     */
    public void beginOtaUpgrade(String otaFile, OtaUpgradeCallback callback) {
        // While an upgrade runs, a second call is refused through the new callback. The running
        // upgrade's file and callback stay untouched.
        if (otaUpgrading) {
            callback.onError(150051);
            return;
        }
        otaUpgrading = true;
        this.otaFile = otaFile;
        this.callback = callback;
        // The work continues on the handler thread, so this method returns at once.
        otaHandler.sendEmptyMessage(OTA_BUILD_FILEINFO);
    }

    @Override
    public ReturnObject convert(int cmdID, byte[] writeData) {
        // Arrays shorter than two bytes are rejected before index 1 is read. Byte 1 picks the
        // parser: 0x01 for the allow-command reply, 0x02 for the parameter reply; any other value
        // returns null.
        if (writeData == null || writeData.length <= 1) {
            return null;
        }
        LogUtils.info(TAG, "receive,data=" + HEXUtils.byteToHex(writeData));
        ReturnObject object = null;
        byte type = writeData[1];
        if (type == 0x01) {
            object = OtaParseUtils.getAllowParameter(writeData);
        } else if (type == 0x02) {
            object = OtaParseUtils.getOtaParameter(writeData);
        }
        return object;
    }


    @Override
    public boolean dispatchPassiveData(byte[] writeData) {
        // Handles messages the device sends on its own. The method returns true only for types
        // 0x03, 0x05, 0x06 and 0x07.
        if (writeData == null || writeData.length <= 1) {
            return false;
        }
        LogUtils.info(TAG, "receive,data=" + HEXUtils.byteToHex(writeData));
        byte type = writeData[1];
        if (type == 0x3) {
            RecFileInfo recFileInfo = OtaParseUtils.getRecFileInfo(writeData);
            if (recFileInfo != null) {
                // Data requests that arrive while no upgrade is running are consumed but ignored.
                if (otaUpgrading) {
                    // The request is acknowledged only when the exchanged parameters enable acks.
                    if (otaParameter.getAckenable() == 0x01) {
                        answerRecData(recFileInfo);
                    }
                    otaHandler.removeMessages(OTA_TIME_OUT);
                    // Each request restarts the 30-second window. The timeout therefore measures
                    // idle time between requests, not the length of the whole upgrade.
                    otaHandler.sendEmptyMessageDelayed(OTA_TIME_OUT, 30 * 1000);
                    sendDataToDevice(recFileInfo);
                }
            }
            return true;
        }
        if (type == 0x05) {
            packageInfo = OtaParseUtils.getReceivePackageInfo(writeData);
            File otaFileSDK = new File(otaFile);
            long otaFileLength = otaFileSDK.length();
            // When the local file is missing or empty, its length is 0, so the size reported by
            // the device is kept.
            if (otaFileLength > 0) {
                LogUtils.info(TAG, "set file length:" + otaFileSDK.length());
                // 获取到本地升级文件大小时，以其作为数据包的有效大小
                packageInfo.setPackageValidSize(otaFileSDK.length());
            }
            if (callback != null) {
                if (packageInfo != null) {
                    callback.onProgress(packageInfo);
                }
            }
            return true;
        }
        if (type == 0x06) {
            int result = OtaParseUtils.getValidResult(writeData);
            // A result of 0 is a failure, and any other value is a success. Both paths send the
            // recover command before finishing.
            if (result == 0) {
                recoverWearDevice();
                onError(150054);
            } else {
                recoverWearDevice();
                onSuccess();
            }
            return true;
        }
        if (type == 0x07) {
            int resultCode = UnPackageUtils.getBTErrorCode(writeData);
            // A code of 100000 means no error; any other code aborts the upgrade with the device's
            // code.
            if (resultCode != 100000) {
                onError(resultCode);
            }
            return true;
        }
        return false;
    }

    /**
     * The callback hears only the first failure. Once otaUpgrading is cleared, a later timeout or
     * device error just closes the file again.
     */
    private void onError(int errorCode) {
        otaHandler.removeMessages(OTA_TIME_OUT);
        if (otaFileInfo != null) {
            otaFileInfo.closeQuietly();
        }
        if (otaUpgrading) {
            if (callback != null) {
                callback.onError(errorCode);
            }
        }
        otaUpgrading = false;
    }

    /**
     * Shares onError's close-and-reset path, so a success after a failure produces no second
     * callback.
     */
    private void onSuccess() {
        otaHandler.removeMessages(OTA_TIME_OUT);
        if (otaFileInfo != null) {
            otaFileInfo.closeQuietly();
        }
        if (otaUpgrading) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
        otaUpgrading = false;
    }

    /**
     * Reads and parses the upgrade file. If that fails, the upgrade ends with 150052 before any
     * command is sent.
     */
    private void otaBuildFileInfo() {
        otaFileInfo = new OtaFileInfo(otaFile);
        if (otaFileInfo.buildFileInfo()) {
            otaHandler.sendEmptyMessage(OTA_ALLOW_OTA_UPGRADE);
        } else {
            onError(150052);
        }
    }

    @Override
    public void reportError(int cmdId, int errorCode) {
        if (cmdId == 1) {
            onError(errorCode);
        } else if (cmdId == 2) {
            sendAppNotReady();
            onError(errorCode);
        }
    }

    private void allowOtaUpgrade() {
        if (otaFileInfo != null) {
            // Builds the version field as tag 1, a length byte, then the value. The length is the
            // hex-digit count over two, so 10 hex digits give a length of 5.
            String versionHex = HEXUtils.stringToHex(otaFileInfo.getmFirmwareVersion());
            String version = HEXUtils.intToHex(1)
                    + HEXUtils.intToHex(versionHex.length() / 2)
                    + versionHex;
            // Tag 2 carries the firmware info length as a 2-byte unsigned value. Tag 3 has length
            // 1 and value 2.
            String otaFileSize = HEXUtils.intToHex(2)
                    + HEXUtils.intToHex(2)
                    + HEXUtils.int2Uint16Hex(otaFileInfo.getmFwInfoLength());
            String otaFileType = HEXUtils.intToHex(3)
                    + HEXUtils.intToHex(1)
                    + HEXUtils.intToHex(2);
            String data = version + otaFileSize + otaFileType;
            LogUtils.info(TAG,"5.9.1 " + data);
            // The timeout is armed before the command is sent, and the response callback removes
            // it. A reply of 100000 moves on to the parameter query.
            otaHandler.sendEmptyMessageDelayed(OTA_TIME_OUT, 30 * 1000);
            sendDeviceCommand(0x1, data, new IBaseResponseCallback<Integer>() {
                @Override
                public void onResponse(int resultCode, Integer object) {
                    otaHandler.removeMessages(OTA_TIME_OUT);
                    if (resultCode == 100000) {
                        otaHandler.sendEmptyMessage(OTA_QUERY_PARAMETER);
                    } else {
                        onError(resultCode);
                    }
                }
            });
        } else {
            onError(150052);
        }
    }

    private void exchangeParam() {
        otaHandler.sendEmptyMessageDelayed(OTA_TIME_OUT, 30 * 1000);
        // The empty payload asks for parameters. The stored result supplies the unit size and the
        // ack flag used later during the data transfer.
        sendDeviceCommand(0x2, "", new IBaseResponseCallback<OtaParameter>() {
            @Override
            public void onResponse(int resultCode, OtaParameter object) {
                otaHandler.removeMessages(OTA_TIME_OUT);
                if (resultCode == 100000 && object != null) {
                    otaParameter = object;
                    otaHandler.sendEmptyMessage(OTA_APP_READY);
                } else {
                    sendAppNotReady();
                    onError(resultCode);
                }
            }
        });
    }

    /**
     * The first hex field is the value passed as offset, which sendDataToDevice fills with the
     * package index. The chunk bytes follow it.
     */
    private void sendOtaPackage(int offset, byte[] file) {
        sendDeviceCommand(0x04, HEXUtils.intToHex(offset) + HEXUtils.byteToHex(file));
    }

    /**
     * Command 9 with final value 1 marks the app ready; sendAppNotReady sends the same fields with
     * 0.
     */
    private void sendAppReady() {
        sendDeviceCommand(9,
                HEXUtils.intToHex(1) + HEXUtils.intToHex(1) + HEXUtils.intToHex(1));
    }

    private void sendAppNotReady() {
        sendDeviceCommand(9,
                HEXUtils.intToHex(1) + HEXUtils.intToHex(1) + HEXUtils.intToHex(0));
    }

    private void recoverWearDevice() {
        sendDeviceCommand(0x6, "");
    }

    /**
     * Splits the requested range into chunks of the unit size minus 9 bytes. For example, with
     * unit size 100, length 200 and offset 0, it gives chunks of 91, 91 and 18 bytes at offsets 0,
     * 91 and 182, with indexes 0, 1 and 2.
     */
    private void sendDataToDevice(RecFileInfo recFileInfo) {
        LogUtils.info(TAG, "begin to send Data To Device" + " recFileInfo={" + recFileInfo.toString() + "}");
        byte[] fileApplyBitmap = recFileInfo.getFileApplyBitmap();
        int fileLength = recFileInfo.getFileLength();
        int fileOffset = recFileInfo.getFileOffset();
        int packageIndex = 0;
        while (fileLength > 0) {
            int unitSize;
            if (fileLength > otaParameter.getOtaUnitsize() - 9) {
                unitSize = otaParameter.getOtaUnitsize() - 9;
            } else {
                unitSize = fileLength;
            }
            // 位图为空、索引超出位图判断范围或对应位为0时发送该数据包
            if (fileApplyBitmap == null || packageIndex >= fileApplyBitmap.length * 8
                    || (fileApplyBitmap[packageIndex / 8] & (1 << packageIndex % 8)) == 0) {
                byte[] ids = new byte[unitSize];
                if (otaFileInfo.onRead(fileOffset, ids)) {
                    sendOtaPackage(packageIndex, ids);
                    // The received size is set to the chunk's start offset, not its end.
                    packageInfo.setReceivedFileSize(fileOffset);
                    if (callback != null) {
                        if (packageInfo != null) {
                            callback.onProgress(packageInfo);
                        }
                    }
                } else {
                    // A read failure ends the upgrade and drops the remaining chunks of this
                    // request.
                    onError(150052);
                    return;
                }
            }
            fileOffset = fileOffset + unitSize;
            fileLength = fileLength - unitSize;
            packageIndex++;
        }
    }

    /**
     * The acknowledgement carries three fields: tag 1 with the 4-byte offset, tag 2 with the
     * 4-byte length, and tag 3 with the bitmap. Tag 3 is added only when the bitmap is non-empty,
     * and its length byte is the bitmap's byte count.
     */
    private void answerRecData(RecFileInfo recFileInfo) {
        StringBuilder data = new StringBuilder();
        data.append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(4))
                .append(HEXUtils.int2Uint32Hex(recFileInfo.getFileOffset()))
                .append(HEXUtils.intToHex(2))
                .append(HEXUtils.intToHex(4))
                .append(HEXUtils.int2Uint32Hex(recFileInfo.getFileLength()));
        if (recFileInfo.getFileApplyBitmap() != null && recFileInfo.getFileApplyBitmap().length > 0) {
            String stringHEX = HEXUtils.byteToHex(recFileInfo.getFileApplyBitmap());
            data.append(HEXUtils.intToHex(3))
                    .append(HEXUtils.intToHex((stringHEX.length()) / 2))
                    .append(stringHEX);
        }
        sendDeviceCommand(0x03, String.valueOf(data));
    }

    /**
     * Copies the device fields across. The item type is looked up from the device name using the
     * application context.
     */
    private SensorProDeviceInfo createSensorProDeviceInfo(DeviceInfo deviceInfo) {
        SensorProDeviceInfo sensorProDeviceInfo = new SensorProDeviceInfo();
        sensorProDeviceInfo.setDeviceName(deviceInfo.getDeviceName());
        sensorProDeviceInfo.setDeviceIdentify(deviceInfo.getDeviceIdentify());
        sensorProDeviceInfo.setDeviceConnectState(deviceInfo.getDeviceConnectState());
        sensorProDeviceInfo.setVersion(deviceInfo.getDeviceSoftVersion());
        sensorProDeviceInfo.setProductType(deviceInfo.getProductType());
        sensorProDeviceInfo.setDeviceModel(deviceInfo.getDeviceModel());
        sensorProDeviceInfo.setDeviceItemType(CheckUtils.getDeviceItemType(SensorApplication.getContext(), deviceInfo.getDeviceName()));
        return sensorProDeviceInfo;
    }
}
