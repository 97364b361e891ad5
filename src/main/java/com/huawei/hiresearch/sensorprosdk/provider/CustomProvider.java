/*
 * Implements ICustomProvider by forwarding collection, configuration, alarm and file-transfer
 * requests to the CustomUniteService, CommonFileTransService, TransFileService and AlarmService
 * singletons, mostly wrapping each caller callback with ErrorMsgConvertUtils.convertCallback. Many
 * request methods first check AuthValidUtils and answer 120002 with null data when the check
 * fails, without contacting any service. The hasECG and hasPPG flags are set by
 * startActiveAndOfflineCustomData and read by registerFeatureDataCallback, which passes ECG frames
 * to ECGParserUtils and filters PPG G1 values through PpgFiltUtils before handing each FeatureData
 * to the caller. isWatch, based on the connected device's support entry, chooses between two
 * command and transfer paths.
 */
package com.huawei.hiresearch.sensorprosdk.provider;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.example.createvascularalg.alg.CardiovascularAlg;
import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.alarm.AlarmClock;
import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectTaskStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.EcgAtrialActiveData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProEcgSceneConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.ActiveAtrialEcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgData;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.PPGDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.SensorData;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProRealtimeAtrialCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.DataConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.RawOsaDataUtils;
import com.huawei.hiresearch.sensorprosdk.provider.interfaces.ICustomProvider;
import com.huawei.hiresearch.sensorprosdk.service.alarm.AlarmService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.custom.CustomUniteService;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.service.transfer.FileTransferInfo;
import com.huawei.hiresearch.sensorprosdk.service.transfer.TransFileService;
import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ECGParserUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TimeUtils;
import com.huawei.hiresearch.sensorprosdk.utils.filter.PpgFiltUtils;

import java.util.List;
import java.util.Map;

/**
 * 定制项目服务类
 *
 */
public class CustomProvider implements ICustomProvider {
    /**
     * 日志TAG
     */
    private static final String TAG = "CustomProvider";

    /**
     * Shared by every instance because it is static; within this class it is written only by
     * startActiveCollectCustomData and startNewActiveCollectCustomData, as "RawData_" plus the
     * formatted current time.
     */
    public static String recordFileName = ""; // 原始数据记录文件名
    // 定制化连接服务类
    private CustomUniteService mCustomUnitService = CustomUniteService.getInstance();

    private CommonFileTransService commonFileTransService = CommonFileTransService.getInstance();

    /**
     * Set to true by startActiveAndOfflineCustomData when the configure requests ECG, and nothing
     * in this class sets it back to false; registerFeatureDataCallback reads it once at
     * registration for algorithm init and again on each frame.
     */
    private boolean hasECG = false;

    /**
     * Set to true by startActiveAndOfflineCustomData when the configure requests PPG; read by
     * registerFeatureDataCallback both at registration and per frame, like hasECG.
     */
    private boolean hasPPG = false;

