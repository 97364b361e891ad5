/*
 * Produces SleepAlgDetailData by running HwCoreSleepDataProvider's sleep algorithm on state and
 * data bytes, with age and gender from setUserInfo. getSleepDetail and getSleepDetailFile first
 * download the bytes from the device through QuerySleepBinDataService, scale download progress to
 * 0-85, and post the algorithm run to a Handler on the SensorPro common thread; getSleepResult
 * takes bytes from the caller and runs on the calling thread. User info, the provider and both
 * callback fields are used under mSleepDetailLock, and setUserInfo must be called before any run,
 * or the callback gets 2011.
 */
package com.huawei.hiresearch.sensorprosdk.service.sleep;

import android.os.Handler;

import com.huawei.coresleepresult.HwCoreSleepDataProvider;
import com.huawei.hiresearch.sensorprosdk.devicemgr.HWDeviceMgr;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.sleep.datatype.SleepDetailUserInfo;
import com.huawei.hiresearch.sensorprosdk.service.sleep.datatype.SleepParameter;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SensorProSleepDetailCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.utils.ParseObjectUtils;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.Map;

public class DetailSleepService {
    private static final String TAG = "DetailSleepService";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DetailSleepService mInstance;

    /**
     * One lock guards the user info and every algorithm run, so setUserInfo cannot change age or
     * gender in the middle of a run.
     */
    private final Object mSleepDetailLock = new Object();

    // 睡眠算法输入的年龄 性别等基础信息
    private SleepDetailUserInfo mSleepDetailUserInfo;

    /**
     * One provider is shared by all requests; each run calls SetUserInfo on it again before
     * GetSleepResult while holding the lock.
     */
    private HwCoreSleepDataProvider mSleepDataProvider = new HwCoreSleepDataProvider();

    /**
     * Posts run one at a time on this looper's thread, so several downloads that finish together
     * run the algorithm one after another.
     */
    private Handler calAlgHandler = new Handler(ThreadManager.getInstance().getSensorProCommonThread().getLooper());

    /**
     * Callback for the getSleepResult path, assigned under the lock just before reportSleepResult.
     */
    private SensorProCallback<SleepAlgDetailData> mSleepCallback;

    /**
     * Callback for the two download paths, assigned inside the posted task and read by
     * reportSleepDetail.
     */
    private SensorProSleepDetailCallback<SleepAlgDetailData> mDeviceDataSleepDetailCallback;

    private DetailSleepService() {
    }

