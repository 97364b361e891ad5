/*
 * Handles the device maintenance channel (service id 10). The public methods build TLV payloads as
 * hex strings and send them with sendDeviceCommand under command ids 1, 2, 3, 4, 6 or 10. convert
 * then turns each reply frame into a ReturnObject, choosing the parser by the frame's second byte.
 * Frames for commands 5 and 9 are not replies to those sends: dispatchPassiveData routes them to
 * callbacks that callers store through register. The device listener reads the same callback map
 * when the connection state becomes 3 or 4. All of this state lives in one lazily created
 * singleton.
 */
package com.huawei.hiresearch.sensorprosdk.service.maintenance;

import com.huawei.hiresearch.sensorprosdk.datatype.transfer.DataMaintFileInformation;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IDataResponseCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.provider.CustomProvider;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.transfer.FileTransferInfo;
import com.huawei.hiresearch.sensorprosdk.utils.FileRecordUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备维护服务
 */
public class MaintenanceService extends SensorBaseService {
    private static final String TAG = "MaintenanceService";

    private static MaintenanceService instance;

    private static final int serviceId = 10;

    private MainCommandUnpackage mUnpackage;

    /**
     * Callbacks keyed by command id. Only keys 5 and 9 are ever looked up, by dispatchPassiveData
     * and by the device listener, so a callback stored under any other key is never called.
     */
    private Map<Integer, IDataResponseCallback> dispatchCallbacks;

    private MaintenanceService() {
        super(serviceId);
        mUnpackage = MainCommandUnpackage.getInstance();
        dispatchCallbacks = new HashMap<>();
    }

    /**
     * Lazy singleton; the method is synchronized so concurrent first calls still create only one
     * instance.
     */
    public static synchronized MaintenanceService getInstance() {
        if (instance == null) {
            instance = new MaintenanceService();
        }
        return instance;
    }

    @Override
    protected IBaseResponseCallback<DeviceInfo> getDeviceListener() {
        return new IBaseResponseCallback<DeviceInfo>() {
            @Override
            public void onResponse(int resultCode, DeviceInfo deviceInfo) {
                // A null value is ignored, and states other than 3 or 4 are only logged.
                if (deviceInfo != null) {
                    LogUtils.info(TAG, "device status change status="+ deviceInfo.getDeviceConnectState());
                    // For state 3 or 4, whichever of the callbacks under 5 and 9 exist each get
                    // code 120012 with null data, and only after both lookups does destory run.
                    if(deviceInfo.getDeviceConnectState() == 3 ||  deviceInfo.getDeviceConnectState() ==4){
                        IDataResponseCallback callback = dispatchCallbacks.get(5);
                        if(callback!=null){
                            callback.onResponse(120012,null);
                        }
                        IDataResponseCallback callback2 = dispatchCallbacks.get(9);
                        if(callback2!=null){
                            callback2.onResponse(120012,null);
                        }
                        destory();
                    }
                }
            }
        };
    }


