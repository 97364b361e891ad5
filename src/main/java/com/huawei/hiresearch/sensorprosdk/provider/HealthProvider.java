/*
 * Routes wearable health-data requests to the SDK's singleton services and adapts each service
 * callback to the caller's SensorPro callback. Many public methods first check the SDK
 * authorization state, the time range and the device health, and only then start a collection, a
 * device command or a file transfer. History reads choose a file-transfer path by the connected
 * device's item type, found through isWatch, isGT3 and isMolley. The returned raw bytes are parsed
 * with the conversion utilities, and many transfer callbacks turn code 100000 into 0 before
 * answering. Atrial history is run through an algorithm helper and reshaped into result beans. The
 * only shared state is the service singletons plus a task service built on the atrial service.
 */
package com.huawei.hiresearch.sensorprosdk.provider;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.example.createvascularalg.alg.CardiovascularAlg;
import com.google.gson.Gson;
import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.Respiration.RespirationData;
import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialHistoryInfoClone;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialResult;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialResultInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.DeviceMeasureRstBean;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.PPGSamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.RRISamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.audio.AudioData;
import com.huawei.hiresearch.sensorprosdk.datatype.battery.BatteryInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.bloodpressure.BloodPressureInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.DataCollectConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.HealthDataCollectConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.ActiveAtrialEcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.gps.GpsData;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.RRIRawFeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterAvgData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawFeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RriDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.PPGDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.SleepAllData;
import com.huawei.hiresearch.sensorprosdk.datatype.spo2.RealTimeSpo2Data;
import com.huawei.hiresearch.sensorprosdk.datatype.wearable.WearStatus;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProAtrialCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProAtrialResultCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProRealtimeAtrialCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.DataConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.RawOsaDataUtils;
import com.huawei.hiresearch.sensorprosdk.provider.interfaces.IHealthProvider;
import com.huawei.hiresearch.sensorprosdk.service.atrial.ArtrialTaskService;
import com.huawei.hiresearch.sensorprosdk.service.atrial.ArtrialTaskServiceImpl;
import com.huawei.hiresearch.sensorprosdk.service.atrial.AtrialHeartService;
import com.huawei.hiresearch.sensorprosdk.service.callback.AtrialCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.custom.CustomUniteService;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.service.fitness.FitnessService;
import com.huawei.hiresearch.sensorprosdk.service.sleep.SensorProSleepManager;
import com.huawei.hiresearch.sensorprosdk.service.transfer.FileTransferInfo;
import com.huawei.hiresearch.sensorprosdk.service.transfer.TransFileService;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SensorProSleepDetailCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepStatusPoint;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.UserProfile;
import com.huawei.hiresearch.sensorprosdk.sleep.utils.SleepConvertUtils;
import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;
import com.huawei.hiresearch.sensorprosdk.utils.CommonUtil;
import com.huawei.hiresearch.sensorprosdk.utils.CommonUtils;
import com.huawei.hiresearch.sensorprosdk.utils.CycleAtrialDataHelper;
import com.huawei.hiresearch.sensorprosdk.utils.ECGParserUtils;
import com.huawei.hiresearch.sensorprosdk.utils.FileRecordUtils;
import com.huawei.hiresearch.sensorprosdk.utils.GsonUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TimeUtils;
import com.huawei.hiresearch.sensorprosdk.utils.filter.PpgFiltUtils;
import com.study.apnea.manager.AlgorithmDataManager;
import com.study.apnea.model.bean.algorithm.OsaAppInputS;
import com.study.apnea.model.bean.algorithm.OsaAppOutputS;
import com.study.heart.model.bean.AtrialDataInfoClone;
import com.study.heart.model.bean.HeartRateAlgResultBeanTest;
import com.study.heart.model.bean.PeriodAlgRstBean;
import com.study.heart.model.bean.PeriodPpgRstBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stateless adapter over the service singletons: every public method forwards to exactly one
 * service call or transfer, so concurrency and ordering rules come from those services, not from
 * fields here.
 */
public class HealthProvider implements IHealthProvider {
    private SensorProCallback atrialCallback;
    private List<AtrialDataInfoClone> mAtrialDataList;
    private final String TAG = "HealthProvider";
    /**
     * Atrial service singleton, used for atrial measurement and also for the device-health check
     * in several band-side transfer paths (RRI, sleep, wear, temperature, respiration).
     */
    private final AtrialHeartService atrialHeartService = AtrialHeartService.getInstance();
    /**
     * Map-based transfer service: its callback delivers a map from file name to bytes, so each
     * caller here picks its own entry, e.g. "rthr_raw_data.bin" for heart rate.
     */
    private final TransFileService transFileService = TransFileService.getInstance();
    /**
     * Common-file transfer service: its callback delivers one byte array per task, and the typed
     * CommonFileInfoTask decides which file the device sends.
     */
    private final CommonFileTransService commonFileTransService = CommonFileTransService.getInstance();
    private final SensorProSleepManager mSleepManager = SensorProSleepManager.getInstance();
    private final CustomUniteService mCustomUnitService = CustomUniteService.getInstance();
    private final FitnessService fitnessService = FitnessService.getInstance();
    private int isFirst = 0;
    /**
     * Built from the atrial service; startAtriaWithMeasureData passes that same service again to
     * start, so both refer to the one instance held in atrialHeartService.
     */
    private ArtrialTaskService taskService = new ArtrialTaskServiceImpl(atrialHeartService);
    private boolean hasECG = false;
    private boolean hasPPG = false;

