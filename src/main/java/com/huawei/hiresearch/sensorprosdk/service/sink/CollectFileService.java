/*
 * Singleton front end that starts, resumes, lists and stops device-side collect file transfers
 * through the shared CommonFileTransService. Each request method returns silently on a null
 * callback and reports 120007 when DeviceManagerService's health check fails, before any transfer
 * starts. Fresh requests go through executeGetData, which builds a CommonFileInfoTask from
 * fileNumber + 99 and maps the transfer callback, counting both 0 and 100000 as success and
 * parsing non-null payload bytes with an IDataHandler backed by CollectFileUnpackage. Stop and
 * status calls delegate straight to CommonFileTransService.
 */
package com.huawei.hiresearch.sensorprosdk.service.sink;

import android.text.TextUtils;

import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.files.FinishCode;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;

import java.util.List;

/**
 * CollectFileService service.
 */
public class CollectFileService {
    private static final String TAG = "CollectFileService";

    private CollectFileService() {
    }

    /**
     * 获取单例
     *
     * @return CollectFileService
     */
    public static CollectFileService getInstance() {
        // The holder class is initialised on the first call here, so INSTANCE is built lazily and
        // exactly once under the JVM's class-initialisation locking.
        return CollectFileService.SingletonInnerHolder.INSTANCE;
    }

    /**
     * 内部类(用于实现单例)
     */
    private static class SingletonInnerHolder {
        private static final CollectFileService INSTANCE = new CollectFileService();
    }

    /**
     * 获取采集文件内容
     *
     * @param fileNumber fileNumber
     * @param sinkPath sinkPath
     * @param callback callback
     */
    public void getCollectFileByFileNumber(int fileNumber, String sinkPath,
                                           SensorProTransFileCallback<FinishCode> callback) {
        // Passes a null sinkFileName, which executeGetData still sets on the task.
        getCollectFileByFileNumber(fileNumber, sinkPath, null, callback);
    }