    /**
     * Picks the parser from cmd[1], which holds the same id used as the command type when sending.
     * Ids 1 to 4 go through the unpack helpers below, whose null result on a parse failure is
     * still wrapped with code 100000. A null frame, a one-byte frame or an unknown id (5 and 9
     * included) returns null.
     */
    @Override
    public ReturnObject convert(int commandType, byte[] cmd) {
        if (cmd != null && cmd.length > 1) {
            // Java bytes are signed, but every id handled here is below 128, so the value matches
            // the wire byte.
            int command = cmd[1];
            switch (command) {
                case 1:
                    List<String> maintFileNameHandle = getMaintFileNameHandle(cmd);
                    return new ReturnObject<List<String>>(100000, maintFileNameHandle);
                case 2:
                    DataMaintParameters maintParametersHandle = getMaintParametersHandle(cmd);
                    return new ReturnObject<DataMaintParameters>(100000, maintParametersHandle);
                case 3:
                    DataMaintFileInformation queryFileInformationHandle = queryFileInformationHandle(cmd);
                    return new ReturnObject<DataMaintFileInformation>(100000, queryFileInformationHandle);
                case 4:
                    int[] applyDataAckHandle = applyDataAckHandle(cmd);
                    return new ReturnObject<int[]>(100000, applyDataAckHandle);
                // The end-of-transfer reply from transferFileEndProcess carries nothing to parse,
                // so only code 100000 with null data comes back.
                case 6:
                    return new ReturnObject<int[]>(100000, null);
                // Replies to sendDeviceDataCommand are returned as the whole raw frame when it is
                // longer than 7 bytes, otherwise with null data; any decoding is up to the caller.
                case 10:
                    if (cmd.length > 7) {
                        return new ReturnObject<byte[]>(100000, cmd);
                    }
                    return new ReturnObject<byte[]>(100000, null);
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Frames for commands 5 and 9 go to the callback registered under the same id, with result
     * code 0 and the full frame, and only then is the frame's hex appended to
     * CustomProvider.recordFileName. The method returns true for 5 and 9 even when no callback
     * exists, in which case the frame is neither delivered nor recorded. Any other id returns
     * false.
     */
    @Override
    public boolean dispatchPassiveData(byte[] cmd) {
        if (cmd != null && cmd.length > 1) {
            int command = cmd[1];
            switch (command) {
                case 5:
                case 9:
                    IDataResponseCallback callback = dispatchCallbacks.get(command);
                    if (null != callback) {
                        callback.onResponse(0, cmd);
                        // 记录设备返回数据
                        FileRecordUtils.saveRealTimeString(HEXUtils.byteToHex(cmd),CustomProvider.recordFileName);
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * Each of the four helpers from here wraps one MainCommandUnpackage call, logs any exception's
     * message and returns null instead, so a malformed frame yields a null payload rather than an
     * exception out of convert.
     */
    private int[] applyDataAckHandle(byte[] cmd) {
        int[] result = null;
        try {
            result = mUnpackage.getAckCodeExt(cmd);
        } catch (Exception e) {
            LogUtils.info(TAG, "applyDataAckHandle:" + e.getMessage());
        }
        return result;
    }

    private DataMaintFileInformation queryFileInformationHandle(byte[] cmd) {
        DataMaintFileInformation dataMaintFileInformation = null;
        try {
            dataMaintFileInformation = mUnpackage.unQueryFileInformation(cmd);
        } catch (Exception e) {
            LogUtils.info(TAG, "queryFileInformationHandle:" + e.getMessage());
        }
        return dataMaintFileInformation;
    }

    private List<String> getMaintFileNameHandle(byte[] cmd) {
        List<String> fileNames = null;
        try {
            fileNames = mUnpackage.unGetFileName(cmd);
        } catch (Exception e) {
            LogUtils.info(TAG, "getMaintParametersHandle:" + e.getMessage());
        }
        return fileNames;
    }

    private DataMaintParameters getMaintParametersHandle(byte[] cmd) {
        DataMaintParameters dataMaintParameters = null;
        try {
            dataMaintParameters = mUnpackage.unGetMaintParameters(cmd);
        } catch (Exception e) {
            LogUtils.info(TAG, "getMaintParametersHandle:" + e.getMessage());
        }
        return dataMaintParameters;
    }

    /**
     * Replaces any callback already stored under the same key. Only keys 5 and 9 reach
     * dispatchPassiveData and the device listener.
     */
    public void register(int fileType, IDataResponseCallback dataCallback) {
        dispatchCallbacks.put(fileType, dataCallback);
    }

    /**
     * 获取维护文件信息（log文件与非log文件）
     *
     * @param fileTransferInfo
     * @param callback
     */
    public void getFileInfo(FileTransferInfo fileTransferInfo, IBaseResponseCallback<List<String>> callback) {
        // The LOG type sends an empty command-1 payload; every other type is sent with a
        // time-range filter built by getNormalFileInfo.
        if (fileTransferInfo.getFileType() == FileTransferInfo.FileType.LOG.getValue()) {
            getLogFile(callback);
        } else {
            getNormalFileInfo(fileTransferInfo, callback);
        }
    }

    /**
     * 获取非log维护文件信息
     *
     * @param fileTransferInfo
     * @param callback
     */
    private void getNormalFileInfo(FileTransferInfo fileTransferInfo, IBaseResponseCallback<List<String>> callback) {
        // Payload order is fixed: a file-type TLV (tag 2, length 1), then a parent TLV, then the
        // start-time and end-time TLVs. The parent TLV's tag is the parameter type with its top
        // bit set, and its length is the byte count of the two time TLVs. Each time TLV is tagged
        // with its own time type, and byte counts are hex-string lengths divided by 2.
        String deviceReceiveFileTypeHEX = HEXUtils.intToHex(0x02) + HEXUtils.intToHex(0x01) + HEXUtils.intToHex(fileTransferInfo.getFileType());
        LogUtils.info(TAG, "getFileInfo() receiveFileType=" + deviceReceiveFileTypeHEX);
        String beginTimeTLVHex = HEXUtils.int2Uint32Hex(fileTransferInfo.getBeginTime());
        String startTimeTLVHEX = HEXUtils.intToHex(fileTransferInfo.getStartTimeType())
                + HEXUtils.intToHex(beginTimeTLVHex.length() / 2) + beginTimeTLVHex;
        LogUtils.info(TAG, "getFileInfo() startTimeTLVHEX=" + startTimeTLVHEX);
        // With four-byte time values each time TLV is 1 + 1 + 4 = 6 bytes, so allTimeLength
        // reaches 12 after the end-time TLV is added.
        int allTimeLength = startTimeTLVHEX.length() / 2;
        String endTimeTLVHex = HEXUtils.int2Uint32Hex(fileTransferInfo.getEndTime());
        String endTimeTLVHEX = HEXUtils.intToHex(fileTransferInfo.getEndTimeType())
                + HEXUtils.intToHex(endTimeTLVHex.length() / 2) + endTimeTLVHex;
        allTimeLength += endTimeTLVHEX.length() / 2;
        // Adding 128 sets bit 7, so parameter type 3 becomes 131 (hex 83); this only equals
        // setting the bit, within one byte, while the parameter type is below 128.
        String paramTypeTimeTLV = HEXUtils.intToHex(fileTransferInfo.getParameterType() + 128)//paramType最高位置1
                + HEXUtils.intToHex(allTimeLength);

        String deviceCommand = deviceReceiveFileTypeHEX + paramTypeTimeTLV + startTimeTLVHEX + endTimeTLVHEX; //拼接起始时间和截止时间
        sendDeviceCommand(0x1, deviceCommand, callback);
    }

    /**
     * log维护文件信息
     *
     * @param callback
     */
    public void getLogFile(IBaseResponseCallback<List<String>> callback) {
        //执行命令
        String deviceCommand = "";
        // Command 1 with an empty payload; the reply goes through the same file-name parser as the
        // filtered request (convert case 1).
        sendDeviceCommand(0x1, deviceCommand, callback);
    }

    /**
     * 5.10.2 获取协议参数
     *
     * @param fileTransferInfo
     * @param callback
     */
    public void getConsultParameter(FileTransferInfo fileTransferInfo, IBaseResponseCallback<DataMaintParameters> callback) {
        // One TLV: tag 6, length 1, value the file type. The command-2 reply is parsed into
        // DataMaintParameters.
        String deviceCommand = HEXUtils.intToHex(0x06) + HEXUtils.intToHex(0x01) + HEXUtils.intToHex(fileTransferInfo.getFileType());
        LogUtils.info(TAG,"getConsultParameter 5.10.2  deviceCommand : "+deviceCommand);
        sendDeviceCommand(0x02, deviceCommand, callback);
    }


    /**
     * 维护文件传输完成处理
     */
    public void transferFileEndProcess(IBaseResponseCallback<ReturnObject<String>> callback) {
        // One TLV: tag 1, length 1, value 1, sent as command 6. Its reply yields null data
        // (convert case 6).
        String deviceCommand = HEXUtils.intToHex(0x01) + HEXUtils.intToHex(0x01) + HEXUtils.intToHex(1);
        LogUtils.info(TAG,"transferFileEndProcess  deviceCommand !!!");
        sendDeviceCommand(0x06, deviceCommand, callback);
    }


    /**
     * 获取文件信息
     */
    public void queryFileInformation(String fileName, IBaseResponseCallback<DataMaintFileInformation> callback) {
        String deviceCommand = "";
        String fileNameHex = HEXUtils.stringToHex(fileName);
        // Tag 1, then the name's byte count taken from its hex form, then the name bytes. The
        // command-3 reply becomes a DataMaintFileInformation.
        deviceCommand = HEXUtils.intToHex(0x01) + HEXUtils.intToHex(fileNameHex.length() / 2) + fileNameHex;
        sendDeviceCommand(0x03, deviceCommand, callback);
    }

    /**
     * 5.10.4 获取文件内容
     *
     * @param fileName       文件名
     * @param beginTimeStamp 该组文件中的最早开始时间，unix秒时间戳
     * @param endTimeStamp   该组文件中的最晚开始时间，unix秒时间戳
     * @param callback
     */
    public void getFileContent(String fileName, int beginTimeStamp, int endTimeStamp, IBaseResponseCallback<int[]> callback) {
        String fileNameHex = HEXUtils.stringToHex(fileName);
        // Three TLVs: tag 1 is the file name, and tags 2 and 3 are the begin and end times with a
        // fixed length of 4. getAckCodeExt decodes the command-4 reply into an int array.
        String fileNameTLVHEX = HEXUtils.intToHex(0x01) + HEXUtils.intToHex(fileNameHex.length() / 2) + fileNameHex;
        String fileBeginTLVTimeHEX = HEXUtils.int2Uint32Hex(beginTimeStamp);
        String beginTimeTLVHEX = HEXUtils.intToHex(0x02) + HEXUtils.intToHex(4) + fileBeginTLVTimeHEX;
        String fileEndTLVTimeHEX = HEXUtils.int2Uint32Hex(endTimeStamp);
        String endTimeTLVHEX = HEXUtils.intToHex(0x03) + HEXUtils.intToHex(4) + fileEndTLVTimeHEX;
        String deviceCommand = fileNameTLVHEX + beginTimeTLVHEX + endTimeTLVHEX;
        LogUtils.info(TAG,"getFileContent 5.10.4  commandHex: "+deviceCommand);
        sendDeviceCommand(0x04, deviceCommand, callback);
    }


    /**
     * 5.10.10 自定义通道(CollectCustomData)
     *
     * @param commandType
     * @param commandTLVHEX
     * @param callback
     */
    public void sendDeviceDataCommand(String commandType, String commandTLVHEX, IBaseResponseCallback<byte[]> callback) {
        LogUtils.info(TAG, "sendDeviceDataCommand(): CollectCustomData 5.10.10  commandHex: " + commandType);
        // Sends command 10, passing the caller's commandType and TLV hex through unchanged; the
        // reply comes back as the raw frame (convert case 10).
        sendDeviceCommand(0x0A, commandType, commandTLVHEX, callback);
    }


    @Override
    public boolean isSupportCommand(int commandType) {
        // Accepts exactly the ids that convert parses. Ids 5 and 9 are left out; their frames are
        // handled by dispatchPassiveData.
        if (commandType == 0x01 || commandType == 0x02 || commandType == 0x03 || commandType == 0x04 || commandType == 0x06 || commandType == 0x0A) {
            return true;
        } else {
            return false;
        }
    }
}
