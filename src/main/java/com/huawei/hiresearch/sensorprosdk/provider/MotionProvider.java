/*
 * Gives SDK callers motion, fitness, workout, intensity and sedentary data, plus workout controls,
 * by checking authorization and then handing each request to a service singleton. Service
 * callbacks treat 100000 as success. The provider turns that code into 0, or passes it through
 * ErrorMsgConvertUtils, and sends any other code through ErrorMsgConvertUtils.convert with null
 * data. Some requests chain their steps, each started from the previous step's callback. Detail
 * motion data first fetches the sleep-state file, and the last-workout summary runs the report,
 * statistics and detail requests in turn. Intensity requests choose a transfer route from the
 * connected device's support type.
 */
package com.huawei.hiresearch.sensorprosdk.provider;

import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.FitnessDetailData;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.HeartRateZone;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.TodayMotionDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.UserProfileConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.sedentary.SedentaryData;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.DsStateT;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.Intensity;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.RealTimeWorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.SingleWorkoutSum;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecord;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecordStatistics;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutDetailData;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.DataConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.interfaces.IMotionProvider;
import com.huawei.hiresearch.sensorprosdk.service.atrial.AtrialHeartService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransFileResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.custom.CustomUniteService;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.service.fitness.FitnessService;
import com.huawei.hiresearch.sensorprosdk.service.transfer.FileTransferInfo;
import com.huawei.hiresearch.sensorprosdk.service.transfer.TransFileService;
import com.huawei.hiresearch.sensorprosdk.service.workout.WorkOutService;
import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;
import com.huawei.hiresearch.sensorprosdk.utils.FileRecordUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运动相关数据提供类
 *
 */
public class MotionProvider implements IMotionProvider {

    private static final String TAG = "MotionProvider";

    /**
     * The service singletons are fetched once, when the provider is built. Each request method
     * below hands its work to one or more of them and never builds its own service.
     */
    private final FitnessService mFitnessService = FitnessService.getInstance();

    private final WorkOutService mWorkOutService = WorkOutService.getInstance();

    private final CustomUniteService customUniteService = CustomUniteService.getInstance();

    private final TransFileService transFileService = TransFileService.getInstance();

    private final CommonFileTransService commonFileTransService = CommonFileTransService.getInstance();