    /**
     * 获取采集文件内容
     *
     * @param fileNumber fileNumber
     * @param sinkPath sinkPath
     * @param sinkFileName sinkFileName
     * @param callback callback
     */
    public void getCollectFileByFileNumber(int fileNumber, String sinkPath, String sinkFileName,
                                    SensorProTransFileCallback<FinishCode> callback) {
        // With no callback there is nowhere to report a result, so nothing is started.
        if (callback == null) {
            return;
        }

        // The health check runs before any task is created, so a failing device gets 120007 and no
        // transfer is queued.
        if (!DeviceManagerService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // The payload of a fetched collect file is turned into a FinishCode by
        // CollectFileUnpackage.parseErrorCode; isNeedSink is true so the file is written to
        // sinkPath.
        executeGetData(fileNumber, true, sinkPath, sinkFileName, callback, new IDataHandler<FinishCode>() {
            @Override
            public FinishCode handle(byte[] data) {
                return CollectFileUnpackage.parseErrorCode(data);
            }
        });
    }

    /**
     * 停止获取数据
     *
     * @param fileName fileName
     */
    public void stopCollectFileByFileName(String fileName) {
        // Only the download task with this name is stopped; stopAllCollectFile stops every task.
        CommonFileTransService.getInstance().stopDownloadTaskByName(fileName);
    }

    /**
     * Has current task
     *
     * @return Boolean
     */
    public boolean hasCurrentTask() {
        return CommonFileTransService.getInstance().hasCurrentTask();
    }

    /**
     * Task status is stopped.
     *
     * @return Boolean
     */
    public boolean isTaskStop() {
        return CommonFileTransService.getInstance().isTaskStop();
    }

    /**
     * 停止所有获取数据任务
     */
    public void stopAllCollectFile() {
        CommonFileTransService.getInstance().stopAllTask();
    }

    /**
     * 断点继传
     *
     * @param breakPointInfo 断点信息
     * @param callback 数据回调
     */
    public void resumeCollectFileByFileNumber(BreakPointInfo breakPointInfo,
                                              final SensorProTransFileCallback<FinishCode> callback) {
        if (callback == null) {
            return;
        }

        if (!DeviceManagerService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }

        // Uses the same fileNumber + 99 constructor argument as executeGetData, e.g. file number 2
        // gives 101, and copies id, size, name, offset and sink location from the breakpoint so
        // the transfer resumes at getCurrentOffset.
        CommonFileInfoTask commonFileInfoTask = new CommonFileInfoTask(breakPointInfo.getFileNumber() + 99);
        commonFileInfoTask.setFileId(breakPointInfo.getFileId());
        commonFileInfoTask.setFileSize(breakPointInfo.getFileSize());
        commonFileInfoTask.setFileName(breakPointInfo.getFileName());
        commonFileInfoTask.setCurrentOffset(breakPointInfo.getCurrentOffset());
        commonFileInfoTask.setSinkFileName(breakPointInfo.getSinkName());
        commonFileInfoTask.setSinkPath(breakPointInfo.getSinkPath());
        // A resumed transfer is always written to the sink, whatever the original request asked.
        commonFileInfoTask.setNeedSink(true);
        CommonFileTransService.getInstance().resumeTransfer(commonFileInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                // As in executeGetData, 0 and 100000 both count as success and are reported as 0;
                // a resume never returns parsed data, only the code.
                if (errorCode != 0 && 100000 != errorCode) {
                    callback.onResponse(errorCode, null);
                } else {
                    callback.onResponse(0, null);
                }
            }

            @Override
            public void onBreak(BreakPointInfo breakPointInfo) {
                // Breakpoints are passed through unchanged so the caller can hand them back to
                // resumeCollectFileByFileNumber.
                callback.onBreak(breakPointInfo);
            }

            @Override
            public void onProgress(int doneTotalSize, int fileTotalSize, int transModel) {
                // The three progress ints are wrapped in one Progress object for the public
                // callback.
                callback.onProgress(new SensorProTransFileCallback.Progress(doneTotalSize, fileTotalSize, transModel));
            }
        });
    }

    /**
     * 获取设备端采集文件的名称列表
     *
     * @param callback call back
     */
    public void getCollectFileInfo(SensorProTransFileCallback<List<CollectDataInfo>> callback) {
        if (callback == null) {
            return;
        }

        if (!DeviceManagerService.getInstance().checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // File number 0 gives task argument 99; nothing is sunk, and the returned bytes are parsed
        // into the collect file list.
        executeGetData(0, false, null, null,
                callback, new IDataHandler<List<CollectDataInfo>>() {
                    @Override
                    public List<CollectDataInfo> handle(byte[] data) {
                        return CollectFileUnpackage.unPackageCollectInfo(data);
                    }
                });
    }

    /**
     * Shared driver for fetch requests: builds the task, starts it, and turns each transfer
     * callback into the typed public callback, with iDataHandler doing the parsing.
     */
    private <T> void executeGetData(int fileNumber, boolean isNeedSink, String sinkPath, String sinkFileName,
                                    final SensorProTransFileCallback<T> callback, final IDataHandler<T> iDataHandler) {
        CommonFileInfoTask commonFileInfoTask = new CommonFileInfoTask(fileNumber + 99);
        // An empty or null sinkPath leaves the task's own sink path untouched, whereas
        // sinkFileName is set even when null.
        if (!TextUtils.isEmpty(sinkPath)) {
            commonFileInfoTask.setSinkPath(sinkPath);
        }
        commonFileInfoTask.setSinkFileName(sinkFileName);
        commonFileInfoTask.setNeedSink(isNeedSink);
        CommonFileTransService.getInstance().transfer(commonFileInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                // Any code other than 0 or 100000 is forwarded as is, with a null result and no
                // parsing.
                if (errorCode != 0 && 100000 != errorCode) {
                    callback.onResponse(errorCode, null);
                } else {
                    // On success with no payload the handler is skipped and the caller gets 0 with
                    // a null result.
                    if (data != null) {
                        callback.onResponse(0, iDataHandler.handle(data));
                    } else {
                        callback.onResponse(0, null);
                    }
                }
            }

            @Override
            public void onBreak(BreakPointInfo breakPointInfo) {
                callback.onBreak(breakPointInfo);
            }

            @Override
            public void onProgress(int doneTotalSize, int fileTotalSize, int transModel) {
                callback.onProgress(new SensorProTransFileCallback.Progress(doneTotalSize, fileTotalSize, transModel));
            }
        });
    }

    /**
     * Converts the raw bytes of a successful transfer into the type the public callback expects.
     */
    private interface IDataHandler<T> {
        /**
         * 根据返回的byte数组处理
         *
         * @param data 返回的byte数组
         * @return 返回指定数据类型
         */
        T handle(byte[] data);
    }
}