    /**
     * 获取实例
     *
     * @return this instance
     */
    public static DetailSleepService getInstance() {
        if (mInstance == null) {
            synchronized (DetailSleepService.class) {
                if (mInstance == null) {
                    mInstance = new DetailSleepService();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置用户年龄和性别信息
     *
     * @param age 年龄
     * @param gender 性别
     */
    public void setUserInfo(int age, int gender) {
        // The info object is created on first use, and every call replaces both age and gender.
        synchronized (mSleepDetailLock) {
            if (mSleepDetailUserInfo == null) {
                mSleepDetailUserInfo = new SleepDetailUserInfo();
            }
            mSleepDetailUserInfo.setAge(age);
            mSleepDetailUserInfo.setGender(gender);
        }
    }

    /**
     * 获取睡眠详情
     *
     * @param start start time
     * @param end end time
     * @param callback callback
     */
    public void getSleepDetail(int start, int end, SensorProSleepDetailCallback<SleepAlgDetailData> callback) {
        // A range with end <= start, e.g. start = end = 100, reports 2010 without touching the
        // device.
        if (end <= start) {
            if (callback != null) {
                callback.onResponse(2010, null);
            }
            return;
        }
        if (callback == null) {
            return;
        }
        // Each request answers its own callback; the shared field is set on the algorithm thread
        // just before each run.
        // Only state 2 goes on; any other state reports 120007 without starting a download.
        if (HWDeviceMgr.getInstance().getmDeviceConnectState() != 2) {
            // 设备已断开连接
            callback.onResponse(120007, null);
            return;
        }
        QuerySleepBinDataService.getInstance().downloadSleepBinFile(start, end, new SensorProTransFileCallback<Map<String, byte[]>>() {
            @Override
            public void onProgress(Progress progress) {
                // Download progress fills 0-85 of the bar with integer division, e.g. 300 of 600
                // bytes gives 300 * 85 / 600 = 42; the last 15 is left for the algorithm run.
                if (callback != null && progress != null && progress.getFileTotalSize() > 0) {
                    callback.onProgress(200,
                            progress.getDoneTotalSize() * 85 / progress.getFileTotalSize());
                }
            }

            @Override
            public void onResponse(int errorCode, Map<String, byte[]> returnObject) {
                // A non-empty map is processed whatever errorCode says; a null or empty map
                // forwards errorCode with no data.
                if (returnObject != null && returnObject.size() >= 1) {
                    SleepParameter sleepParameter = new SleepParameter();
                    // Either entry may be missing, in which case the getter returns null.
                    sleepParameter.setStateArray(returnObject.get("sleep_state.bin"));
                    sleepParameter.setDataArray(returnObject.get("sleep_data.bin"));
                    // time zone fixed at 800
                    sleepParameter.setZoneTime(800);
                    LogUtils.info(TAG, "reportSleepDetail");
                    // The run goes ahead if either array has bytes; only when both are null or
                    // empty does the caller get 2012.
                    if ((sleepParameter.getDataArray() != null && sleepParameter.getDataArray().length > 0)
                            || (sleepParameter.getStateArray() != null && sleepParameter.getStateArray().length > 0)) {
                        // 算法耗时，放入线程中处理
                        calAlgHandler.post(() -> {
                            mDeviceDataSleepDetailCallback = callback;
                            reportSleepDetail(sleepParameter);
                        });
                    } else {
                        callback.onResponse(2012, null);
                    }
                } else {
                    callback.onResponse(errorCode, null);
                }
            }
        });
    }

    /**
     * 获取睡眠详情
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param typeSleepDetailCallback 回调
     */
    public void getSleepDetailFile(int startTime, int endTime, SensorProSleepDetailCallback<SleepAlgDetailData>
            typeSleepDetailCallback) {
        if (endTime <= startTime) {
            if (typeSleepDetailCallback != null) {
                typeSleepDetailCallback.onResponse(2010, null);
            }
            return;
        }
        if (typeSleepDetailCallback == null) {
            return;
        }
        if (HWDeviceMgr.getInstance().getmDeviceConnectState() != 2) {
            // device offline!!!
            typeSleepDetailCallback.onResponse(120007, null);
            return;
        }
        // The state and data downloads run one after another: type 15 starts only inside type 14's
        // response, and both results land in this one SleepParameter.
        SleepParameter sleepParameter = new SleepParameter();
        QuerySleepBinDataService querySleepBinDataService = QuerySleepBinDataService.getInstance();
        querySleepBinDataService.downloadSleepBinFileType14(startTime, endTime, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] returnObject) {
                // deal sleep state data
                LogUtils.info(TAG, "type 14 : errorCode = " + errorCode);
                // The state bytes are stored and type 15 is requested whatever error code type 14
                // returned.
                sleepParameter.setStateArray(returnObject);
                querySleepBinDataService.downloadSleepBinFileType15(startTime, endTime, new ICommonTransferFileCallback() {

                    @Override
                    public void onResponse(int errorCode, byte[] dataObject) {
                        // deal sleep data
                        LogUtils.info(TAG, "type 15 : errorCode = " + errorCode);
                        // Empty downloads are only logged here; the check a few lines below
                        // decides whether to run.
                        if (returnObject == null || returnObject.length < 1) {
                            LogUtils.info(TAG, "type 14 sleep data is null.");
                        }
                        if (dataObject == null || dataObject.length < 1) {
                            LogUtils.info(TAG, "type 15 sleep data is null.");
                        }
                        sleepParameter.setDataArray(dataObject);
                        // time zone fixed at 800
                        sleepParameter.setZoneTime(800);
                        LogUtils.info(TAG, "reportSleepDetail");
                        // Same rule as getSleepDetail: the algorithm runs if either array has
                        // bytes, else 2012.
                        if ((sleepParameter.getDataArray() != null && sleepParameter.getDataArray().length > 0)
                                || (sleepParameter.getStateArray() != null && sleepParameter.getStateArray().length > 0)) {
                            // 耗时操作，放入线程中处理
                            calAlgHandler.post(() -> {
                                mDeviceDataSleepDetailCallback = typeSleepDetailCallback;
                                reportSleepDetail(sleepParameter);
                            });
                        } else {
                            LogUtils.info(TAG, "reportSleepDetail no data");
                            typeSleepDetailCallback.onResponse(2012, null);
                        }
                    }

                    @Override
                    public void onProgress(int fileSize, int totalSize, int bytesTransferred) {
                    }
                });
            }

            @Override
            public void onProgress(int fileSize, int totalSize, int bytesTransferred) {
                // Progress is sent only for a sane pair, e.g. 50 of 200 gives 50 * 85 / 200 = 21.
                if (typeSleepDetailCallback != null && fileSize > 0 && totalSize > 0
                        && fileSize <= totalSize) {
                    typeSleepDetailCallback.onProgress(200, fileSize * 85 / totalSize);
                }
            }
        });
    }

    /**
     * Runs on the handler thread and reports through mDeviceDataSleepDetailCallback, which the
     * posted task sets just before calling in.
     */
    private void reportSleepDetail(SleepParameter sleepParameter) {
        synchronized (mSleepDetailLock) {
            // Without user info the algorithm is not run and the caller gets 2011.
            if (mSleepDetailUserInfo == null) {
                if (mDeviceDataSleepDetailCallback != null) {
                    mDeviceDataSleepDetailCallback.onResponse(2011, null);
                }
                return;
            }
            LogUtils.info(TAG, "start Set sleep UserInfo " + mSleepDetailUserInfo);
            mSleepDataProvider.SetUserInfo(mSleepDetailUserInfo.getAge(), mSleepDetailUserInfo.getGender());

            String detailJson;
            // With no per-second data, the state bytes go in with an empty data array instead of
            // null.
            if (sleepParameter.getDataArray() != null && sleepParameter.getDataArray().length > 0) {
                // 存在逐秒睡眠数据
                detailJson = mSleepDataProvider.GetSleepResult(sleepParameter.getStateArray(),
                        sleepParameter.getDataArray(), sleepParameter.getZoneTime());
            } else {
                // 存在零散小睡，但刚好当前时间段没有逐秒睡眠数据，此时需要传递空数组
                LogUtils.info("Only sporadic naps are available in the current time period.");
                byte[] headBytes = new byte[0];
                detailJson = mSleepDataProvider.GetSleepResult(sleepParameter.getStateArray(),
                        headBytes, sleepParameter.getZoneTime());
            }
            LogUtils.info(TAG, "GetSleepResult resp:" + detailJson);

            SleepAlgDetailData sleepAlgDetailData = ParseObjectUtils.parseDetailSleepObjectFromString(detailJson);
            LogUtils.info(TAG, "parseDetailSleepObjectFromString resp ");
            // Progress reaches 100 once the algorithm's JSON has been parsed, before the result is
            // delivered.
            if (mDeviceDataSleepDetailCallback != null) {
                mDeviceDataSleepDetailCallback.onProgress(200, 100);
            }
            // A null parse result is reported as code 1, unlike the getSleepResult path, which
            // uses 2013.
            if (sleepAlgDetailData != null && mDeviceDataSleepDetailCallback != null) {
                LogUtils.info(TAG, "sleepAlgDetailData not null.");
                mDeviceDataSleepDetailCallback.onResponse(0, sleepAlgDetailData);
            } else if (mDeviceDataSleepDetailCallback != null) {
                mDeviceDataSleepDetailCallback.onResponse(1, null);
            }
        }
    }

    /**
     * 获取睡眠结果
     *
     * @param stateByte state data byte
     * @param dataByte sleep data byte
     * @param zoneTime zone time
     * @param callback callback
     */
    public void getSleepResult(byte[] stateByte, byte[] dataByte, int zoneTime,
                               SensorProCallback<SleepAlgDetailData> callback) {
        // A null callback ends the call silently; a null state or data array reports 1.
        if (callback == null || stateByte == null || dataByte == null) {
            if (callback != null) {
                callback.onResponse(1, null);
            }
            return;
        }
        SleepParameter sleepParameter = new SleepParameter();
        sleepParameter.setStateArray(stateByte);
        sleepParameter.setDataArray(dataByte);
        sleepParameter.setZoneTime(zoneTime);
        // Holding the lock across both the assignment and the run keeps mSleepCallback tied to
        // this request; reportSleepResult takes the same lock again, which Java's reentrant
        // monitors allow.
        synchronized (mSleepDetailLock) {
            mSleepCallback = callback;
            reportSleepResult(sleepParameter);
        }
    }

    private void reportSleepResult(SleepParameter sleepParameter) {
        synchronized (mSleepDetailLock) {
            // Same precondition as reportSleepDetail: no user info means 2011 and no run.
            if (mSleepDetailUserInfo == null) {
                if (mSleepCallback != null) {
                    mSleepCallback.onResponse(2011, null);
                }
                return;
            }
            LogUtils.info(TAG, "start Set sleep UserInfo " + mSleepDetailUserInfo);
            mSleepDataProvider.SetUserInfo(mSleepDetailUserInfo.getAge(), mSleepDetailUserInfo.getGender());
            LogUtils.info(TAG, "start GetSleepResult,param:" + sleepParameter.getStateArray().length
                    + " " + sleepParameter.getDataArray().length + " " + sleepParameter.getZoneTime());
            String detailJson;
            // As in reportSleepDetail, an empty data array makes the run use the state bytes with
            // an empty array.
            if (sleepParameter.getDataArray() != null && sleepParameter.getDataArray().length > 0) {
                //存在逐秒睡眠数据
                detailJson = mSleepDataProvider.GetSleepResult(sleepParameter.getStateArray(),
                        sleepParameter.getDataArray(), sleepParameter.getZoneTime());
            } else {
                //存在零散小睡，但刚好当前时间段没有逐秒睡眠数据，此时需要传递空数组
                LogUtils.info("Only sporadic naps are available in the current time period.");
                byte[] headBytes = new byte[0];
                detailJson = mSleepDataProvider.GetSleepResult(sleepParameter.getStateArray(),
                        headBytes, sleepParameter.getZoneTime());
            }
            LogUtils.info(TAG, "GetSleepResult resp:" + detailJson);
            SleepAlgDetailData sleepAlgDetailData = ParseObjectUtils.parseDetailSleepObjectFromString(detailJson);
            LogUtils.info(TAG, "parseDetailSleepObjectFromString resp ");
            // A null parse result is reported as 2013.
            if (sleepAlgDetailData != null && mSleepCallback != null) {
                //正常数据回调
                mSleepCallback.onResponse(0, sleepAlgDetailData);
            } else {
                if (mSleepCallback != null) {
                    mSleepCallback.onResponse(2013, null);
                }
            }
        }
    }
}
