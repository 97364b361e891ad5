/*
 * Gives one entry point for real-time heart rate and temperature history by wrapping two other
 * services. Heart-rate calls go through the HeartRateService instance held in a field and relay
 * its callbacks. getTemperatureData runs a CommonFileTransService file transfer and converts the
 * received bytes with DataConvertUtils. Each method adapts the inner callback type to the
 * SensorPro callback type the caller passed in.
 */
package com.huawei.hiresearch.sensorprosdk.service.aragorn;

import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.heart.HeartRateInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.DataConvertUtils;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.heartrate.HeartRateService;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.List;

/**
 * 类的描述信息：Aragorn设备相关服务，如实时心率和体温数据
 */
public class AragornService {
    private static final String TAG = "AragornService";

    /**
     * Fetched once when the singleton is built and reused by every heart-rate method.
     */
    private HeartRateService heartRateService = HeartRateService.getInstance();

    /**
     * 私有构造函数，避免被外部实例化
     */
    private AragornService() {
    }

    /**
     * 单例的内部类
     */
    private static class SingletonInnerHolder {
        /**
         * Created when the holder class is first initialized, which is on the first getInstance
         * call. JVM class initialization makes this happen once, without explicit locking.
         */
        private static final AragornService INSTANCE = new AragornService();
    }

    /**
     * 该类的单例方法
     * @return 该类的单例实例
     */
    public static AragornService getInstance() {
        return SingletonInnerHolder.INSTANCE;
    }

    /**
     * 注册监听实时心率的回调
     * @param callback 实时心率上报的回调
     */
    public void registerHeartRateCallback(final SensorProCallback<List<HeartRateInfo>> callback) {
        heartRateService.registerNotificationHRCallback(new IBaseResponseCallback<List<HeartRateInfo>>() {
            @Override
            public void onResponse(final int errorCode, final List<HeartRateInfo> heartRateInfos) {
                // A null or empty list reaches the caller as null, with the error code passed
                // through unchanged.
                if (heartRateInfos != null && heartRateInfos.size() > 0) {
                    LogUtils.info("TEST", "receive hr data");
                    callback.onResponse(errorCode, heartRateInfos);
                } else {
                    callback.onResponse(errorCode, null);
                }
            }
        });
    }

    /**
     * 开始接收实时心率数据
     * @param callback 实时心率上报的回调
     */
    public void openRealtimeHeartRate(final SensorProCallback<String> callback) {
        // Passes status 1 to the heart-rate service and forwards its error code and reply string
        // unchanged.
        heartRateService.setHeartRateReportStatus(1, new IBaseResponseCallback<String>() {
            @Override
            public void onResponse(final int errorCode, final String s) {
                callback.onResponse(errorCode, s);
            }
        });
    }

    /**
     * 停止接收实时心率数据
     * @param callback 实时心率上报的回调
     */
    public void closeRealtimeHeartRate(final SensorProCallback<String> callback) {
        // The same call as openRealtimeHeartRate, but with status 2.
        heartRateService.setHeartRateReportStatus(2, new IBaseResponseCallback<String>() {
            @Override
            public void onResponse(final int errorCode, final String s) {
                callback.onResponse(errorCode, s);
            }
        });
    }

    /**
     * 获取特定时间段的体温数据
     * @param startTime 体温数据请求的起始时间
     * @param endTime 体温数据请求的结束时间
     * @param callback 体温数据请求的回调
     */
    public void getTemperatureData(final int startTime, final int endTime, final SensorProTransFileCallback<List<TemperatureData>> callback) {
        // The time range goes unchanged into the transfer task for the TEMPERATURE file type.
        CommonFileInfoTask commonFileInfoTask = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.TEMPERATURE, startTime, endTime);
        CommonFileTransService.getInstance().transfer(commonFileInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onProgress(final int fileType, final int progress, final int fullProgress) {
                // Each progress report is wrapped in a Progress object and forwarded as it
                // arrives.
                callback.onProgress(new SensorProTransFileCallback.Progress(fileType, progress, fullProgress));
            }

            @Override
            public void onResponse(final int errorCode, final byte[] dataBytes) {
                // Here 0 is the only code treated as success. On any other code, or when no bytes
                // arrive, the caller gets the code with a null list and no conversion runs.
                if (errorCode == 0 && dataBytes != null) {
                    callback.onResponse(errorCode, DataConvertUtils.getTemperatureData(dataBytes));
                } else {
                    callback.onResponse(errorCode, null);
                }
            }
        });
    }
}