    /**
     * 用户 Profile 配置
     *
     * @param userProfileConfig 用户Profile配置类
     * @param callback  配置回调
     */
    public void configUserProfile(final UserProfileConfig userProfileConfig,
        final SensorProCallback<byte[]> callback) {
        // When authorization is not valid, the request is refused before any device work starts.
        // The caller gets 120002 with null data, and the service is never called.
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // The service reports through the wrapper returned by
        // ErrorMsgConvertUtils.convertCallback, not through the caller's callback directly.
        mFitnessService.configUserProfile(userProfileConfig, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 获取当日累计运动数据
     *
     * @param callback 运动数据回调
     */
    @Override
    public void getTodayTotalMotion(SensorProCallback<TodayMotionDataArray> callback) {


        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mFitnessService.syncFitnessTodayData(ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 获取运动明细数据列表
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  运动明细回调
     */
    @Override
    public void getDetailMotionData(final int startTime, final int endTime,
        final SensorProCallback<FitnessDetailData> callback) {

        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // 睡眠状态文件从开始时间前一天起取
        FileTransferInfo fileTransferInfo = new FileTransferInfo(FileTransferInfo.FileType.SLEEPFILE,
            startTime - 86400, endTime);
        // Only the sleep-state entry is asked for from the sleep file transfer. The result map is
        // then read under the same name, so the two strings must stay equal.
        List<String> filterNameList = new ArrayList<>();
        filterNameList.add("sleep_state.bin");
        fileTransferInfo.setFilterNameList(filterNameList);

        // The fitness detail sync starts only after this transfer answers, so the decoded sleep
        // states can go with it. Transfer progress is ignored.
        transFileService.beginTransFile(fileTransferInfo, new ITransferFileCallback() {

            @Override
            public void onProgress(int transId, int dataSize, int curDataSize) {
                // 无需处理，此处接口暂不输出进度。
            }

            @Override
            public void onResponse(int errCode, Map<String, byte[]> objData) {
                // On transfer success, the detail sync runs even when no sleep-state bytes came
                // back. In that case dsStateTList stays null and is passed on as null.
                if (errCode == 100000) {
                    List<DsStateT> dsStateTList = null;
                    byte[] sleepData = objData.get("sleep_state.bin");
                    if (sleepData != null && sleepData.length > 0) {
                        dsStateTList = DataConvertUtils.getDsStateTList(sleepData);

                        // Each decoded state is logged one by one before the sync starts.
                        for (DsStateT dsStateT : dsStateTList) {

                            LogUtils.info(TAG, "dsStateT" + dsStateT.toString());

                        }
                    }

                    // Only the transfer window is widened. For example, with startTime 1000000 and
                    // endTime 1086400, the file is requested from 913600 to 1086400, while the
                    // detail sync still uses 1000000 to 1086400.
                    mFitnessService.syncFitnessDetailData(startTime, endTime, dsStateTList,
                        ErrorMsgConvertUtils.convertCallback(callback));
                } else {
                    // A failed transfer ends the request here. The detail sync is not started, and
                    // the caller gets the converted code with null.
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                }
            }
        });
    }

    /**
     * 配置App端运动
     *
     * @param hiAppKitSportType 运动类型
     * @param callback          配置回调
     */
    @Override
    public void configAppWorkOut(int hiAppKitSportType, final SensorProCallback<byte[]> callback) {

        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // App workout configuration goes to the custom unite service. Profile and heart rate zone
        // configuration go to the fitness service instead.
        customUniteService.configAppWorkOut(hiAppKitSportType, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 配置心率区间
     *
     * @param heartRateZone 心率区间数据
     * @param callback      配置回调
     */
    @Override
    public void configHeartRateRange(HeartRateZone heartRateZone, final SensorProCallback<byte[]> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mFitnessService.configHeartRateRange(heartRateZone, ErrorMsgConvertUtils.convertCallback(callback));

    }

    /**
     * 获取单次运动记录列表
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  运动列表回调
     */
    @Override
    public void getSingleMotionRecords(int startTime, int endTime, SensorProCallback<List<WorkOutRecord>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mWorkOutService.getSingleMotionReport(startTime, endTime, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 获取单次运动统计数据
     *
     * @param recordId 单次运动recordId
     * @param callback 运动统计回调
     */
    @Override
    public void getSingleMotionStaticMsg(int recordId, SensorProCallback<WorkOutRecordStatistics> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mWorkOutService.getSingleMotionStaticMsg(recordId, ErrorMsgConvertUtils.convertCallback(callback));
    }

    /**
     * 获取单次运动明细列表
     *
     * @param workOutRecord 单次运动数据
     * @param callback      运动明细列表回调
     */
    @Override
    public void getMotionMsgDetail(WorkOutRecord workOutRecord, SensorProTransFileCallback<List<WorkoutData>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // The workout service fetches and decodes the detail. This adapter only translates its
        // progress and result for the SDK callback.
        mWorkOutService.getMotionMsgDetail(workOutRecord, new ITransFileResponseCallback<List<WorkoutData>>() {
            @Override
            public void onProgress(int stage, int progress) {
                // Service progress carries only a stage and a progress value, so the total in the
                // SDK progress object is fixed at 1.
                SensorProTransFileCallback.Progress progressSDK =
                    new SensorProTransFileCallback.Progress(stage, progress, 1);
                callback.onProgress(progressSDK);
            }

            @Override
            public void onResponse(int errCode, List<WorkoutData> list) {
                // Success (100000) becomes 0 with the list. Any other code is converted and the
                // list is dropped.
                if (errCode == 100000) {
                    callback.onResponse(0, list);
                } else {
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                }
            }
        });
    }

    /**
     * 开关运动状态
     *
     * @param stopSwitch 开关状态
     * @param id         运动类型
     * @param callback   运动状态回调
     */
    @Override
    public void switchMotionStatus(int stopSwitch, int id, final SensorProCallback<byte[]> callback) {
        // A stopSwitch of 0 sends run notice 1, and any other value sends 4. Neither branch checks
        // authorization first.
        if (stopSwitch == 0) {
            mWorkOutService.noticeMotionRun(1, id, new IBaseResponseCallback<byte[]>() {
                @Override
                public void onResponse(int errCode, byte[] response) {
                    Log.d(TAG, "switch:" + errCode);
                    // In this branch the device response goes to the caller only on success.
                    // Failures carry null data.
                    if (errCode == 100000) {
                        callback.onResponse(ErrorMsgConvertUtils.convert(errCode), response);
                    } else {
                        callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                    }
                }
            });
        } else {
            mWorkOutService.noticeMotionRun(4, id, new IBaseResponseCallback<byte[]>() {
                @Override
                public void onResponse(int errCode, byte[] response) {
                    Log.d(TAG, "switch:" + errCode);
                    // In this branch the response is passed on whatever the code is.
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), response);
                }
            });
        }
    }

    /**
     * 通知实时运动
     *
     * @param type 通知类型
     */
    @Override
    public void noticeRealTimeWorkOut(int type) {
        // The outcome is only logged. The method returns nothing and takes no callback, so the
        // caller cannot learn whether the notice succeeded.
        mWorkOutService.noticeMotionMsg(type, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errCode, byte[] bytes) {
                Log.d(TAG, "err_code:" + errCode);
            }
        });
    }

    /**
     * 注册实时运动回调
     *
     * @param callback 实时运动回调
     */
    @Override
    public void registerRealtimeCallback(SensorProCallback<RealTimeWorkoutData> callback) {
        // Each realtime update is forwarded with its code converted. The data goes to the caller
        // even when the code is not success.
        mWorkOutService.registerRealTimeCallback(new IBaseResponseCallback<RealTimeWorkoutData>() {
            @Override
            public void onResponse(int errCode, RealTimeWorkoutData realTimeWorkoutData) {
                callback.onResponse(ErrorMsgConvertUtils.convert(errCode), realTimeWorkoutData);

            }
        });
    }
    /**
     * 获取某个时间段运动强度原始数据 :
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  强度回调
     */
    @Override
    public void getSportIntensity(int startTime, int endTime, SensorProTransFileCallback<List<Intensity>> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }

        // An empty or reversed range is refused with 120003 before the device is checked. For
        // example, startTime 500 with endTime 500 is refused.
        if (startTime >= endTime) {
            LogUtils.info(TAG, "getBandIntensityRawData()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }

        // A failed device health check returns 120007 without starting any transfer.
        if (!mFitnessService.checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }

        // Devices whose support type counts as watch or Molley use the common file channel. Every
        // other case, including no current device or no matching support entry, uses the band file
        // transfer.
        if (isWatch() || isMolley()) {
            getWatchIntensity(startTime, endTime, callback);
        } else {
            getBandIntensity(startTime, endTime, callback);
        }
    }

    // 检测connet 是否是手表
    private boolean isWatch() {
        // Support info is looked up by the connected device's name. Item types 1, 2 and 9 count as
        // a watch. With no current device or no support entry, the result is false.
        DeviceManagerService mgr = DeviceManagerService.getInstance();
        boolean isWatch = false;
        DeviceInfo deviceInfo = mgr.getCurrentDeviceInfo();
        if (deviceInfo != null) {
            SupportVersion supportVersion = CheckUtils.getSupport(SensorApplication.getContext(),
                    deviceInfo.getDeviceName());
            if (supportVersion != null) {
                isWatch = supportVersion.getDeviceItemType() == 1
                        || supportVersion.getDeviceItemType() == 2
                        || supportVersion.getDeviceItemType() == 9;
            }
        }
        return isWatch;
    }

    // 检测连接的设备是否是 Molley 类型
    private boolean isMolley() {
        // Only item type 7 counts here. Missing device info or a missing support entry gives
        // false.
        DeviceManagerService mgr = DeviceManagerService.getInstance();
        DeviceInfo deviceInfo = mgr.getCurrentDeviceInfo();
        if (deviceInfo != null) {
            SupportVersion supportVersion = CheckUtils.getSupport(SensorApplication.getContext(),
                    deviceInfo.getDeviceName());
            if (supportVersion != null && supportVersion.getDeviceItemType() == 7) {
                return true;
            }
        }
        return false;
    }

    private void getBandIntensity(int startTime, int endTime, SensorProTransFileCallback<List<Intensity>> callback) {
        // Band path: the intensity file is requested through TransFileService, and the result
        // arrives as a map keyed by file name.
        FileTransferInfo fileTransferInfo =
                new FileTransferInfo(FileTransferInfo.FileType.INTENSITY, startTime, endTime);
        transFileService.beginTransFile(fileTransferInfo, new ITransferFileCallback() {
            @Override
            public void onProgress(int stage, int current, int total) {
                SensorProTransFileCallback.Progress progressSDK =
                        new SensorProTransFileCallback.Progress(stage, current, total);
                callback.onProgress(progressSDK);
            }

            @Override
            public void onResponse(int errCode, Map<String, byte[]> objData) {
                if (100000 == errCode) {
                    byte[] bytes = objData.get("strength_raw_data.bin");
                    // A success without the strength_raw_data.bin entry still reports 0, but with
                    // a null list rather than an empty one.
                    if (bytes != null) {
                        // getIntensity is called with false here and with true on the watch path.
                        List<Intensity> intensityList = DataConvertUtils.getIntensity(bytes, false);
                        callback.onResponse(0, intensityList);
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                }

            }
        });
    }

    private void getWatchIntensity(int startTime, int endTime, SensorProTransFileCallback<List<Intensity>> callback) {
        // Watch path: the common file service returns the intensity bytes directly, with no map
        // keyed by file name.
        CommonFileInfoTask intensityInfoTask =
                new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.INTENSITY, startTime, endTime);
        commonFileTransService.transfer(intensityInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onProgress(int stage, int current, int total) {
                SensorProTransFileCallback.Progress progressSDK =
                        new SensorProTransFileCallback.Progress(stage, current, total);
                callback.onProgress(progressSDK);
            }

            @Override
            public void onResponse(int errCode, byte[] bytes) {
                if (100000 == errCode) {
                    // A success with null bytes reports 0 with a null list, the same as the band
                    // path when its entry is missing.
                    if (bytes != null) {
                        List<Intensity> intensityList = DataConvertUtils.getIntensity(bytes, true);
                        callback.onResponse(0, intensityList);
                    } else {
                        callback.onResponse(0, null);
                    }
                } else {
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                }

            }
        });
    }

    /**
     * 获取某个时间段久坐数据
     */
    public void getSedentary(int startTime, int endTime, SensorProTransFileCallback<List<SedentaryData>> callback) {
        // Unlike getSportIntensity, no authorization, time range or device health check runs
        // before this transfer starts.
        FileTransferInfo fileTransferInfo =
            new FileTransferInfo(FileTransferInfo.FileType.SEDENTARY, startTime, endTime);
        transFileService.beginTransFile(fileTransferInfo, new ITransferFileCallback() {
            @Override
            public void onProgress(int stage, int current, int total) {
                SensorProTransFileCallback.Progress progressSDK =
                    new SensorProTransFileCallback.Progress(stage, current, total);
                callback.onProgress(progressSDK);
            }

            @Override
            public void onResponse(int errCode, Map<String, byte[]> objData) {
                // The names of all received files are written to a record file before the code is
                // checked. They are therefore kept even for a failed transfer that still returned
                // a map.
                StringBuilder fileNames = new StringBuilder();
                // A null map ends the request with the converted code, whatever that code is, so
                // even a success code yields null data here.
                if (objData == null) {
                    LogUtils.info(TAG, "getSedentary,objData == null ");
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                    return;
                }
                for (String key : objData.keySet()) {
                    fileNames.append(key).append(System.lineSeparator());
                }
                FileRecordUtils.saveToSdFile(fileNames.toString(), "sedentary_file_name_");

                if (100000 == errCode) {
                    byte[] rawData = objData.get("longsit_raw_data.bin");
                    if (rawData != null) {
                        // The raw bytes are also recorded as text before decoding.
                        // getSedentaryData is called with the false flag.
                        FileRecordUtils.saveToSdFile(new String(rawData), "longsit_raw_data_");
                        List<SedentaryData> sedentaryData = DataConvertUtils.getSedentaryData(rawData, false);
                        callback.onResponse(0, sedentaryData);
                    } else {
                        // A success without longsit_raw_data.bin reports 0 with null data.
                        callback.onResponse(0, null);
                    }
                } else {
                    callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                }
            }
        });
    }

    /**
     * 获取最近一次运动检测统计数据
     *
     * @param time     时间
     * @param callback 回调
     */
    public void getLastWorkoutSumData(int time, final SensorProCallback<SingleWorkoutSum> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Device health is checked through AtrialHeartService here, not through the fitness
        // service that getSportIntensity uses.
        if (!AtrialHeartService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // The search window starts at time and is 360 units wide. For example, time 1000 searches
        // from 1000 to 1360.
        LogUtils.info(TAG, "getLastWorkoutSumData,start time:" + time + ",end time:" + (time + 360));

        // This object is shared across the nested callbacks. Step 2 fills the heart rate peaks and
        // statistics, step 3 fills the average, and only then is it delivered.
        final SingleWorkoutSum singleWorkoutSum = new SingleWorkoutSum();
        mWorkOutService.getSingleMotionReport(time, time + 360, (errCode, list) -> {
            if (errCode != 100000) {
                LogUtils.error(TAG, "getLastWorkoutSumData step1 getSingleMotionReport error= " + errCode);

                callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                return;
            }
            // An empty or null report list is treated as success with null data, not as an error.
            if (list == null || list.size() <= 0) {
                LogUtils.error(TAG, "getLastWorkoutSumData success bug data is null");
                callback.onResponse(0, null);
                return;
            }
            // Only the first record in the window is summarised. Any other records found are
            // ignored.
            WorkOutRecord workOutRecord = list.get(0);
            // A record whose id and index count are both 0 counts as no workout and is reported
            // like an empty list.
            if (workOutRecord.getWorkout_record_id() == 0 && workOutRecord.getWorkout_index_count() == 0) {
                LogUtils.error(TAG, "getLastWorkoutSumData success bug data is null");
                callback.onResponse(0, null);
                return;
            }

            // Step 2 fetches the statistics for the chosen record's id. It runs only after step 1
            // has found a usable record.
            mWorkOutService.getSingleMotionStaticMsg(workOutRecord.getWorkout_record_id(),
                (errCode1, recordStatistics) -> {
                    if (errCode1 != 100000) {
                        LogUtils.error(TAG,
                            "getLastWorkoutSumData step2 getSingleMotionStaticMsg error= " + errCode1);

                        callback.onResponse(ErrorMsgConvertUtils.convert(errCode1), null);
                        return;
                    }

                    // Null statistics on a success code end the request with 0 and null data.
                    if (recordStatistics == null) {
                        LogUtils.error(TAG,
                            "getLastWorkoutSumData step2 getSingleMotionStaticMsg  success bug data is null");
                        callback.onResponse(0, null);
                        return;
                    }

                    // Index 0 of the peak array is taken as the minimum and index 1 as the
                    // maximum, so the array must hold at least two values.
                    int[] ints = recordStatistics.getWorkout_HrABS_peak();
                    singleWorkoutSum.setMinHeartRate(ints[0]);
                    singleWorkoutSum.setMaxHeartRate(ints[1]);
                    singleWorkoutSum.setRecordStatistics(recordStatistics);

                    // Step 3 uses the same record. Its result code is not checked, and every
                    // outcome ends with code 0 and the summary. Progress is ignored.
                    mWorkOutService.getMotionMsgDetail(workOutRecord, new ITransFileResponseCallback<List<WorkoutData>>() {
                        @Override
                        public void onResponse(int errCode, List<WorkoutData> workoutData) {

                            // With a null or empty detail list, the average is left unset. The
                            // summary then carries only the peaks and statistics.
                            if (workoutData != null && workoutData.size() > 0) {
                                int avg = 0;
                                int sum = 0;
                                int count = 0;
                                for (WorkoutData data : workoutData) {

                                    // Only the detail blocks matching the chosen record count. If
                                    // several match, the average is over all their details.
                                    if (data.getWorkoutId() == workOutRecord.getWorkout_record_id()) {
                                        List<WorkoutDetailData> detailDataList = data.getDetailDataList();
                                        for (WorkoutDetailData detailData : detailDataList) {
                                            sum += detailData.getHr();
                                        }
                                        count += detailDataList.size();
                                        if (count > 0) {
                                            // Integer division truncates. For example, heart rates
                                            // 100, 110 and 121 give sum 331 and count 3, so the
                                            // average is 110. A count of 0 skips the division and
                                            // leaves avg at 0.
                                            avg = sum / count;
                                        }
                                    }
                                }
                                singleWorkoutSum.setAvgHeartRate(avg);
                            }
                            callback.onResponse(0, singleWorkoutSum);
                        }

                        @Override
                        public void onProgress(int stage, int progress) {

                        }


                    });

                });
        });
    }
}
