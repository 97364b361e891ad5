/*
 * Starts sleep-file downloads from the connected band and relays each result to the caller. Every
 * method first rejects a time range whose start is not below its end, then rejects any device
 * connection state other than 2, and only then builds a request. downloadSleepBinFile sends a
 * SLEEPFILE FileTransferInfo to the TransFileService and returns a String-keyed map of byte
 * arrays. The Type14 and Type15 variants send a SLEEPSTATE or SLEEPDATA CommonFileInfoTask to
 * CommonFileTransService and return one byte array. In all three, transfer code 100000 becomes 0
 * with the data, any other code goes through ErrorMsgConvertUtils.convert with null data, and
 * progress is passed on.
 */
package com.huawei.hiresearch.sensorprosdk.service.sleep;

import com.huawei.hiresearch.sensorprosdk.devicemgr.HWDeviceMgr;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.transfer.FileTransferInfo;
import com.huawei.hiresearch.sensorprosdk.service.transfer.TransFileService;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.Map;

/**
 * 查询手环睡眠文件
 *
 */
public class QuerySleepBinDataService {

    private static final String TAG = "DownloadProvider";

    /**
     * Fetched once in the constructor and used only by downloadSleepBinFile; the Type14 and Type15
     * methods look up CommonFileTransService on each call instead.
     */
    private TransFileService transFileService;
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees the fully built instance.
     */
    private static volatile QuerySleepBinDataService mInstance;

    private QuerySleepBinDataService() {
        transFileService = TransFileService.getInstance();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static QuerySleepBinDataService getInstance() {
        if (mInstance == null) {
            synchronized (QuerySleepBinDataService.class) {
                if (mInstance == null) {
                    mInstance = new QuerySleepBinDataService();
                }
            }
        }
        return mInstance;
    }

    /**
     * An early rejection answers synchronously on the calling thread before any transfer starts;
     * otherwise the answer arrives through the transfer service's callback.
     */
    public void downloadSleepBinFile(int startTime, int endTime, final SensorProTransFileCallback<Map<String, byte[]>> callback) {
        // Empty or reversed ranges are refused: start 100 with end 100, or start 200 with end 100,
        // both answer 120003 with null data.
        if (startTime >= endTime) {
            LogUtils.info(TAG, "downloadSleepBinFile()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        // Checked after the range, so a bad range reports 120003 even when the device is also
        // disconnected.
        if (HWDeviceMgr.getInstance().getmDeviceConnectState() != 2) {
            callback.onResponse(120007, null);
            return;
        }

        // SLEEPFILE makes init pick parameter type 3, start type 4 and end type 5, and the two
        // times become beginTime and endTime.
        FileTransferInfo fileTransferInfo = new FileTransferInfo(FileTransferInfo.FileType.SLEEPFILE, startTime, endTime);
        transFileService.beginTransFile(fileTransferInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errCode, Map<String, byte[]> data) {
                {
                    // Success is renumbered for callers: errCode 100000 reaches them as 0 with the
                    // data, while any other code is converted and the data is replaced by null.
                    if (100000 == errCode) {
                        callback.onResponse(0, data);
                    } else {

                        callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                    }
                }

            }

            @Override
            public void onProgress(int errCode, int progress, int fileAllSize) {
                // The progress error code is wrapped as received, without going through
                // ErrorMsgConvertUtils.
                callback.onProgress(new SensorProTransFileCallback.Progress(errCode, progress, fileAllSize));
            }
        });
    }

    /**
     * Same checks and result mapping as downloadSleepBinFile, but through the common-file transfer
     * path, delivering a single byte array.
     */
    public void downloadSleepBinFileType14(int startTime, int endTime, final ICommonTransferFileCallback callback) {
        if (startTime >= endTime) {
            LogUtils.info(TAG, "downloadSleepBinFileType14()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (HWDeviceMgr.getInstance().getmDeviceConnectState() != 2) {
            callback.onResponse(120007, null);
            return;
        }

        CommonFileInfoTask commonFileInfoTask = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.SLEEPSTATE, startTime, endTime);

        CommonFileTransService.getInstance().transfer(commonFileInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errCode, byte[] data) {
                {
                    if (100000 == errCode) {
                        callback.onResponse(0, data);
                    } else {
                        callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                    }
                }

            }

            @Override
            public void onProgress(int errCode, int progress, int fileAllSize) {
                // Progress codes are forwarded unconverted, unlike the final response code.
                callback.onProgress(errCode, progress, fileAllSize);
            }
        });
    }

    /**
     * Differs from downloadSleepBinFileType14 only in asking for the SLEEPDATA common file type
     * instead of SLEEPSTATE.
     */
    public void downloadSleepBinFileType15(int startTime, int endTime, final ICommonTransferFileCallback callback) {
        if (startTime >= endTime) {
            LogUtils.info(TAG, "downloadSleepBinFileType15()  startTime  endTime  is null,return");
            callback.onResponse(120003, null);
            return;
        }
        if (HWDeviceMgr.getInstance().getmDeviceConnectState() != 2) {
            callback.onResponse(120007, null);
            return;
        }

        CommonFileInfoTask commonFileInfoTask = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.SLEEPDATA, startTime, endTime);
        CommonFileTransService.getInstance().transfer(commonFileInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errCode, byte[] data) {
                {
                    if (100000 == errCode) {
                        callback.onResponse(0, data);
                    } else {
                        callback.onResponse(ErrorMsgConvertUtils.convert(errCode), null);
                    }
                }
            }

            @Override
            public void onProgress(int errCode, int progress, int fileAllSize) {
                callback.onProgress(errCode, progress, fileAllSize);
            }
        });
    }
}
