/*
 * Runs device file transfers one task at a time, using a waiting queue and a step-by-step state
 * machine driven by a handler. beginTransFile queues a task, and when no task is active nextTask
 * takes the head and posts GET_FILEINFO. The handler then walks through the file list, the
 * negotiated parameters, each file's information and frame-by-frame data requests, all through
 * MaintenanceService. Frame data is pushed back through fileRecCallback, which the constructor
 * registers; each frame is archived into the current task and triggers the next request. The
 * shared state is transferFileTask, callbackQueue (locked on itself) and isStop, and onFinish and
 * onError clear the active task and then start the next queued one.
 */
package com.huawei.hiresearch.sensorprosdk.service.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiresearch.sensorprosdk.datatype.transfer.DataMaintFileInformation;
import com.huawei.hiresearch.sensorprosdk.datatype.transfer.FileTransferActiveReport;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IDataResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.fitness.FitnessService;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.DataMaintParameters;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.MainCommandUnpackage;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.MaintenanceService;
import com.huawei.hiresearch.sensorprosdk.thread.SensorProCrashHandler;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TransFileService {
    /**
     * Timeout in milliseconds, armed again for each frame request in applyDataFromDevice.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Message codes handled by FileHandle; the gaps between the values have no meaning here.
     */
    private static final int GET_FILEINFO = 1;
    private static final int GET_PARAMETER = 2;
    private static final int START_QUERY_FILE = 3;
    private static final int APPLY_NEXT_FRAMEDATA = 4;
    private static final int EVENT_WAIT_REPONSE_TIMEOUT = 7;
    private static final int MAIN_TIME_OUT_PROCESS = 15;
    /**
     * Frame timeouts allowed per task; when the retry counter reaches this value, the task ends
     * with 10003.
     */
    private static final int MAX_TRYTIME = 5;
    private static final String TAG = "TransFileService";
    /**
     * Timeout in milliseconds armed by nextTask when a task starts, before any frame is requested.
     */
    private static final int waitTimeout = 30 * 1000;

    /**
     * Built eagerly, so the constructor's callback registration and handler creation happen when
     * the class first loads.
     */
    private static final TransFileService ourInstance = new TransFileService();

    public static TransFileService getInstance() {
        return ourInstance;
    }

    /**
     * Handler on the SensorPro common thread; the crash handler below replaces it, so code reads
     * the field each time instead of keeping its own reference.
     */
    private Handler myHandle = null;

    /**
     * Tasks waiting to run, in arrival order; index 0 is the next one to start. Access is
     * synchronized on the list itself.
     */
    private List<TransferFileTask> callbackQueue = new ArrayList(10);

    /**
     * True when no task is active. addNextTask only starts a task while this is true, and
     * applyNextFrameData stops early when it is set.
     */
    private static boolean isStop = true;

    private MaintenanceService maintenanceService = null;

    private TransFileService() {
        maintenanceService = MaintenanceService.getInstance();
        int timerType = 5;
        // Registers fileRecCallback under type 5, so device-pushed frame reports and failures
        // reach this class.
        maintenanceService.register(timerType, fileRecCallback);
        myHandle = new FileHandle(ThreadManager.getInstance().getSensorProCommonThread());
        // If the common thread crashes, pending messages on the old handler are dropped and a new
        // handler is built on the thread the manager returns now.
        ThreadManager.getInstance().regesterException("SensorProCommon", new SensorProCrashHandler() {
            @Override
            public void handlerExcetion() {
                myHandle.removeCallbacksAndMessages(null);
                myHandle = null;
                myHandle = new FileHandle(ThreadManager.getInstance().getSensorProCommonThread());
            }
        });
    }

    /**
     * Status 0 carries one frame, which is decoded and archived. Any other status aborts the
     * active task and every queued task with that status, then marks the service idle.
     */
    private IDataResponseCallback fileRecCallback = new IDataResponseCallback() {
        @Override
        public void onResponse(int status, byte[] byteArrays) {
            if (status == 0) {
                FileTransferActiveReport maintLog = MainCommandUnpackage
                        .getInstance()
                        .unApplyDataFromDevice(byteArrays);
                applyDataFromDeviceHandle(maintLog);
            } else {
                // Cancels the pending timeouts so they cannot fire against a task that has already
                // ended.
                myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
                myHandle.removeMessages(MAIN_TIME_OUT_PROCESS);
                if (transferFileTask != null) {
                    onTermate(transferFileTask, status);
                    transferFileTask.onFinish();
                    transferFileTask = null;
                }
                // Each queued task gets the same failure status, then the queue is emptied.
                if (callbackQueue != null && !callbackQueue.isEmpty()) {
                    synchronized (callbackQueue) {
                        for (TransferFileTask item : callbackQueue) {
                            onTermate(item, status);
                        }
                        callbackQueue.clear();
                    }
                }
                isStop = true;
            }
        }
    };

    /**
     * Ends one task and reports status with null data. A callback exception is only logged, so a
     * caller looping over the queue still reaches the other tasks.
     */
    private void onTermate(TransferFileTask task, int status) {
        if (task != null) {
            LogUtils.info(TAG, "onError:" + status);
            task.onFinish();
            ITransferFileCallback callback = task.getCallback();
            if (callback != null) {
                try {
                    callback.onResponse(status, null);
                } catch (Exception e) {
                    LogUtils.error(TAG, "onTermate", "onResponse error" + e.getMessage());
                }
            }
        }
    }

    /**
     * get data from device
     *
     * @param info     File Info
     * @param callback callback
     */
    public void beginTransFile(final FileTransferInfo info, final ITransferFileCallback callback) {
        // A null info is ignored and the callback is never called.
        LogUtils.info(TAG, "beginTransFile:" + (info == null ? null : info.getFileType()));
        if (info != null) {

            final TransferFileTask task = new TransferFileTask();
            task.setCallback(callback);
            task.setFileTransferInfo(info);
            // For sleep files, the fitness service is told sleep status 1 first. The task is
            // queued only in that response, whatever its code.
            if (info.getFileType() == FileTransferInfo.FileType.SLEEPFILE.getValue()) {
                FitnessService.getInstance().notifySleepStatus(1, new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int i, Object o) {
                        LogUtils.info(TAG, "notifySleepStatus.");
                        addNextTask(task);
                    }
                });
            } else {
                addNextTask(task);
            }
        }
    }

    /**
     * Starts the task at once only if it is the only queued entry and nothing is running. Example:
     * A is running and B is added, so the size is 1 but isStop is false, and B waits until
     * onFinish or onError calls nextTask.
     */
    private void addNextTask(TransferFileTask task) {
        synchronized (callbackQueue) {
            callbackQueue.add(task);
            if (callbackQueue.size() <= 1 && isStop) {
                LogUtils.info(TAG, "nextTask.");
                nextTask();
            }
        }
    }

    private void nextTask() {
        // The empty check, the take from the head and clearing isStop all run under the lock.
        synchronized (callbackQueue) {
            // An empty queue returns without touching isStop, so the service stays idle until
            // addNextTask runs again.
            if (callbackQueue.isEmpty()) {
                return;
            }
            transferFileTask = callbackQueue.get(0);
            callbackQueue.remove(0);
            isStop = false;
        }
        try {
            if (transferFileTask != null) {
                isStop = false;
                LogUtils.info(TAG, "transferFileTask." + transferFileTask.getFileTransferInfo().getFileType());
                myHandle.sendEmptyMessage(GET_FILEINFO);
                // Any earlier timeout is removed first, so only one waitTimeout timeout is pending
                // when the task begins.
                myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
                myHandle.sendEmptyMessageDelayed(EVENT_WAIT_REPONSE_TIMEOUT, waitTimeout);
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "task exception:" + e.getMessage());
        }
    }

    /**
     * The active task, or null when idle. Handler steps and maintenance responses read it and
     * clear it.
     */
    private TransferFileTask transferFileTask = null;

    /**
     * Builds the task's transfer list from the device's names. Empty names are skipped. With an
     * empty filter every name is kept, otherwise only names in the filter. Example: device
     * ["a","","b"] with filter ["b"] gives ["b"].
     */
    private void getFileNameHandle(List<String> fileList) {
        if (fileList != null && !fileList.isEmpty()) {
            if (transferFileTask != null) {
                List<String> FilterList = transferFileTask.getFileTransferInfo().getFilterNameList();
                List<String> fileNameList = transferFileTask.getTransferFileList();
                for (String fileName : fileList) {
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }
                    if (FilterList.isEmpty()) {
                        fileNameList.add(fileName);
                    } else {
                        if (FilterList.contains(fileName)) {
                            fileNameList.add(fileName);
                        } else {
                            continue;
                        }
                    }
                }
                // If no name is left, the task finishes at once with an empty result instead of
                // asking for parameters.
                if (fileNameList.isEmpty()) {
                    onFinish();
                    return;
                }
            }
            // When the task is already null this is still posted, but the GET_PARAMETER handler
            // checks for null and does nothing.
            myHandle.sendEmptyMessage(GET_PARAMETER);
        } else {
            // A null or empty device list ends the task with 10001.
            onError(10001, "error ,filelist is null");
        }
    }

    private void getMaintParametersHandle(DataMaintParameters parameters) {
        if (transferFileTask == null) {
            return;
        }
        // The negotiated sizes are stored on the task before START_QUERY_FILE is posted. Null
        // parameters end the task with 10002.
        if (parameters != null) {
            transferFileTask.setMaxApplyDataSize(parameters.getMax_apply_data_size());
            transferFileTask.setTransferUnitSize(parameters.getTransfer_unit_size());
            myHandle.sendEmptyMessage(START_QUERY_FILE);
        } else {
            onError(10002, null);
        }
    }

    private void queryFileInformationHandle(DataMaintFileInformation fileInformation) {
        if (transferFileTask == null) {
            return;
        }
        if (fileInformation == null) {
            onError(10002, null);
            return;
        }
        // The size from the device is cast to int before use.
        int fileTotalSize = (int) fileInformation.getFileSize();
        LogUtils.info(TAG,
                " queryFileInformationHandle() ok, fileTotalSize = "
                        + fileTotalSize
                        + ", fileCrc = "
                        + fileInformation.getFileCrc());
        LogUtils.info("TransFileService", "wsignal fileTotalSize = " + fileTotalSize);
        // A zero-size file gets no frame requests: archiveResult is called and the next file is
        // queried right away.
        if (fileTotalSize == 0) {
            transferFileTask.archiveResult();
            myHandle.sendEmptyMessage(START_QUERY_FILE);
        } else {
            // When bulidTaskList returns false, nothing is posted from here.
            if (transferFileTask.bulidTaskList(fileTotalSize)) {
                //开始文件搬运
                myHandle.sendEmptyMessage(APPLY_NEXT_FRAMEDATA);
            }
        }
    }

    private void applyNextFrameData() {
        // Set by onError, onFinish, stopAllTask or a device failure, so a frame step that is
        // already queued does nothing after the task has ended.
        if (isStop) {
            return;
        }
        Queue<TransferFileTask.FrameByteTask> queue = transferFileTask.getTaskList();
        LogUtils.info(TAG, "current apply data size == " + queue.size());
        // peek, not poll: the frame is not taken off the queue here.
        TransferFileTask.FrameByteTask item = queue.peek();
        if (item != null) {
            String fileName = item.getFileName();
            int offSet = item.getOffset();
            int applySize = item.getLength();
            LogUtils.info(TAG, "requeset next package offset = " + offSet);
            LogUtils.info(TAG, " currentApplyDataSize ==" + applySize);
            applyDataFromDevice(fileName,
                    offSet,
                    applySize,
                    new IBaseResponseCallback<int[]>() {
                        @Override
                        public void onResponse(int status, int[] recInteger) {
                            // 100000 is the success status across the maintenance callbacks in
                            // this class. The ack is only logged; the frame bytes arrive through
                            // fileRecCallback.
                            if (status == 100000) {
                                applyDataAckHandle(recInteger);
                            } else {
                                onError(status, null);
                            }
                        }
                    });
        } else {
            // An empty frame queue means this file's frames are done. archiveResult decides
            // whether to go on to the next file or end the task with 10002.
            if (transferFileTask.archiveResult()) {
                myHandle.sendEmptyMessage(START_QUERY_FILE);
            } else {
                onError(10002,
                        "Transfer file not complete.");
                //如果重传失败就终止任务
            }
        }
    }

    private void applyDataFromDevice(String fileName, int offSet, int applyDataLen, final IBaseResponseCallback<int[]> callback) {
        // Each request replaces the pending timeout with a fresh TIMEOUT-millisecond one, so every
        // frame gets the full window.
        if (myHandle != null) {
            myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
            LogUtils.info(TAG, "applyDataFromDevice add time out : " + TIMEOUT);
            myHandle.sendEmptyMessageDelayed(EVENT_WAIT_REPONSE_TIMEOUT, TIMEOUT);
        }
        maintenanceService.getFileContent(fileName, offSet, applyDataLen, callback);
    }

    /**
     * Logs the first two ack values, using -1 for any that are missing. A null ack ends the task
     * with 10001.
     */
    private void applyDataAckHandle(int[] recInteger) {
        if (recInteger != null) {
            LogUtils.info(TAG,
                    "wsignal reTrans ---applyDataAckHandle is[0] = "
                            + (recInteger.length > 0 ? recInteger[0] : -1)
                            + " is[1] = "
                            + (recInteger.length > 1 ? recInteger[1] : -1));
        } else {
            onError(10001, null);
        }
    }

    private void applyDataFromDeviceHandle(FileTransferActiveReport fileTransferActiveReport) {
        // An exception while archiving a pushed frame ends the active task with 10001. A null
        // report is only logged.
        try {
            if (fileTransferActiveReport != null) {
                addFrameData(fileTransferActiveReport);
            } else {
                LogUtils.error(TAG, "null != maintLog");
            }
        } catch (Exception e) {
            onError(10001, null);
            LogUtils.error(TAG, "---queryOtaAllowHandle Exception---e = " + e.getMessage());
        }
    }

    private void addFrameData(FileTransferActiveReport fileTransferActiveReport) {
        // Frames that arrive while no task is active are dropped.
        if (transferFileTask == null) {
            return;
        }
        boolean result = transferFileTask.archiveFrameBytes(
                fileTransferActiveReport.getIndex(),
                fileTransferActiveReport.getValue());
        // When archiveFrameBytes returns false, no next request is posted and the pending timeout
        // stays, so the retry path handles it.
        if (result) {
            //收到一帧数据
            LogUtils.info(TAG, "remove EVENT_WAIT_REPONSE_TIMEOUT event,and excute next frame data.");
            myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
            myHandle.sendEmptyMessage(APPLY_NEXT_FRAMEDATA);
        }
        return;
    }

    /**
     * 清理环境
     *
     * @param result error
     * @param msg    msg
     */
    private void onError(int result, String msg) {
        LogUtils.info(TAG, "onError=" + result);
        myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
        myHandle.removeMessages(MAIN_TIME_OUT_PROCESS);
        if (transferFileTask != null) {
            LogUtils.info(TAG, "onError:" + result);
            transferFileTask.onFinish();
            ITransferFileCallback callback = transferFileTask.getCallback();
            transferFileTask = null;
            // The callback is guarded, so an exception in the caller's code does not stop the next
            // task from starting.
            if (callback != null) {
                try {
                    callback.onResponse(result, null);
                } catch (Exception e) {
                    LogUtils.error(TAG, "onError", "onResponse error" + e.getMessage());
                }
            }
        }
        onStop();
        nextTask();
    }

    private void onStop() {
        isStop = true;
    }

    /**
     * Reached when every file is done, or when the filter left no names. It tells the device the
     * transfer ended (the reply is only logged), hands over the collected name-to-bytes map with
     * 100000, and starts the next queued task.
     */
    private void onFinish() {
        LogUtils.info(TAG, "onFinish!");
        myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
        myHandle.removeMessages(MAIN_TIME_OUT_PROCESS);
        if (transferFileTask != null) {
            maintenanceService.transferFileEndProcess(new IBaseResponseCallback<ReturnObject<String>>() {
                @Override
                public void onResponse(int errorCode, ReturnObject<String> returnObject) {
                    LogUtils.info(TAG, "transferFile end.");
                }
            });
            ITransferFileCallback callback = transferFileTask.getCallback();
            Map<String, byte[]> fileInfo = transferFileTask.getResultBytesMap();
            // The map and callback are read before onFinish and before clearing the field, so the
            // callback gets the collected bytes.
            transferFileTask.onFinish();
            transferFileTask = null;
            if (callback != null) {
                try {
                    callback.onResponse(100000, fileInfo);
                } catch (Exception e) {
                    LogUtils.error(TAG, "onFinish", "onResponse error" + e.getMessage());
                }
            }
        }
        onStop();
        nextTask();
    }

    /**
     * getCurrentFile is used as an index into the transfer list. While it is below the list size,
     * that file is queried; otherwise the whole task is complete. Example: with two files and
     * index 2, onFinish runs.
     */
    private void queryFileInformation() {
        if (transferFileTask == null) {
            return;
        }
        List<String> fileNameList = transferFileTask.getTransferFileList();
        LogUtils.info(TAG, "start queryInformation fileName index = " + transferFileTask.getCurrentFile());
        if (fileNameList.size() > transferFileTask.getCurrentFile()) {
            String fileName = fileNameList.get(transferFileTask.getCurrentFile());
            LogUtils.info(TAG, "start queryInformation fileName = " + fileName);
            maintenanceService.queryFileInformation(fileName, new IBaseResponseCallback<DataMaintFileInformation>() {
                @Override
                public void onResponse(int status, DataMaintFileInformation recDataMaintFileInformation) {
                    if (status == 100000) {
                        queryFileInformationHandle(recDataMaintFileInformation);
                    } else {
                        onError(status, null);
                    }
                }
            });
        } else {
            LogUtils.info(TAG, "wsignal 请求成功返回");
            onFinish();
            LogUtils.info(TAG, "maintenance success  ***");
        }
    }

    /**
     * Runs the states on the common thread's looper, so posted steps run one after another in
     * posting order.
     */
    private class FileHandle extends Handler {
        public FileHandle(HandlerThread name) {
            super(name.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.info(TAG, "handleMessage msgcode = " + msg.what);
            switch (msg.what) {
                // First step: asks the device for the file list of this task's info; a failure
                // status ends the task.
                case GET_FILEINFO: {
                    if (transferFileTask != null) {
                        FileTransferInfo fileTransferInfo = transferFileTask.getFileTransferInfo();
                        maintenanceService.getFileInfo(
                                fileTransferInfo,
                                new IBaseResponseCallback<List<String>>() {

                                    @Override
                                    public void onResponse(
                                            int status, List<String> list) {
                                        if (status == 100000) {
                                            getFileNameHandle(list);
                                        } else {
                                            onError(status, null);
                                        }
                                    }
                                });
                    } else {
                        LogUtils.info(TAG, "transferFileTask == null");
                    }
                }
                break;
                // Second step: asks for the transfer parameters for the same info.
                case GET_PARAMETER: {
                    if (transferFileTask != null) {
                        maintenanceService.getConsultParameter(
                                transferFileTask.getFileTransferInfo(),
                                new IBaseResponseCallback<DataMaintParameters>() {
                                    @Override
                                    public void onResponse(
                                            int status,
                                            DataMaintParameters parameters) {
                                        if (status == 100000) {
                                            getMaintParametersHandle(parameters);
                                        } else {
                                            onError(status, null);
                                        }
                                    }
                                });
                    }
                }
                break;
                // Also posted again after each file finishes, to move on to the next file index.
                case START_QUERY_FILE: {
                    queryFileInformation();
                }
                break;
                case APPLY_NEXT_FRAMEDATA: {
                    applyNextFrameData();
                }
                break;
                // Ends the active task with 10003, like the other timeout outcomes.
                case MAIN_TIME_OUT_PROCESS: {
                    LogUtils.info(TAG, "main time out!" + msg.what);
                    onError(10003, "time out!");
                }
                break;
                // A null task also goes through onError, which still sets isStop and starts the
                // next queued task.
                case EVENT_WAIT_REPONSE_TIMEOUT: {
                    LogUtils.info(TAG, "one frame time out!" + msg.what);
                    if (transferFileTask == null) {
                        LogUtils.info(TAG, "transferFileTask == null");
                        onError(10003, "time out!");
                    } else {
                        // Each timeout raises the counter by one. Example: 4 becomes 5, and since
                        // 5 >= MAX_TRYTIME the task ends with 10003 instead of retrying.
                        transferFileTask.setReTryTimes(transferFileTask.getReTryTimes() + 1);
                        if (transferFileTask.getReTryTimes() >= MAX_TRYTIME) {
                            onError(10003,
                                    "Transfer file not complete.");
                            //如果重传失败就终止任务
                        } else {
                            LogUtils.info(TAG, "retry to applyNextFrameData" + transferFileTask.getReTryTimes());
                            // A task with no transfer list cannot be retried, so it ends with
                            // 10003.
                            if (transferFileTask.getTransferFileList() == null
                                    || transferFileTask.getTransferFileList().isEmpty()) {
                                onError(10003,
                                        "Transfer file not complete.");
                            } else {
                                // The task is reset before the frame is requested again;
                                // applyNextFrameData then re-arms the per-frame timeout.
                                transferFileTask.onReset();
                                applyNextFrameData();
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels everything: tells the device the transfer ended, reports 200011 to the active task
     * and to every queued task, then empties the queue. nextTask is not called, so nothing runs
     * until the next beginTransFile.
     */
    public void stopAllTask() {
        //正在同步
        if (transferFileTask != null) {
            //第一个设置，放在设置停止标识位之前
            maintenanceService.transferFileEndProcess(new IBaseResponseCallback<ReturnObject<String>>() {
                @Override
                public void onResponse(int errorCode, ReturnObject<String> returnObject) {
                    LogUtils.info(TAG, "transferFile end.");
                }
            });
            LogUtils.info(TAG, "同步数据项：" + transferFileTask.getFileTransferInfo().getFileType());
            // isStop is set before the callback, so a frame step that is already queued returns
            // early instead of making a new request.
            isStop = true;
            myHandle.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
            myHandle.removeMessages(MAIN_TIME_OUT_PROCESS);
            ITransferFileCallback callback = transferFileTask.getCallback();
            if (callback != null) {
                callback.onResponse(200011,
                        null);
            }
            transferFileTask.onFinish();
            transferFileTask = null;
        } else {
            LogUtils.info(TAG, "暂无同步数据进程");
        }

        //处理等待队列
        synchronized (callbackQueue) {
            if (callbackQueue != null && !callbackQueue.isEmpty()) {
                synchronized (callbackQueue) {
                    // onTermate gives each waiting task 200011 and logs any callback exception, so
                    // every entry is reached before the clear.
                    for (TransferFileTask item : callbackQueue) {
                        onTermate(item, 200011);
                    }
                    callbackQueue.clear();
                }
            }
            // Left true so the next addNextTask finds the service idle and starts at once.
            isStop = true;
        }
    }
}