    @Override
    public void registerCallback(SensorProCallback<byte[]> callback) {
        // The plain register methods wrap the caller callback so the error code and payload pass
        // through unchanged, with no ErrorMsgConvertUtils conversion as the request methods apply.
        mCustomUnitService.registerByteCallback(new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, data);
            }
        });
    }

    @Override
    public void registerEcgCallback(SensorProCallback<EcgData> callback) {
        mCustomUnitService.registerEcgDataCallback(new IBaseResponseCallback<EcgData>() {
            @Override
            public void onResponse(int errorCode, EcgData data) {
                callback.onResponse(errorCode, data);
            }
        });
    }

    @Override
    public void registerSensorCallback(SensorProCallback<SensorData> callback) {
        mCustomUnitService.registerSensorTaskCallback(new IBaseResponseCallback<SensorData>() {
            @Override
            public void onResponse(int errorCode, SensorData data) {
                callback.onResponse(errorCode, data);
            }
        });
    }

    /**
     * The ECG and PPG algorithms are set up from hasECG and hasPPG as they stand when this runs,
     * so startActiveAndOfflineCustomData must come first for either to be initialised; if ECG init
     * fails the method returns before registering anything, and the caller receives no frames.
     */
    public void registerFeatureDataCallback(final SensorProCallback<FeatureData> callback) {
        if (hasECG) {
            if (!ECGParserUtils.initAlg(1)) {
                LogUtils.info(TAG, "算法初始化失败");
                return;
            }
            // Runs only after a successful init and before the feature callback is registered, so
            // the parser's saved data is cleared before the first frame can arrive.
            ECGParserUtils.clearSaveData();
        }
        if (hasPPG) {
            // The PPG algorithm is set up for channel 1 with an empty JSON object and 0.0f, the
            // same call registerPPGActiveData makes with its own channel, and the filter state is
            // cleared afterwards.
            CardiovascularAlg.AlgInitPara(1, "{}", 0.0f);
            PpgFiltUtils.clear();
        }
        mCustomUnitService.registerFeatureCallback(new IBaseResponseCallback<FeatureData>() {
            @Override
            public void onResponse(int errorCode, FeatureData featureData) {
                // The flags are read again for every frame, so a later start call that sets them
                // changes how frames are handled here, though the algorithm init above is not
                // repeated.
                if (hasECG) {
                    if (featureData != null && featureData.getEcgInfo() != null) {
                        LogUtils.info(TAG, "featureData ecg : " + featureData.getEcgInfo());
                        if (featureData.getSensorData() != null) {
                            LogUtils.info(TAG, "featureData acc : " + featureData.getSensorData().getAccDataArray());
                        }
                        // onDataChanged replaces the ECG info on the same featureData object that
                        // is handed to the caller at the end of this method, so the caller sees
                        // the converted samples only if it fires before that object is read.
                        ECGParserUtils.compositeEcgData(1, featureData, new SensorProRealtimeAtrialCallback() {
                            @Override
                            public void onDataChanged(ActiveAtrialEcgInfo atrialEcgInfo) {
                                EcgInfo ymEcgData = new EcgInfo();
                                ymEcgData.setEcgTimeStamp(atrialEcgInfo.getEcgTimeStamp());

                                // Each sample is cast to Double and truncated by intValue, so 12.7
                                // becomes 12 and -3.9 becomes -3; an element that is not a Double
                                // throws ClassCastException.
                                int[] ecgs = new int[atrialEcgInfo.getEcgData().size()];
                                for (int i = 0; i < atrialEcgInfo.getEcgData().size(); i++) {
                                    ecgs[i] = ((Double) atrialEcgInfo.getEcgData().get(i)).intValue();
                                }
                                ymEcgData.setEcgData(ecgs);
                                featureData.setEcgInfo(ymEcgData);
                            }

                            @Override
                            public void onError(int errorCode) {
                                // Algorithm errors reach the caller as the error code with null
                                // data, as a separate call from the normal frame response below.
                                callback.onResponse(errorCode, null);
                            }

                            // Other results from the parser are ignored on this path.
                            @Override
                            public void onResponse(int errorCode, Object result) {

                            }
                        });
                    }
                }
                // Filtering only touches frames with sensor data; on Android N and later the G1
                // values are replaced by the filtered output for the array's timestamp, while
                // below N they pass through unfiltered.
                if (hasPPG) {
                    if (featureData != null && featureData.getSensorData() != null) {
                        LogUtils.info(TAG, "featureData ppg : " + featureData.getSensorData());
                        PPGDataArray ppgDataArray = featureData.getSensorData().getPpgDataArray();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ppgDataArray.setPpgG1Values(PpgFiltUtils.addPpgFilterData(ppgDataArray.getTimeStamp(), ppgDataArray.getPpgG1Values()));
                            LogUtils.info(TAG, "featureData ppg 滤波后: " + JSON.toJSONString(ppgDataArray));
                        }
                    }
                }
                // Called for every frame whatever the error code or flags, including when
                // featureData is null, so the caller must handle null data.
                callback.onResponse(errorCode, featureData);
            }
        });
    }

    /**
     * The algorithm is always initialised with 1 whatever type is; type only reaches
     * compositeEcgData. If init fails nothing is registered and atrialcallback is never called.
     */
    public void registerAtrialEcgActiveData(int type, SensorProRealtimeAtrialCallback<EcgAtrialActiveData> atrialcallback) {
        if (!ECGParserUtils.initAlg(1)) {
            LogUtils.info(TAG, "算法初始化失败");
            return;
        }
        ECGParserUtils.clearSaveData();
        mCustomUnitService.registerFeatureCallback(new IBaseResponseCallback<FeatureData>() {
            @Override
            public void onResponse(int errorCode, FeatureData featureData) {
                LogUtils.info(TAG, "featureData err_code : " + errorCode);
                // Only code 100000 takes the data path; a frame with that code but no ECG info is
                // dropped without any call to atrialcallback.
                if (100000 == errorCode) {
                    if (featureData != null && featureData.getEcgInfo() != null) {
                        LogUtils.info(TAG, "featureData ecg : " + featureData.getEcgInfo());
                        if (featureData.getSensorData() != null) {
                            LogUtils.info(TAG, "featureData acc : " + featureData.getSensorData().getAccDataArray());
                        }
                        ECGParserUtils.compositeEcgData(type, featureData, atrialcallback);
                    }
                } else {
                    // Any other code goes to onError as received, not through
                    // ErrorMsgConvertUtils.
                    atrialcallback.onError(errorCode);
                }
            }
        });
    }

    /**
     * channel is handed to the PPG algorithm init; unlike registerFeatureDataCallback this path
     * runs whether or not hasPPG is set.
     */
    public void registerPPGActiveData(int channel, SensorProCallback<FeatureData> callback) {
        CardiovascularAlg.AlgInitPara(channel, "{}", 0.0f);
        PpgFiltUtils.clear();
        mCustomUnitService.registerFeatureCallback(new IBaseResponseCallback<FeatureData>() {
            @Override
            public void onResponse(int errorCode, FeatureData data) {
                LogUtils.info(TAG, "featureData err_code : " + errorCode);
                if (100000 == errorCode) {
                    if (data != null && data.getSensorData() != null) {
                        LogUtils.info(TAG, "featureData ppg : " + data.getSensorData());
                        PPGDataArray ppgDataArray = data.getSensorData().getPpgDataArray();
                        // Below Android N, a successful frame is passed to the callback unfiltered. A
                        // success with null data or null sensor data is dropped without a
                        // call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ppgDataArray.setPpgG1Values(PpgFiltUtils.addPpgFilterData(ppgDataArray.getTimeStamp(), ppgDataArray.getPpgG1Values()));
                            LogUtils.info(TAG, "featureData ppg 滤波后: " + JSON.toJSONString(ppgDataArray));
                        }
                        callback.onResponse(errorCode, data);
                    }
                } else {
                    // Codes other than 100000 reach the caller unconverted, with null data.
                    callback.onResponse(errorCode, null);
                }
            }
        });
    }

    /**
     * 转发请求
     */
    @Override
    public void startCollectEcgData(SensorProEcgSceneConfigure configure, final SensorProCallback<byte[]> callback) {
        // A failed auth check answers 120002 with null and sends nothing to the service; the same
        // guard is repeated in most request methods below.
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.startCollectECGConfigData(configure, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 转发请求
     */
    @Override
    public void stopCollectEcgData(SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.stopEcgCollectCustomConfigData(ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * The flags are only set to true here, so they stay set even after a later start that collects
     * neither ECG nor PPG. When isWatch is true the active-and-offline path also receives
     * bloodConfigure; otherwise startCollectCustomData is used and bloodConfigure is dropped.
     */
    public void startActiveAndOfflineCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUniteCollectTypeConfigure bloodConfigure, SensorProUnitePPGConfigure testPPGConfigure, SensorProCallback<byte[]> callback) {
        if (configure.isCollectEcg()) {
            hasECG = true;
        }
        if (configure.isCollectPpg()) {
            hasPPG = true;
        }
        if (isWatch()) {
            startActiveCollectCustomData(configure, bloodConfigure, testPPGConfigure, callback);
        } else {
            startCollectCustomData(configure, testPPGConfigure, callback);
        }
    }

    /**
     * Same isWatch split as startActiveAndOfflineCustomData but for SensorProUniteConfigure, and
     * without touching hasECG or hasPPG, so registerFeatureDataCallback sets up no algorithm after
     * this start alone.
     */
    public void startNewActiveAndOfflineCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUniteCollectTypeConfigure bloodConfigure, SensorProUniteConfigure testPPGConfigure, SensorProCallback<byte[]> callback) {
        if (isWatch()) {
            startNewActiveCollectCustomData(configure, bloodConfigure, testPPGConfigure, callback);
        } else {
            startNewCollectCustomData(configure, testPPGConfigure, callback);
        }
    }

    public void startNewCollectCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUniteConfigure testPPGConfigure, SensorProCallback<byte[]> callback) {
        // On a failed auth check this returns without invoking callback, unlike the neighbouring
        // start methods that answer 120002.
        if (!AuthValidUtils.isAuthValidStatus()) {
            return;
        }
        mCustomUnitService.startNewCollectCustomCombineConfigData(configure, testPPGConfigure, ErrorMsgConvertUtils.convertCallback(callback));
    }

    public void startActiveCollectCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUniteCollectTypeConfigure bloodConfigure, SensorProUnitePPGConfigure testPPGConfigure, final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // The shared file name is replaced before the request is sent, so it changes even if the
        // device later rejects the start.
        recordFileName = "RawData_" + TimeUtils.formatTime(System.currentTimeMillis());
        mCustomUnitService.startActiveAndOfflineCustomData(configure, bloodConfigure, testPPGConfigure, ErrorMsgConvertUtils.convertCallback(callback));
    }

    @Override
    public void startCollectCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUnitePPGConfigure testPPGConfigure, SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.startCollectCustomConfigData(configure, testPPGConfigure, ErrorMsgConvertUtils.convertCallback(callback));
    }

    public void startNewActiveCollectCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUniteCollectTypeConfigure bloodConfigure, SensorProUniteConfigure testPPGConfigure, final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Overwrites whatever name an earlier start stored in the static field.
        recordFileName = "RawData_" + TimeUtils.formatTime(System.currentTimeMillis());
        mCustomUnitService.startNewActiveAndOfflineCustomData(configure, bloodConfigure, testPPGConfigure, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 转发请求
     */
    public void startBloodPressureCollectCustomData(int switchOn, int interval, int time, final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Two commands go out in sequence, each with its own wrapper around the same callback, so
        // the caller can be answered once per command; switchOn goes with the first, interval and
        // time with the second.
        mCustomUnitService.configAmbulatoryBloodPressure(1, switchOn, ErrorMsgConvertUtils.convertCallback(callback));
        mCustomUnitService.configAmbulatoryTimeIntervalBloodPressure(3, interval, time, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 转发请求
     */
    public void stopBloodPressureCollectCustomData(SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Stopping sends the same two commands with switchOn, interval and time all set to 0.
        mCustomUnitService.configAmbulatoryBloodPressure(0, 0, ErrorMsgConvertUtils.convertCallback(callback));
        mCustomUnitService.configAmbulatoryTimeIntervalBloodPressure(0, 0, 0, ErrorMsgConvertUtils.convertCallback(callback));
    }

    public void ExitNightBloodPressureCollectCustomData(SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Exit sends configBloodPressure with 0 and EnterNightBloodPressureCollectCustomData sends
        // 1; no state in this class changes either way.
        mCustomUnitService.configBloodPressure(0, ErrorMsgConvertUtils.convertCallback(callback));
    }

    public void EnterNightBloodPressureCollectCustomData(SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.configBloodPressure(1, ErrorMsgConvertUtils.convertCallback(callback));
    }

    @Override
    public void stopCollectCustomData(SensorProCallback<byte[]> callback) {
        // Unlike the start methods, stopping has no auth check and always reaches the service.
        mCustomUnitService.stopCollectCustomConfigData(ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 设置功耗模式
     *
     * @param code     功耗模式
     * @param callback 回调
     */
    public void setPowerConsumption(int code, final SensorProCallback<byte[]> callback) {
        // No auth check; code is passed to the service as given.
        mCustomUnitService.setPowerConsumption(code, ErrorMsgConvertUtils.convertCallback(callback));
    }

    @Override
    public void readCustomConfigMessage(SensorProCallback<CollectTaskStatus> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.readCollectConfigInfo(ErrorMsgConvertUtils.convertCallback(callback));
    }

    @Override
    public void clearCustomData(SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // The no-argument form clears with type 0, while the overload below passes any type
        // through.
        mCustomUnitService.clearCustomConfigCollectedData(0, ErrorMsgConvertUtils.convertCallback(callback));
    }

    public void clearCustomData(int type, SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.clearCustomConfigCollectedData(type, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 传输数据文件信息通知
     *
     * @param businessCode 业务类型
     * @param typeCode     类型码
     * @param content      内容
     * @param length       长度
     * @param callback     回调
     */
    public void customTransferFile(final int businessCode, final int typeCode, final String content, int length, final SensorProTransFileCallback<byte[]> callback) {
        // Replies are mapped so code 100000 becomes 0 with the received bytes, which may be null,
        // and any other code is passed on unconverted with null data; this path has no auth check.
        CommonFileInfoTask task = new CommonFileInfoTask(businessCode, typeCode, content, length);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int code, byte[] datas) {
                if (100000 == code) {
                    if (datas != null) {
                        callback.onResponse(0, datas);
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    callback.onResponse(code, null);
                }
            }

            @Override
            public void onProgress(int finished, int total, int speed) {
                // Each progress report is forwarded with its values unchanged, wrapped in a new
                // Progress object.
                callback.onProgress(new SensorProTransFileCallback.Progress(finished, total, speed));
            }
        });
    }

    /**
     * 转发请求
     *
     * @param type     配置类型
     * @param callback 回调
     */
    @Override
    public void configSpo2(int type, final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.configSpo2(type, ErrorMsgConvertUtils.convertCallback(callback));
    }

    @Override
    public void queryAlarmClock(SensorProCallback<List<AlarmClock>> callback) {
        // Alarm calls go straight to AlarmService without the auth check.
        AlarmService.getInstance().queryAlarmClock(ErrorMsgConvertUtils.convertCallback(callback));
    }

    @Override
    public void configAlarmClock(List<AlarmClock> list, SensorProCallback<byte[]> callback) {
        AlarmService.getInstance().configAlarmClock(list, ErrorMsgConvertUtils.convertCallback(callback));
    }

    public void getCustomSpo2Data(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2RawData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // When isWatch is true the common-file transfer is used, otherwise the OSA raw file
        // transfer; both report code 100000 as 0 to the caller.
        if (isWatch()) {
            LogUtils.info(TAG, "gt2 and honor watchgt2!");
            getSpo2DataHistoryCommonTrans(startTimestamp, endTimestamp, callback);
        } else {
            getSpo2DataHistoryTrans(startTimestamp, endTimestamp, callback);
        }
    }

    private void getSpo2DataHistoryTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2RawData>> callback) {
        // Requests the OSARaw file for the given timestamp range; the reply map is searched only
        // for the entry named osa_raw_data.bin, and a missing map or entry is reported as 0 with
        // null.
        FileTransferInfo fileTransferInfo = new FileTransferInfo(FileTransferInfo.FileType.OSARaw, startTimestamp, endTimestamp);
        TransFileService.getInstance().beginTransFile(fileTransferInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> dataMap) {
                if (100000 == errorCode) {
                    if (dataMap != null) {
                        byte[] datas = dataMap.get("osa_raw_data.bin");
                        if (datas != null) {
                            callback.onResponse(0, RawOsaDataUtils.getSpo2RawDataBand(datas));
                        } else {
                            callback.onResponse(0, null);
                        }
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    // Errors pass through ErrorMsgConvertUtils.convert before reaching the caller,
                    // unlike customTransferFile.
                    callback.onResponse(ErrorMsgConvertUtils.convert(errorCode), null);
                }
            }

            @Override
            public void onProgress(int finished, int total, int speed) {
                callback.onProgress(new SensorProTransFileCallback.Progress(finished, total, speed));
            }
        });
    }

    /**
     * 是否为手表类设备
     */
    private boolean isWatch() {
        // 获取当前设备信息
        DeviceInfo deviceInfo = DeviceManagerService.getInstance().getCurrentDeviceInfo();
        // With no current device, or no support entry for its name, the result is false; only
        // device item types 1, 2, 7 and 9 return true.
        if (deviceInfo != null) {
            SupportVersion supportVersion = CheckUtils.getSupport(SensorApplication.getContext(), deviceInfo.getDeviceName());
            return supportVersion != null
                    && (supportVersion.getDeviceItemType() == 1
                    || supportVersion.getDeviceItemType() == 2
                    || supportVersion.getDeviceItemType() == 7
                    || supportVersion.getDeviceItemType() == 9);
        }

        return false;
    }

    private void getSpo2DataHistoryCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2RawData>> callback) {
        // Replies are mapped as in getSpo2DataHistoryTrans, but the bytes arrive as one array and
        // are parsed by DataConvertUtils instead of RawOsaDataUtils.
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WATCHGT2_SPO2, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] dataByte) {
                if (100000 == errorCode) {
                    if (dataByte != null) {
                        callback.onResponse(0, DataConvertUtils.getSpo2RawDataList(dataByte));
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    callback.onResponse(ErrorMsgConvertUtils.convert(errorCode), null);
                }
            }

            @Override
            public void onProgress(int finished, int total, int speed) {
                callback.onProgress(new SensorProTransFileCallback.Progress(finished, total, speed));
            }
        });
    }
}