    /**
     * Translates the older HealthDataCollectConfigure into the unified collection config;
     * isSaveInWear drives both the storage-file flag and the wear-collection flag, so one caller
     * switch turns both on or off together.
     */
    @Deprecated
    @Override
    public void startMeasureData(HealthDataCollectConfigure config, SensorProCallback<byte[]> callback) {
        // An unauthorized call is answered synchronously with 120002 and null data, and no
        // configuration is built or sent to the device.
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        SensorProUniteCollectTypeConfigure config1 = new SensorProUniteCollectTypeConfigure();
        config1.setCollectRRI(config.isRriSwitch());
        config1.setCollectHr(config.isHrSwitch());
        config1.setCollectSpo2(config.isSpo2Swich());
        config1.setStorageFile(config.isSaveInWear());
        config1.setRriInterval(config.getRriCollectPeriod());
        config1.setCollectWear(config.isSaveInWear());
        config1.setRealtimeMesureTimeOut(config.getMeasureTimeOut());
        // The second argument is passed as null; each device response has its code mapped through
        // ErrorMsgConvertUtils, while the byte payload reaches the caller unchanged.
        mCustomUnitService.startCollectCustomConfigData(config1, null, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    /**
     * Same mapping as startMeasureData, but the RRI interval and wear flag are left unset, so the
     * unified config keeps its own defaults for them.
     */
    @Override
    public void startRealtimeMeasureData(DataCollectConfigure config, SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        SensorProUniteCollectTypeConfigure config1 = new SensorProUniteCollectTypeConfigure();
        config1.setCollectRRI(config.isRriSwitch());
        config1.setCollectHr(config.isHrSwitch());
        config1.setCollectSpo2(config.isSpo2Swich());
        // Storage is forced off, so this variant only streams realtime data and never asks the
        // device to keep a file.
        config1.setStorageFile(false);
        config1.setRealtimeMesureTimeOut(config.getMeasureTimeOut());
        mCustomUnitService.startCollectCustomConfigData(config1, null, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    /**
     * Stops the single custom collection in the unite service, which is the same collection that
     * startMeasureData, startRealtimeMeasureData and both startEcgMeasureData overloads begin.
     */
    @Override
    public void stopMeasureData(SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.stopCollectCustomConfigData(new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    /**
     * The register methods do no authorization check; each wraps the caller's callback with
     * convertCallback and hands the wrapper to the unite service, which invokes it as data
     * notifications arrive.
     */
    @Override
    public void registerNotificationHRCallback(SensorProCallback<HrData> callback) {
        mCustomUnitService.registerNotificationHRCallback(ErrorMsgConvertUtils.<HrData>convertCallback(callback));
    }

    @Override
    public void registerNotificationRRICallback(SensorProCallback<RRIData> callback) {
        mCustomUnitService.registerNotificationRRiCallback(ErrorMsgConvertUtils.<RRIData>convertCallback(callback));
    }

    @Override
    public void registerNotificationSpo2Callback(SensorProCallback<RealTimeSpo2Data> callback) {
        mCustomUnitService.registerNotificationSpo2Callback(ErrorMsgConvertUtils.<RealTimeSpo2Data>convertCallback(callback));
    }

    @Override
    public void registerNotificationECGCallback(SensorProCallback<EcgInfo> callback) {
        mCustomUnitService.registerEcgInfoCallback(ErrorMsgConvertUtils.<EcgInfo>convertCallback(callback));
    }

    /**
     * Prepares the ECG and PPG algorithms according to the unite service's hasECG and hasPPG flags
     * as they stand now, then registers one callback that enriches every FeatureData packet before
     * forwarding it. Initialization happens before registration so the first packet finds the
     * algorithm buffers already reset.
     */
    public void registerFeatureDataCallback(SensorProCallback<FeatureData> callback) {
        if (mCustomUnitService.hasECG()){
            //初始化算法
            boolean isSuccess = ECGParserUtils.initAlg(1);
            if (!isSuccess){
                LogUtils.info(TAG, "算法初始化失败");
                return;
            }
            //清空算法ECG的buffer池
            ECGParserUtils.clearSaveData();
        }
        if (mCustomUnitService.hasPPG()) {
            // PPG preparation reinitializes the cardiovascular algorithm and clears the PPG filter
            // state, so filtering restarts from the first packet of this registration.
            CardiovascularAlg.AlgInitPara(1, "{}", 0);
            PpgFiltUtils.clear();
        }
        mCustomUnitService.registerFeatureCallback(new IBaseResponseCallback<FeatureData>() {
            @Override
            public void onResponse(int status, final FeatureData featureData) {
                // The flags are read again for each packet, and the ECG branch only runs when the
                // packet actually carries ECG info.
                if (mCustomUnitService.hasECG() && featureData != null && featureData.getEcgInfo() != null){
                    LogUtils.info(TAG, "featureData ecg : " + featureData.getEcgInfo());
                    if (featureData.getSensorData() != null) {
                        LogUtils.info(TAG, "featureData acc : " + featureData.getSensorData().getAccDataArray());
                    }
                    // compositeEcgData hands the packet to the ECG parser; composed output arrives
                    // in onDataChanged, which swaps featureData's ECG info for the composed
                    // samples. That swap reaches the caller only if it happens before
                    // callback.onResponse runs at the end of this handler.
                    ECGParserUtils.compositeEcgData(1, featureData, new SensorProRealtimeAtrialCallback() {
                        @Override
                        public void onResponse(int errorCode, Object data) {

                        }

                        @Override
                        public void onDataChanged(ActiveAtrialEcgInfo activeatrialecginfo) {
                            // Rebuilds an EcgInfo from the composed samples: the timestamp is
                            // copied and each Double sample is truncated toward zero by intValue,
                            // e.g. 12.7 becomes 12 and -3.9 becomes -3.
                            EcgInfo ecgInfo = new EcgInfo();
                            ecgInfo.setEcgTimeStamp(activeatrialecginfo.getEcgTimeStamp());
                            int[] ecgData = new int[activeatrialecginfo.getEcgData().size()];
                            for (int i=0; i < activeatrialecginfo.getEcgData().size(); i++) {
                                ecgData[i] = new Double(activeatrialecginfo.getEcgData().get(i)).intValue();
                            }
                            ecgInfo.setEcgData(ecgData);
                            featureData.setEcgInfo(ecgInfo);
                        }

                        @Override
                        public void onError(int errorCode) {
                            // Error code 9 from the parser is dropped silently; any other code is
                            // sent to the caller with null data, apart from the normal per-packet
                            // response below.
                            if (errorCode != 9) {
                                callback.onResponse(errorCode, null);
                            }
                        }
                    });
                }
                // The PPG branch needs sensor data in the packet; the PPG array it reads is
                // assumed present whenever sensor data is.
                if (mCustomUnitService.hasPPG() && featureData != null && featureData.getSensorData() != null){
                    LogUtils.info(TAG, "featureData ppg : " + featureData.getSensorData());
                    PPGDataArray ppgDataArray = featureData.getSensorData().getPpgDataArray();
                    // Filtering runs only on Android API level 24 or higher; on older systems the
                    // G1 values pass through unfiltered.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The filter takes the array timestamp and the raw G1 values and its
                        // output replaces the G1 values in place, so the caller sees filtered data
                        // in the same PPGDataArray.
                        ppgDataArray.setPpgG1Values(PpgFiltUtils.addPpgFilterData(ppgDataArray.getTimeStamp(), ppgDataArray.getPpgG1Values()));
                        LogUtils.info(TAG, "featureData ppg 滤波后: " + JSON.toJSONString(ppgDataArray));
                    }
                }
                // Every packet is forwarded with the service's status, even when featureData is
                // null or neither branch ran; ECG errors may therefore produce an extra earlier
                // response for the same packet.
                callback.onResponse(status, featureData);
            }
        });
    }

    /**
     * Atrial notifications go through the atrial service rather than the unite service, wrapped by
     * convertCallback.
     */
    @Override
    public void registerNotificationAtrialCallback(SensorProCallback<List<AtrialDataInfo>> callback) {
        atrialHeartService.registerAtrialCallback(ErrorMsgConvertUtils.<List<AtrialDataInfo>>convertCallback(callback));
    }

    /**
     * Devices whose item type satisfies isWatch or isMolley (types 1, 2, 7 or 9) use the
     * common-file path; every other device uses the map-based RRI file transfer.
     */
    @Override
    public void getRriDataHistory(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RriDataArray>> callback) {
        if (isWatch() || isMolley()) {
            LogUtils.info(TAG, "gt2 and honor watchgt2!");
            getRriDataHistoryCommTrans(startTimestamp, endTimestamp, callback);
        } else {
            getRriDataHistoryTrans(startTimestamp, endTimestamp, callback);
        }
    }

    /**
     * The common path does no authorization, range or health check of its own; the callers
     * reaching it rely on getRriDataHistory's routing alone.
     */
    private void getRriDataHistoryCommTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RriDataArray>> callback) {
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WATCHGT2_RRI, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                // Code 100000 is the success code from the transfer service: a payload is parsed
                // into RRI arrays and sent with 0, and a null payload is still answered with 0 and
                // a null list.
                if (100000 == errorCode) {
                    if (data != null){
                        List<RriDataArray> result = DataConvertUtils.getRriSamplePointCustom(data);
                        callback.onResponse(0, result);
                    }else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                // Progress updates are passed through untouched, wrapped in a Progress object
                // holding status, current and total.
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Checks run in a fixed order: authorization (120002), then range (120003), then device health
     * (120007). For example start 1000 and end 1000 fail the range check because start must be
     * strictly less than end.
     */
    private void getRriDataHistoryTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RriDataArray>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getAtrialRriHistory()  startTime  endTime  is null,return");
            callback.onResponse(120003,null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.RRIFILE, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    // Only the "dc_rri_data.bin" entry of the returned map is parsed; other files
                    // in the map are ignored, and a missing entry hands null to the converter.
                    List<RriDataArray> result = DataConvertUtils.getRriSamplePointCustom(data.get("dc_rri_data.bin"));
                    callback.onResponse(0, result);
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }


    /**
     * OSA RRI features come from the common-file OSA_RRI_FILE task; only authorization is checked,
     * and parsing uses RawOsaDataUtils rather than DataConvertUtils.
     */
    public void getOsaRriData(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RRIRawFeatureData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.OSA_RRI_FILE, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (100000 == errorCode) {
                    LogUtils.info(TAG, "get osa data");
                    if (data != null){
                        List<RRIRawFeatureData> result = RawOsaDataUtils.getOsaRriData(data);
                        callback.onResponse(0, result);
                    }else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Mirrors getOsaRriData for the OSA_SPO2_FILE task, parsing the bytes into raw SpO2 feature
     * records.
     */
    public void getOsaSpo2Data(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2RawFeatureData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.OSA_SPO2_FILE, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (100000 == errorCode) {
                    LogUtils.info(TAG, "get osa data");
                    if (data != null){
                        List<Spo2RawFeatureData> result = RawOsaDataUtils.getOsaSpo2RawData(data);
                        callback.onResponse(0, result);
                    }else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }


    /**
     * Unlike the RRI and heart-rate readers, this method checks authorization before routing, so
     * both the common path and the map-based path are covered by it.
     */
    @Override
    public void getSpo2DataHistory(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2FilterAvgData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (isWatch() || isMolley()) {
            LogUtils.info(TAG, "gt2 and honor watchgt2!");
            getSpo2DataHistoryCommonTrans(startTimestamp, endTimestamp, callback);
        } else {
            getSpo2DataHistoryTrans(startTimestamp, endTimestamp, callback);
        }
    }
    /**
     * On watch-type devices the seconds parser is used; every other device falls back to the same
     * map-based transfer as getSpo2DataHistory, so those devices receive the averaged data instead
     * of per-second data.
     */
    public void getSpo2SecondsDataHistory(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2FilterAvgData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (isWatch() || isMolley()) {
            LogUtils.info(TAG, "gt2 and honor watchgt2!");
            getSpo2SecondDataHistoryCommonTrans(startTimestamp, endTimestamp, callback);
        } else {
            getSpo2DataHistoryTrans(startTimestamp, endTimestamp, callback);
        }
    }
    /**
     * Requests the WATCHGT2_SPO2 file and parses it into filtered-average records with
     * getSpo2FilterDataList.
     */
    private void getSpo2DataHistoryCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2FilterAvgData>> callback) {
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WATCHGT2_SPO2, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (100000 == errorCode) {
                    LogUtils.info(TAG, "get Spo2DataHistoryCommonTrans");
                    if (data != null){
                        List<Spo2FilterAvgData> result = DataConvertUtils.getSpo2FilterDataList(data);
                        callback.onResponse(0, result);
                    }else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Requests the same WATCHGT2_SPO2 file as getSpo2DataHistoryCommonTrans; only the parser
     * differs, producing per-second filtered records.
     */
    private void getSpo2SecondDataHistoryCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2FilterAvgData>> callback) {
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WATCHGT2_SPO2, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (100000 == errorCode) {
                    LogUtils.info(TAG, "get Spo2DataHistoryCommonTrans");
                    if (data != null){
                        List<Spo2FilterAvgData> result = DataConvertUtils.getSpo2SecondsFilterDataList(data);
                        callback.onResponse(0, result);
                    }else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }
    /**
     * Public variant with no authorization check that returns the per-second SpO2 data as raw
     * records instead of filtered averages.
     */
    public void getSpo2SecondsDataCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2RawData>> callback) {
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WATCHGT2_SPO2, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (100000 == errorCode) {
                    LogUtils.info(TAG, "get Spo2DataHistoryCommonTrans");
                    if (data != null){
                        List<Spo2RawData> result = DataConvertUtils.getSpo2SecondsFilterData(data);
                        callback.onResponse(0, result);
                    }else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }
    /**
     * Band-side SpO2 is taken from the "osa_raw_data.bin" entry of an OSARaw transfer and averaged
     * by filterAvgData; a null map or a missing entry is answered with 0 and null.
     */
    private void getSpo2DataHistoryTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<Spo2FilterAvgData>> callback) {
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.OSARaw, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    if (data != null){
                        byte[] spo2Data = data.get("osa_raw_data.bin");
                        if (spo2Data != null) {
                            List<Spo2FilterAvgData> result = RawOsaDataUtils.filterAvgData(spo2Data);
                            callback.onResponse(0, result);
                            return;
                        }
                    }
                    callback.onResponse(0, null);
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Same routing as getRriDataHistory (item types 1, 2, 7, 9 go the common-file way), and
     * neither path checks authorization, range or device health.
     */
    @Override
    public void getHrDataHistory(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<HrData>> callback) {
        if (isWatch() || isMolley()) {
            LogUtils.info(TAG, "gt2 and honor watchgt2!");
            getHrDataHistoryCommonTrans(startTimestamp, endTimestamp, callback);
        } else {
            getHrDataHistoryTrans(startTimestamp, endTimestamp, callback);
        }
    }

    /**
     * Flags a heart-rate list as faulty when it is null or when any sample falls outside 30 to 120
     * beats, or outside a time window from 15 days ago to one minute ahead. An empty list returns
     * false. The first bad sample is logged and ends the scan.
     */
    private boolean checkHrFault(List<HrData> result) {
        if (result == null) {
            return true;
        }
        // Times are in seconds. With now = 1,000,000,000 the window is 998,704,000 (now minus
        // 1,296,000 seconds, which is 15 days) up to 1,000,000,060, so a sample stamped
        // 1,000,000,100 is rejected.
        int maxTime = (int) (System.currentTimeMillis() / 1000L) + 60;
        int minTime = (int) (System.currentTimeMillis() / 1000L) - 15 * 24 * 3600;
        for (HrData hrData : result) {
            if (hrData.getHrValue() < 30 || hrData.getHrValue() > 120) {
                LogUtils.warn(TAG, "hr error" + hrData.toString());
                return true;
            }
            if (hrData.getDataStamp() > maxTime) {
                LogUtils.warn(TAG, "hr time error" + hrData.toString());
                return true;
            }
            if (hrData.getDataStamp() < minTime) {
                LogUtils.warn(TAG, "hr time error2" + hrData.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Here an empty byte array counts as no data and is answered with 0 and null, just like a null
     * array.
     */
    private void getHrDataHistoryCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<HrData>> callback) {
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WATCHGT2_HR, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (100000 == errorCode) {
                    if (data != null && data.length > 0) {
                        List<HrData> result = DataConvertUtils.getHrData(data);
                        callback.onResponse(0, result);
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Band-side heart rate is the "rthr_raw_data.bin" entry of an HRFILE transfer; a missing map
     * or entry is answered with 0 and null.
     */
    private void getHrDataHistoryTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<HrData>> callback) {
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.HRFILE, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    if (data != null){
                        byte[] hrData = data.get("rthr_raw_data.bin");
                        if (hrData != null) {
                            List<HrData> result = RawOsaDataUtils.getHrDataList(hrData);
                            callback.onResponse(0, result);
                            return;
                        }
                    }
                    callback.onResponse(0, null);
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }


    /**
     * Sleep history always uses the map-based transfer after the authorization, range and
     * device-health checks, whatever the device type.
     */
    @Override
    public void getSleepDataHistory(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<SleepAllData> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getSleepDataHistory()  startTime  endTime  is null,return");
            callback.onResponse(120003,null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.SLEEPFILE, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                // Success needs code 100000 and a non-empty map. A 100000 with a null or empty map
                // falls into the else branch, so the caller receives whatever ErrorMsgConvertUtils
                // maps 100000 to rather than 0.
                if (100000 == errorCode && data != null && data.size() > 0) {
                    SleepAllData sleepAllData = new SleepAllData();
                    if (data.containsKey("sleep_state.bin")){
                        byte[] sstmpdata =  data.get("sleep_state.bin");
                        if (sstmpdata != null && sstmpdata.length > 0) {
                            sleepAllData.setDsStateTList(DataConvertUtils.getDsStateTList(sstmpdata));
                        }
                    }

                    // Sleep PPG data is parsed only after a state list was set from
                    // "sleep_state.bin", so a missing or empty state file also leaves the PPG list
                    // unset.
                    if (data.containsKey("sleep_data.bin")){
                        byte[] sptmpdata =  data.get("sleep_data.bin");
                        if (sptmpdata != null && sleepAllData.getDsStateTList() != null) {
                            sleepAllData.setSleepPpgDataArray(DataConvertUtils.getSleepDataList(sptmpdata));
                        }
                    }
                    // The map is emptied once both files are parsed, dropping its references to
                    // the transferred byte arrays before the result is delivered.
                    data.clear();
                    callback.onResponse(0, sleepAllData);
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }


    /**
     * After the shared checks, only isWatch (types 1, 2, 9) picks the common-file path; type 7
     * devices, which other readers route as watches, use the band transfer here.
     */
    @Override
    public void getWearableState(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<WearStatus>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getWearableState()  startTime  endTime  is null,return");
            callback.onResponse(120003,null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        if(isWatch()) {
            getWatchWearState(startTimestamp, endTimestamp, callback);
        }else {
            getBandWearableState(startTimestamp, endTimestamp, callback);
        }
    }
    private void getWatchWearState(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<WearStatus>> callback) {
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.WEARABLE, startTimestamp, endTimestamp);
        commonFileTransService.transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                // On success this path forwards the converted code instead of a literal 0, so the
                // caller sees whatever ErrorMsgConvertUtils maps 100000 to.
                int error = ErrorMsgConvertUtils.convert(errorCode);
                if (100000 == errorCode) {
                    List<WearStatus> result = DataConvertUtils.getWearStatus(data);
                    callback.onResponse(error, result);
                } else {
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Band wear state comes from the "hwd_raw_data.bin" entry; the map is read without a null
     * check on this path.
     */
    private void getBandWearableState(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<WearStatus>> callback){
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.WEAR, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    byte[] wear = data.get("hwd_raw_data.bin");
                    if (wear != null) {
                        List<WearStatus> result = DataConvertUtils.getBandWearStatus(wear);
                        callback.onResponse(0, result);
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }


    /**
     * Audio is served only for watch-type devices; every other device gets 120009 at once, without
     * an authorization check.
     */
    public void getAudioData(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<AudioData>> callback){
        if (isWatch()) {
            LogUtils.info(TAG, "get audio by watch");
            getAudioDataCommon(startTimestamp, endTimestamp, callback);
        }else {
            final int NOT_SUPPORT_ERROR = 120009;
            callback.onResponse(NOT_SUPPORT_ERROR, null);
            return;
        }
    }

    /**
     * Runs the standard checks, then requests the AUDIO task through the common-file service
     * obtained via getInstance.
     */
    private void getAudioDataCommon(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<AudioData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getTemperatureDataCommonTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.AUDIO, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                // Success here depends on the payload being non-null, not on the code: any payload
                // is parsed and answered with 0, while a null payload gets the raw, unconverted
                // error code.
                if (data != null) {
                    callback.onResponse(0,
                            DataConvertUtils.getContinuousAudio(data));
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }


    /**
     * Battery data uses the BATTERY_HICHAIN task type for every device, and a non-null payload is
     * the only success test.
     */
    public void getBatteryData(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<BatteryInfo>> callback){
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getBatteryData  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.BATTERY_HICHAIN, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (data != null) {
                    callback.onResponse(0,
                            DataConvertUtils.getBatteryInfo(data));
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    public void getBloodPressureData(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<BloodPressureInfo>> callback){
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getBatteryData  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // The blood-pressure file type depends on device capability: either HiChain support flag
        // selects BLOODPRESSURE_HICHAIN, otherwise plain BLOODPRESSURE is requested.
        boolean hasHiChain = (CommonUtils.getIsSupportHichain3() || CommonUtils.getIsSupportHichainLite());
        CommonFileInfoTask task = new CommonFileInfoTask(hasHiChain ? CommonFileInfoTask.CommonFileType.BLOODPRESSURE_HICHAIN : CommonFileInfoTask.CommonFileType.BLOODPRESSURE, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (data != null) {
                    // The raw payload is logged as a fastjson string before parsing.
                    LogUtils.info(TAG, "BloodPressureData" + JSON.toJSONString(data));
                    callback.onResponse(0,
                            DataConvertUtils.getBloodPressureInfo(data));
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * The isGT3/isMolley test must come first: type 9 also satisfies isWatch, so checking isWatch
     * first would send type 9 devices to the wrong temperature parser. Types 7 and 9 take the GT3
     * task, types 1 and 2 the watch task, and all others the band transfer.
     */
    @Override
    public void getTemperatureData(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<TemperatureData>> callback){

        if (isGT3() || isMolley()){
            LogUtils.info(TAG, "get temperature by gt3");
            getGt3TemperatureDataCommonTrans(startTimestamp, endTimestamp, callback);
            return;
        }
        if (isWatch()) {
            LogUtils.info(TAG, "gt2 and honor watchgt2!");
            getTemperatureDataCommonTrans(startTimestamp, endTimestamp, callback);
        }else {
            getContinuousTemperatureDataTrans(startTimestamp, endTimestamp, callback);
        }
    }
    /**
     * Watch temperature uses the TEMPERATURE task; like the other common paths here, a non-null
     * payload means success and a null one returns the raw code.
     */
    private void getTemperatureDataCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<TemperatureData>> callback){
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getTemperatureDataCommonTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.TEMPERATURE, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (data != null) {
                    callback.onResponse(0,
                            DataConvertUtils.getTemperatureData(data));
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Requests TEMPERATURE_GT3, whose payload is parsed with the header-aware parser
     * getContinuousTemperatureDataWith32Head rather than the plain temperature parser.
     */
    private void getGt3TemperatureDataCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<TemperatureData>> callback){
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getTemperatureDataCommonTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.TEMPERATURE_GT3, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (data != null) {
                    callback.onResponse(0,
                            DataConvertUtils.getContinuousTemperatureDataWith32Head(data));
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Band temperature is the "temperature.bin" entry of a TEMPERATURE transfer; the map is read
     * without a null check.
     */
    private void getContinuousTemperatureDataTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<TemperatureData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getContinuousTemperatureDataTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003,null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.TEMPERATURE, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    List<TemperatureData> result = DataConvertUtils.getContinuousTemperatureData(data.get("temperature.bin"));
                    callback.onResponse(0, result);
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }
    /**
     * GPS is refused for watch-type devices with 120009 before authorization is checked. The
     * remaining devices use the map-based GPS transfer and the "research_gps.bin" entry.
     */
    public void getGPSDataTrans(int startTimestamp, int endTimestamp,SensorProTransFileCallback<List<GpsData>> callback){

        if (isWatch()) {
            callback.onResponse(120009, null);
            LogUtils.info(TAG, "not support watch!");
            return;
        }

        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "get gps data()  startTime  endTime  error");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }

        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.GPS, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    LogUtils.error(TAG, "get gps success");
                    List<GpsData> result = DataConvertUtils.getGpsData(data.get("research_gps.bin"));
                    callback.onResponse(0, result);
                } else {
                    LogUtils.error(TAG, "get gps error:" + errorCode);
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Types 1, 2 and 9 use the RESPIRATION common task; every other device uses the band
     * respiration file transfer.
     */
    @Override
    public void getRespirationData(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RespirationData>> callback){
        if (isWatch()) {
            LogUtils.info(TAG, "gt2 and honor watchGt2!");
            getRespirationDataCommonTrans(startTimestamp, endTimestamp, callback);
        }else {
            getRespirationDataTrans(startTimestamp, endTimestamp, callback);
        }
    }

    private void getRespirationDataCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RespirationData>> callback){
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getTemperatureDataCommonTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.RESPIRATION, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (data != null) {
                    // Within the watch path, type 9 payloads carry a header and go to the
                    // header-aware parser; types 1 and 2 use the plain parser.
                    if (isGT3()) {
                        List<RespirationData> result = DataConvertUtils.getContinuousRespirationDataWithHead(data);
                        callback.onResponse(0, result);
                    } else {
                        List<RespirationData> result = DataConvertUtils.getContinuousRespirationData(data);
                        callback.onResponse(0, result);
                    }
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }

    /**
     * Band respiration reads "respiration.bin" after the standard checks; this is the same parser
     * the watch path uses for types 1 and 2.
     */
    private void getRespirationDataTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<RespirationData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getRespirationDataTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003,null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        FileTransferInfo fileInfo = new FileTransferInfo(FileTransferInfo.FileType.RESPIRATION, startTimestamp, endTimestamp);
        transFileService.beginTransFile(fileInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> data) {
                if (100000 == errorCode) {
                    List<RespirationData> result = DataConvertUtils.getContinuousRespirationData(data.get("respiration.bin"));
                    callback.onResponse(0, result);
                } else {
                    int error = ErrorMsgConvertUtils.convert(errorCode);
                    callback.onResponse(error, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }
    /**
     * Gait and posture history has a single path for all devices, the STAG common-file task.
     */
    public void getSTAGHistoryData(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<GaitPostureHistoryData>> callback){
        LogUtils.info(TAG, " STAG !");
        getSTAGHistoryDataCommonTrans(startTimestamp, endTimestamp, callback);
    }
    private void getSTAGHistoryDataCommonTrans(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<List<GaitPostureHistoryData>> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getTemperatureDataCommonTrans()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (!CommonFileTransService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        CommonFileInfoTask task = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.STAG, startTimestamp, endTimestamp);
        CommonFileTransService.getInstance().transfer(task, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (data != null) {
                    LogUtils.info(TAG, " getBoltData.size = " + data.length);
                    // The raw payload is first written to a record file whose name starts with
                    // "boltByte_" plus the formatted current time, and only then parsed into gait
                    // and posture records.
                    FileRecordUtils.saveRealTimeString(data, "boltByte_" + TimeUtils.formatTime(System.currentTimeMillis()));
                    List<GaitPostureHistoryData> result = DataConvertUtils.processGaitPostureData(data);
                    callback.onResponse(0, result);
                } else {
                    callback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int status, int current, int total) {
                callback.onProgress(new SensorProTransFileCallback.Progress(status, current, total));
            }
        });
    }
    /**
     * Uses the non-file sleep algorithm route for every device. A null callback returns silently;
     * a null profile or an empty or reversed range is answered with 120003.
     */
    public void getSleepDetailsDeprecated(UserProfile userProfile, int startTimestamp, int endTimestamp, final SensorProSleepDetailCallback<SleepAlgDetailData> callback) {
        if (callback == null) {
            LogUtils.info(TAG, "getSleepDetails()  callback  is null, return");
            return;
        }
        if (userProfile == null || startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getSleepDetails()  startTime  endTime  is null, return");
            callback.onResponse(120003, null);
            return;
        }

        mSleepManager.getSleepResult(userProfile, startTimestamp, endTimestamp, callback);
    }

    /**
     * Wraps the sleep-algorithm result so the caller gets status points converted by
     * SleepConvertUtils, while progress passes straight through; the route is always
     * getSleepResult, never the file route.
     */
    @Override
    public void getSleepStatusDetails(UserProfile userProfile, int startTimestamp, int endTimestamp, final SensorProSleepDetailCallback<List<SleepStatusPoint>> callback) {
        if (callback == null) {
            LogUtils.info(TAG, "getSleepDetails()  callback  is null, return");
            return;
        }
        if (userProfile == null || startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getSleepDetails()  startTime  endTime  is null, return");
            callback.onResponse(120003, null);
            return;
        }

        mSleepManager.getSleepResult(userProfile, startTimestamp, endTimestamp, new SensorProSleepDetailCallback<SleepAlgDetailData>() {
            @Override
            public void onResponse(int errorCode, SleepAlgDetailData data) {
                callback.onResponse(errorCode, SleepConvertUtils.convertToStatusPoint(data));
            }

            @Override
            public void onProgress(int code, int progress) {
                callback.onProgress(code, progress);
            }
        });
    }

    /**
     * Chooses between the file-based and direct sleep-result routes. For example a type 6 band
     * whose supported channels include "Sleep" uses the file route, while a type 6 band without
     * it, or any band with no channel list, uses getSleepResult.
     */
    @Override
    public void getSleepDetails(UserProfile userProfile, int startTimestamp, int endTimestamp, final SensorProSleepDetailCallback<SleepAlgDetailData> callback) {
        if (callback == null) {
            LogUtils.info(TAG, "getSleepDataCommonTrans() : callback  is null, return");
            return;
        }
        if (userProfile == null || startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getSleepDataCommonTrans() : startTime  endTime  is null, return");
            callback.onResponse(120003, null);
            return;
        }
        // GT3系列手表需要用file的方式获取睡眠数据
        if (isGT3() || isMolley()){
            mSleepManager.getSleepResultFile(userProfile, startTimestamp, endTimestamp, callback);
            return;
        }
        if (isWatch()) {
            mSleepManager.getSleepResult(userProfile, startTimestamp, endTimestamp, callback);
        }else {
            // Non-watch devices must have a current device, otherwise the caller gets 120007; the
            // support entry is then looked up by the device name.
            DeviceInfo deviceInfo = DeviceManagerService.getInstance().getCurrentDeviceInfo();
            if (deviceInfo == null){
                LogUtils.info(TAG, "getSleepDataCommonTrans() : deviceInfo == null");
                callback.onResponse(120007, null);
                return;
            }
            SupportVersion supprt = CheckUtils.getSupport(SensorApplication.getContext(), deviceInfo.getDeviceName());
            if (supprt.getGoWatchChannels() != null && supprt.getGoWatchChannels().length > 0){
                List<String> strMessages = new ArrayList<>(Arrays.asList(supprt.getGoWatchChannels()));
                // Only item type 6 consults the channel list; every other band type ends at
                // getSleepResult even when channels are listed.
                if (supprt.getDeviceItemType() == 6){
                    if (strMessages.contains("Sleep")) {
                        mSleepManager.getSleepResultFile(userProfile, startTimestamp, endTimestamp, callback);
                    }else {
                        mSleepManager.getSleepResult(userProfile, startTimestamp, endTimestamp, callback);
                    }
                }else {
                    mSleepManager.getSleepResult(userProfile, startTimestamp, endTimestamp, callback);
                }
            }else {
                mSleepManager.getSleepResult(userProfile, startTimestamp, endTimestamp, callback);
            }
        }

    }
    /**
     * ECG collection with raw output (parsing switched off) and a realtime timeout; it shares the
     * unite service's single collection with the other start methods.
     */
    @Override
    public void startEcgMeasureData(long timeOut, final SensorProCallback<byte[]> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        SensorProUniteCollectTypeConfigure config = new SensorProUniteCollectTypeConfigure();
        config.setCollectEcg(true);
        config.setParseData(false);
        config.setRealtimeMesureTimeOut(timeOut);
        mCustomUnitService.startCollectCustomConfigData(config, null, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }
    /**
     * Same as the timed overload but leaves the timeout unset, so the config's default applies.
     */
    @Override
    public void startEcgMeasureData(final SensorProCallback<byte[]> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        SensorProUniteCollectTypeConfigure config = new SensorProUniteCollectTypeConfigure();
        config.setCollectEcg(true);
        config.setParseData(false);
        mCustomUnitService.startCollectCustomConfigData(config, null, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    /**
     * Issues the same stop as stopMeasureData, ending whichever unified collection is running, not
     * only ECG.
     */
    @Override
    public void stopEcgMeasureData(final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        mCustomUnitService.stopCollectCustomConfigData(new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    /**
     * A single atrial measurement is started with command 1 and stopped with command 2 (see
     * stopAtriaMeasureData).
     */
    @Override
    public void startAtriaMeasureData(final SensorProCallback<byte[]> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        atrialHeartService.setAtrialSingleMeasure(1, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    /**
     * Timed atrial measurement runs through the task service; authorization failure is reported
     * via onError with 120002 rather than an onResponse.
     */
    public void startAtriaWithMeasureData(int measureTime, final AtrialCallback callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onError(120002, null);
            return;
        }
        taskService.start(measureTime, atrialHeartService, callback);
    }


    @Override
    public void stopAtriaMeasureData(final SensorProCallback<byte[]> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        atrialHeartService.setAtrialSingleMeasure(2, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    /**
     * The callback is used only to report an authorization failure; a successful stop of the task
     * service produces no callback.
     */
    public void stopAtriaWitchMeasureData(final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        taskService.stop();
    }

    /**
     * Ends the task service through its onDestory; as with stop, only authorization failure is
     * reported to the caller.
     */
    public void destoryAtriaWitchMeasureData(final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        taskService.onDestory();
    }


    /**
     * The background atrial switch status is returned as a hex string built from the response
     * bytes, next to the converted code.
     */
    public void getBackgroundAtriaState(final SensorProCallback<String> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        atrialHeartService.getAtrialBackgroundSwitchStatus(new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                String value = HEXUtils.byteToHex(data);
                callback.onResponse(error, value);
            }
        });
    }

    /**
     * Command 1 turns background atrial measurement on; closeBackgroundAtrialMeasure sends 2 to
     * turn it off, both after the health check.
     */
    public void openBackgroundAtriaMeasure(final SensorProCallback<byte[]> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        atrialHeartService.setAtrialBackgroundSwitch(1, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    public void closeBackgroundAtrialMeasure(final SensorProCallback<byte[]> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007,null);
            return;
        }
        atrialHeartService.setAtrialBackgroundSwitch(2, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                int error = ErrorMsgConvertUtils.convert(errorCode);
                callback.onResponse(error, data);
            }
        });
    }

    /**
     * Atrial history answers with a three-argument callback (code, history, device measure
     * results); the failed checks supply null for both data arguments.
     */
    public void getAtrialHistory(int startTimestamp, int endTimestamp, final SensorProAtrialCallback<AtrialHistoryInfoClone, DeviceMeasureRstBean> callback){
        if (!AuthValidUtils.isAuthValidStatus()){
            callback.onResponse(120002, null, null);
            return;
        }
        if (startTimestamp >= endTimestamp) {
            LogUtils.info(TAG, "getAtrialHistory()  startTime  endTime  is null,return");
            callback.onResponse(120003,null, null);
            return;
        }
        if (!atrialHeartService.checkDeviceHealth()) {
            callback.onResponse(120007, null, null);
            return;
        }
        atrialHeartService.getAtrialHistory(startTimestamp, endTimestamp, callback);
    }

    /**
     * Fetches atrial history, runs it through CycleAtrialDataHelper, and maps each PPG period
     * result to an AtrialResult. A null algorithm result or null period array is answered with the
     * original code and null.
     */
    public void getAtrialData(int startTime, int endTime, final SensorProAtrialResultCallback<AtrialResult> callback){
        getAtrialHistory(startTime, endTime, new SensorProAtrialCallback<AtrialHistoryInfoClone, DeviceMeasureRstBean>() {
            @Override
            public void onResponse(int errorCode, final AtrialHistoryInfoClone data, final List<DeviceMeasureRstBean> deviceMeasureRstBeans) {
                if (errorCode == 0) {
                    CycleAtrialDataHelper.getInstance().handleAtrialData(data, deviceMeasureRstBeans, atrialAlgRstBean -> {
                        if (atrialAlgRstBean == null) {
                            callback.onResponse(errorCode, null);
                            return;
                        }

                        PeriodPpgRstBean[] periodPpgRstBeans = atrialAlgRstBean.getPpgRstBeans();
                        if (periodPpgRstBeans == null) {
                            callback.onResponse(errorCode, null);
                            return;
                        }
                        List<AtrialResult> results = new ArrayList<AtrialResult>();
                        // Index i is used together in the PPG results, RRI results, PPG list and
                        // RRI list, so the pipeline relies on all four sharing the same length and
                        // order.
                        for (int i=0; i < periodPpgRstBeans.length; i++) {
                            HeartRateAlgResultBeanTest heartRateAlgResultBeanTest = periodPpgRstBeans[i].getHeartRateAlgResultBeanTest();
                            int len_hr = heartRateAlgResultBeanTest.getArray_hr_len();
                            double[] encode1 = new double[len_hr];
                            int[] heartRateArrIdx = new int[len_hr];
                            byte[] typeIdxArr = new byte[len_hr];
                            // The heart-rate values are first copied element by element into a
                            // double array, because System.arraycopy requires matching primitive
                            // types; then only the first len_hr entries are kept. With 10 values
                            // and len_hr 6, encode1 holds values 0 to 5.
                            double[] tmp = new double[heartRateAlgResultBeanTest.getArray_hr().length];
                            for (int j = 0; j < heartRateAlgResultBeanTest.getArray_hr().length; j++) {
                                tmp[j] = heartRateAlgResultBeanTest.getArray_hr()[j];
                            }
                            System.arraycopy(tmp, 0, encode1, 0, len_hr);
                            System.arraycopy(heartRateAlgResultBeanTest.getArray_hr_idx(), 0, heartRateArrIdx, 0, len_hr);
                            System.arraycopy(heartRateAlgResultBeanTest.getArray_type_idx(), 0, typeIdxArr, 0, len_hr);
                            AtrialResult result = new AtrialResult();
                            result.setHeartHealthType(atrialAlgRstBean.getRriRstBeans()[i].getRriTypeRst());
                            result.setPPGData((PPGSamplePointClone) data.getPpgList().get(i));
                            result.setRRIData((RRISamplePointClone) data.getRriList().get(i));
                            result.setTime(periodPpgRstBeans[i].getTimeStamp());
                            float[] array_hr_data = heartRateAlgResultBeanTest.getArray_hr_data();
                            // Per the bean's layout, index 0 holds the highest rate, 1 the lowest
                            // and 2 the average; the int cast truncates, so 72.9 becomes 72.
                            result.setAveragehr((int) array_hr_data[2]);
                            result.setHighesthr((int) array_hr_data[0]);
                            result.setLowesthr((int) array_hr_data[1]);
                            result.setHeartRateArr(CommonUtil.double2Four(encode1));
                            result.setHeartRateArrIdx(heartRateArrIdx);
                            result.setOutsideArr(heartRateAlgResultBeanTest.getArray_outside_rr());
                            result.setPoints(heartRateAlgResultBeanTest.getPoints());
                            // The type indices are stored as JSON of the byte array built by the
                            // special Gson, while the index array is stored as the raw int array.
                            result.setTypeArr(GsonUtils.getSpecialGson().toJson(typeIdxArr));
                            results.add(result);
                        }
                        // Both counts are logged; in this method they are always equal because no
                        // period is skipped.
                        LogUtils.info(TAG, "parse atrial history success,error_mum:" + results.size() + ",measure_mum:" + periodPpgRstBeans.length);
                        callback.onResponse(0, results);
                    });
                } else {
                    callback.onResponse(errorCode, null);
                }
            }
            @Override
            public void onProgress(int status, int current, SensorProTransFileCallback.Progress progress) {
                callback.onProgress(status, current, progress);
            }
        });
    }


    /**
     * 直接将app级别的bean传入算法执行
     * @param input the algorithm app bean structure.
     * @param callback the result callback.
     */
    public void getSleepApnea(OsaAppInputS input,final SensorProTransFileCallback<OsaAppOutputS> callback) {
        // Hands a caller-built input bean straight to the apnea algorithm manager, with no device
        // transfer.
        AlgorithmDataManager.getInstance().runAlg(input, callback);
    }

    /**
     * 按时间段同步数据并计算睡眠呼吸暂停结果
     */
    public void getSleepApnea(int startTimestamp, int endTimestamp, final SensorProTransFileCallback<OsaAppOutputS> callback){
        // The range-based overload lets the manager sync the data for the period and then compute
        // the apnea result.
        AlgorithmDataManager.getInstance().syncApnea(startTimestamp, endTimestamp, callback);
    }

    /**
     * Same pipeline as getAtrialData but builds AtrialResultInfo beans with JSON string fields,
     * and skips periods whose select flag is 0, so the result list can be shorter than the period
     * array.
     */
    public void getAtrialInfoData(int startTime, int endTime, final SensorProAtrialResultCallback<AtrialResultInfo> callback){
        getAtrialHistory(startTime, endTime, new SensorProAtrialCallback<AtrialHistoryInfoClone, DeviceMeasureRstBean>() {
            @Override
            public void onResponse(int errorCode, final AtrialHistoryInfoClone data, final List<DeviceMeasureRstBean> deviceMeasureRstBeans) {
                if (errorCode == 0) {
                    CycleAtrialDataHelper.getInstance().handleAtrialData(data, deviceMeasureRstBeans, atrialAlgRstBean -> {
                        if (atrialAlgRstBean == null) {
                            callback.onResponse(errorCode, null);
                            return;
                        }

                        PeriodPpgRstBean[] periodPpgRstBeans = atrialAlgRstBean.getPpgRstBeans();
                        if (periodPpgRstBeans == null) {
                            callback.onResponse(errorCode, null);
                            return;
                        }
                        List<AtrialResultInfo> results = new ArrayList<AtrialResultInfo>();
                        for (int i=0; i<periodPpgRstBeans.length; i++) {
                            PeriodPpgRstBean periodPpgRstBean = periodPpgRstBeans[i];
                            if (periodPpgRstBean.getSelectFlag() == 0) {
                                continue;
                            }
                            HeartRateAlgResultBeanTest heartRateAlgResultBeanTest = periodPpgRstBean.getHeartRateAlgResultBeanTest();
                            // The PPG sample is taken at the original index i, not at the result
                            // count, so skipped periods do not shift alignment with the PPG list.
                            AtrialResultInfo result = buildPPGBean(GsonUtils.getSpecialGson(), periodPpgRstBean, heartRateAlgResultBeanTest,
                                        (PPGSamplePointClone) data.getPpgList().get(i));
                            results.add(result);
                        }
                        LogUtils.info(TAG, "parse atrial history success,error_mum:" + results.size() + ",measure_mum:" + periodPpgRstBeans.length);
                        callback.onResponse(0, results);
                    });
                } else {
                    callback.onResponse(errorCode, null);
                }
            }
            @Override
            public void onProgress(int status, int current, SensorProTransFileCallback.Progress progress) {
                callback.onProgress(status, current, progress);
            }
        });
    }


    /**
     * 组装数据
     */
    private AtrialResultInfo buildPPGBean(Gson gson, PeriodPpgRstBean periodPpgRstBean, HeartRateAlgResultBeanTest heartRateAlgResultBeanTest,
                                          PPGSamplePointClone ppgSamplePointClone) {
            // Copies and truncates the heart rate values and their indices exactly as
            // getAtrialData does, then serializes most array fields to JSON strings.
            int len_hr = heartRateAlgResultBeanTest.getArray_hr_len();
            double[] encode1 = new double[len_hr];
            double[] tmp = new double[heartRateAlgResultBeanTest.getArray_hr().length];
            for (int j = 0; j < heartRateAlgResultBeanTest.getArray_hr().length; j++) {
                tmp[j] = heartRateAlgResultBeanTest.getArray_hr()[j];
            }
            System.arraycopy(tmp, 0, encode1, 0, len_hr);
            int[] heartRateArrIdx = new int[len_hr];
            System.arraycopy(heartRateAlgResultBeanTest.getArray_hr_idx(), 0, heartRateArrIdx, 0, len_hr);
            //字节类型的异常类型数组
            byte[] typeIdxArr = new byte[len_hr];
            System.arraycopy(heartRateAlgResultBeanTest.getArray_type_idx(), 0, typeIdxArr, 0, len_hr);

            // Several fields use GsonUtils.getSpecialGson() directly while others use the gson
            // parameter; the only call site passes that same special Gson instance.
            String heartRateArr = GsonUtils.getSpecialGson().toJson(CommonUtil.double2Four(encode1));
            String insideArr = GsonUtils.getSpecialGson().toJson(heartRateAlgResultBeanTest.getArray_inside_rr());
            String outsideArr = GsonUtils.getSpecialGson().toJson(CommonUtil.double2Four(heartRateAlgResultBeanTest.getArray_outside_rr()));
            AtrialResultInfo result = new AtrialResultInfo();

            float[] array_hr_data = heartRateAlgResultBeanTest.getArray_hr_data();//最高、最低、平均心率
            // Summary rates are cast to short, truncating the fraction, using the same highest,
            // lowest and average layout as getAtrialData.
            result.setAveragehr((short) array_hr_data[2]);
            result.setHighesthr((short) array_hr_data[0]);
            result.setLowesthr((short) array_hr_data[1]);
            result.setTime(periodPpgRstBean.getTimeStamp());

            result.setType(heartRateAlgResultBeanTest.getPredict_value());
            result.setTypeArr(gson.toJson(typeIdxArr));
            result.setHeartRateArr(heartRateArr);
            result.setHeartRateArrIdx(gson.toJson(heartRateArrIdx));
            result.setInsideArr(insideArr);
            result.setOutsideArr(outsideArr);

            // The whole PPG sample object is serialized to JSON and stored in the result next to
            // the index arrays.
            String appStr = gson.toJson(ppgSamplePointClone);
            result.setPpgData(appStr);
            result.setRriDataIdx(gson.toJson(heartRateAlgResultBeanTest.getRriDataIdx()));
            result.setSqiDataIdx(gson.toJson(heartRateAlgResultBeanTest.getSqiDataIdx()));
            result.setPoints(gson.toJson(heartRateAlgResultBeanTest.getPoints()));
            result.setPredictProb(heartRateAlgResultBeanTest.getPredict_prob());

            result.setSportStatus(heartRateAlgResultBeanTest.getSportStatus());
            result.setIsPremBeat(heartRateAlgResultBeanTest.getIsPremBeat());
            result.setPremPredictProb(heartRateAlgResultBeanTest.getPremPredictProb());
            return result;
    }

    /**
     * The fitness switches pass 1 to enable and 0 to disable; the scientific-sleep and
     * continuous-heart-rate pairs follow the same pattern.
     */
    @Override
    public void openScientificSleepSwitch(SensorProCallback<byte[]> callback) {
        LogUtils.info(TAG, "enter provider openScientificSleepSwitch()");
        fitnessService.setScientificSleepSwitch(1, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    @Override
    public void closeScientificSleepSwitch(SensorProCallback<byte[]> callback) {
        fitnessService.setScientificSleepSwitch(0, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    @Override
    public void openHrActualSwitch(SensorProCallback<byte[]> callback) {
        fitnessService.setSustainedHeartRate(1, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    @Override
    public void closeHrActualSwitch(SensorProCallback<byte[]> callback) {
        fitnessService.setSustainedHeartRate(0, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    /**
     * Sleep status is sent as 0 from notifyAsleep and 1 from notifyAwake, the reverse of the
     * on/off switch values above.
     */
    @Override
    public void notifyAsleep(SensorProCallback<byte[]> callback) {
        fitnessService.notifySleepStatus(0, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    @Override
    public void notifyAwake(SensorProCallback<byte[]> callback) {
        fitnessService.notifySleepStatus(1, ErrorMsgConvertUtils.<byte[]>convertCallback(callback));
    }

    /**
     * Looks up the current device and its support entry on each call; a missing device or support
     * entry yields false, and item types 1, 2 and 9 yield true.
     */
    private boolean isWatch(){
        DeviceInfo deviceInfo = DeviceManagerService.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null){
            SupportVersion supprt = CheckUtils.getSupport(SensorApplication.getContext(), deviceInfo.getDeviceName());
            if(supprt != null && ((supprt.getDeviceItemType() == 1 || supprt.getDeviceItemType() == 2) || supprt.getDeviceItemType() ==9)) {
                return true;
            }
        }
        return false;
    }
    /**
     * True only for item type 9, which isWatch also accepts; callers test this first wherever type
     * 9 needs its own parser.
     */
    private boolean isGT3() {
        DeviceInfo deviceInfo = DeviceManagerService.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null) {
            SupportVersion supprt = CheckUtils.getSupport(SensorApplication.getContext(), deviceInfo.getDeviceName());
            if (supprt != null && supprt.getDeviceItemType() == 9) {
                return true;
            }
        }
        return false;
    }
    /**
     * True only for item type 7, which isWatch does not include; readers that want type 7 on the
     * common-file path test it separately.
     */
    private boolean isMolley() {
        DeviceInfo deviceInfo = DeviceManagerService.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null) {
            SupportVersion supprt = CheckUtils.getSupport(SensorApplication.getContext(), deviceInfo.getDeviceName());
            if (supprt != null && supprt.getDeviceItemType() == 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * 停止所有同步任务
     */
    public void stopAllSyncing(){
        // Both transfer services are asked to stop every queued or running task; the null checks
        // only guard the final singleton fields.
        if (commonFileTransService != null){
            commonFileTransService.stopAllTask();
        }
        if (transFileService != null){
            transFileService.stopAllTask();
        }
    }
}
