/*
 * Downloads files from a connected device one at a time, queuing further requests and reporting
 * progress, results and break points through each task's callback. transfer and resumeTransfer
 * append to taskQueue and call nextTask only when nothing is running. nextTask posts messages to a
 * Handler on a common HandlerThread from ThreadManager, which sends device commands 1 (file info),
 * 3 (transfer parameters) and 4 (frame request). receive parses each device reply and drives the
 * next step: the file-info reply leads to the parameter request, the parameter reply starts frame
 * requests, and each frame reply goes to onReceive, which asks for the next frame or calls
 * onFinish. onFinish and onError both send command 6, notify the callback, clear currentTask and
 * call nextTask, so the queue keeps draining; isStop and currentTask are the shared state telling
 * whether a task is in flight.
 */
package com.huawei.hiresearch.sensorprosdk.service.commonfile;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.transfer.CommonFileTransferActiveReport;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.exception.SensorException;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件获取业务
 *
 */
public class CommonFileTransService extends SensorBaseService {
    private static final String TAG = "CommonFileTransService";
    /**
     * 业务ID
     */
    private static final int serviceId = 0x2c;
    /**
     * 单实例
     */
    private static CommonFileTransService instance;


    private static final int COLLECT_DATA_FILE = 100;

    /**
     * Delay in milliseconds before the first file-info request when other tasks still wait behind
     * the one being started; a lone task is requested at once.
     */
    private static final int COMMAND_TIMEOUT = 2000;

    /**
     * 30 seconds, used both for the main handshake timeout and for the wait on each frame reply.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Handler message codes. GET_FILEINFO, GET_PARAMETER and APPLY_NEXT_FRAMEDATA equal the device
     * command ids 1, 3 and 4 that their handlers send, but the two switches are separate: receive
     * matches on data[1], not on these constants.
     */
    private static final int GET_FILEINFO = 1;

    private static final int GET_PARAMETER = 3;

    private static final int APPLY_NEXT_FRAMEDATA = 4;

    /**
     * Per-frame timeout message; armed before each frame request and again when a frame is only
     * partly received, it fails the task with 10003 when it fires.
     */
    private static final int EVENT_WAIT_REPONSE_TIMEOUT = 7;

    /**
     * Handshake timeout message, armed only for non-resume tasks in nextTask and removed when the
     * transfer-parameter reply (command 3) arrives, or by onFinish and onError.
     */
    private static final int MAIN_TIME_OUT_PROCESS = 15;

    /**
     * Tasks waiting behind currentTask, oldest first, and the lock object for every queue access.
     * The running task is taken out of the list, so an empty list with isStop true means idle.
     */
    private List<CommonFileInfoTask> taskQueue = new ArrayList<>(10);

    /**
     * The task in flight, or null between tasks; a reply that arrives while it is null is answered
     * with onError(500001).
     */
    private CommonFileInfoTask currentTask;

    /**
     * True when no transfer is in flight. It starts true; nextTask sets it false when it takes a
     * task, and onFinish, onError, stopAllTask and the disconnect listener set it true again.
     * applyNextFile sends no frame request while it is set.
     */
    private boolean isStop = true;

    /**
     * Every protocol step and timeout runs as a message on this handler, so they execute one at a
     * time on that thread's looper.
     */
    private CommonFileHandler myHandler = new CommonFileHandler(ThreadManager.getInstance().getSensorProCommonThread());

    /**
     * Lazily created on the first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public static synchronized CommonFileTransService getInstance() {
        if (instance == null) {
            instance = new CommonFileTransService();
        }
        return instance;
    }

    private CommonFileTransService() {
        super(serviceId);
    }

    /**
     * 按文件传输
     */
    public void transfer(CommonFileInfoTask task, ICommonTransferFileCallback callback) {
        // When checkDeviceHealth reports false the caller gets 120012 at once and the task is not
        // queued; a null task is ignored without calling the callback.
        if (!checkDeviceHealth()) {
            callback.onResponse(120012, null);
            return;
        }
        if (task != null) {
            LogUtils.info(TAG, "transfer task filetype=" + task.getFileTypeValue());
            // Stored on the task so later progress, results and errors reach the caller that
            // queued it.
            task.setCallback(callback);
            synchronized (taskQueue) {
                taskQueue.add(task);
                LogUtils.info(TAG, "transfer task filesize=" + taskQueue.size() + " isStop=" + isStop);
                // After the add, size 1 means the queue was empty; together with isStop this
                // starts a transfer only when nothing runs. Otherwise the task waits until
                // onFinish or onError calls nextTask.
                if (taskQueue.size() <= 1 && isStop) {
                    isStop = false;
                    currentTask = null;
                    nextTask();
                }
            }
        }
    }

    /**
     * 断点续传
     */
    public void resumeTransfer(CommonFileInfoTask task, ICommonTransferFileCallback callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120012, null);
            return;
        }
        if (task != null) {
            LogUtils.info(TAG, "transfer task file size=" + task.getFileType());
            task.setCallback(callback);
            // Marking the task as a resume makes nextTask skip the main timeout and makes the
            // file-info reply go straight to the parameter request without overwriting the task's
            // file id, size or name.
            task.setResume(true);
            synchronized (taskQueue) {
                taskQueue.add(task);
                LogUtils.info(TAG, "transfer task file size=" + taskQueue.size() + " isStop=" + isStop);
                if (taskQueue.size() <= 1 && isStop) {
                    isStop = false;
                    currentTask = null;
                    nextTask();
                }
            }
        }
    }

    @Override
    protected IBaseResponseCallback<DeviceInfo> getDeviceListener() {
        // Connection state 3 or 4 aborts everything: the running and every queued task get 120012,
        // their sinks are closed through onErrorFinishSinkTask, and the queue is emptied.
        return new IBaseResponseCallback<DeviceInfo>() {
            @Override
            public void onResponse(int status, DeviceInfo deviceInfo) {
                if (deviceInfo != null) {
                    LogUtils.info(TAG, "device status change status="
                            + deviceInfo.getDeviceConnectState());
                    if (deviceInfo.getDeviceConnectState() == 3
                            || deviceInfo.getDeviceConnectState() == 4) {
                        // Timers are removed first so a pending timeout cannot run onError after
                        // the task has been dropped here.
                        if (currentTask != null) {
                            isStop = true;
                            myHandler.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
                            myHandler.removeMessages(MAIN_TIME_OUT_PROCESS);
                            ICommonTransferFileCallback callback = currentTask.getCallback();
                            if (callback != null) {
                                callback.onResponse(
                                        120012, null);
                            }
                            if (currentTask.isNeedSink()) {
                                // The running task's sink receives the status passed to the
                                // listener, while queued tasks below receive 200011.
                                currentTask.onErrorFinishSinkTask(status);
                            }
                            currentTask = null;
                        }
                        synchronized (taskQueue) {
                            if (!taskQueue.isEmpty()) {
                                for (CommonFileInfoTask task : taskQueue) {
                                    if (task != null && task.getCallback() != null) {
                                        task.getCallback().onResponse(120012,
                                                null);
                                        if (task.isNeedSink()) {
                                            task.onErrorFinishSinkTask(200011);
                                        }
                                    }
                                }
                                taskQueue.clear();
                            }
                        }
                        destory();
                    }
                }
            }
        };
    }

    /**
     * 断开业务，停止所有任务
     */
    public void stopAllTask() {
        // Aborts the running task and every queued one with 200011; unlike onError it does not
        // move on to nextTask, so the service stays idle afterwards.
        if (currentTask != null) {
            LogUtils.info(TAG, "同步数据项：" + currentTask.getFileType());
            // Verify type 4 is the value onError also sends, while a finished file sends type 1.
            verifyFile(currentTask.getFileId(), 4);
            isStop = true;
            myHandler.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
            myHandler.removeMessages(MAIN_TIME_OUT_PROCESS);
            ICommonTransferFileCallback callback = currentTask.getCallback();
            if (callback != null) {
                callback.onResponse(200011, null);
            }
            if (currentTask.isNeedSink()) {
                // The running task's sink is closed as a break rather than an error, and that task
                // gets no onBreak call; only queued tasks get break points below.
                currentTask.onBreakFinishSinkTask();
            }
            currentTask = null;
        } else {
            LogUtils.info(TAG, "暂无同步数据进程");
        }
        synchronized (taskQueue) {
            if (!taskQueue.isEmpty()) {
                for (CommonFileInfoTask task : taskQueue) {
                    if (task != null && task.getCallback() != null) {
                        task.getCallback().onResponse(200011,
                                null);
                        // A break point goes only to resume tasks with progress: a queued resume
                        // task at offset 2048 gets onBreak after its 200011 response, one at
                        // offset 0 gets only the response.
                        if (task.isResume()) {
                            if (task.getCurrentOffset() > 0) {
                                task.getCallback().onBreak(buildBreakInfo(task));
                            }
                        }
                    }
                }
                taskQueue.clear();
            }
        }
        destory();
    }

    /**
     * Copies the task's offset, file id, size, names and sink location into a BreakPointInfo for
     * onBreak.
     */
    public BreakPointInfo buildBreakInfo(CommonFileInfoTask task) {
        BreakPointInfo info = new BreakPointInfo();
        info.setCurrentOffset(task.getCurrentOffset());
        info.setFileId(task.getFileId());
        info.setFileSize(task.getFileSize());
        // The file number is the file type value less 99, so a value of 100 gives 1 and 105 gives
        // 6.
        info.setFileNumber(task.getFileTypeValue() - 99);
        info.setFileName(task.getFileName());
        info.setSinkName(task.getSinkFileName());
        info.setSinkPath(task.getSinkPath());
        return info;
    }

    /**
     * 停止下载的同时 进行回调业务响应
     *
     * @param filename 落盘文件名
     */
    public void stopDownloadTaskByName(String filename) {
        // A name matching the running task stops everything through stopAllTask, queued tasks
        // included; otherwise only queued tasks whose sink file name matches are answered and
        // removed.
        if (currentTask != null && currentTask.getSinkFileName().equals(filename)) {
            stopAllTask();
        } else {
            synchronized (taskQueue) {
                if (!taskQueue.isEmpty()) {
                    // An Iterator is used so matching tasks can be removed during the walk without
                    // a ConcurrentModificationException.
                    Iterator<CommonFileInfoTask> it = taskQueue.iterator();
                    while (it.hasNext()) {
                        CommonFileInfoTask task = it.next();
                        if (task != null && task.getCallback() != null && task.getSinkFileName().equals(filename)) {
                            task.getCallback().onResponse(200011, null);
                            if (task.isResume()) {
                                if (task.getCurrentOffset() > 0) {
                                    task.getCallback().onBreak(buildBreakInfo(task));
                                }
                            }
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    public boolean hasCurrentTask() {
        return currentTask != null;
    }

    public boolean isTaskStop() {
        return isStop;
    }

    /**
     * Takes the head of the queue as currentTask and schedules its first request; with an empty
     * queue it returns and leaves isStop as the caller set it.
     */
    private void nextTask() {
        synchronized (taskQueue) {
            if (!taskQueue.isEmpty()) {
                currentTask = taskQueue.get(0);
                LogUtils.info(TAG, "currentTask fileType=" + currentTask.getFileTypeValue());
                taskQueue.remove(0);
                LogUtils.info(TAG, "currentTask need sink:" + currentTask.isNeedSink());
                if (currentTask.isNeedSink()) {
                    // The sink is built as soon as the task becomes current, before its file-info
                    // request is posted.
                    currentTask.buildSinkTask();
                }
            } else {
                return;
            }
        }
        LogUtils.info(TAG, "start file task:" + currentTask.getFileName());
        try {
            if (currentTask != null) {
                isStop = false;
                if (!currentTask.isResume()) {
                    // This task has already left the queue, so a size above 0 means more tasks
                    // wait; the request is then delayed by COMMAND_TIMEOUT (2000 ms), otherwise it
                    // goes out at once.
                    if (taskQueue.size() > 0) {
                        myHandler.sendEmptyMessageDelayed(GET_FILEINFO, COMMAND_TIMEOUT);
                    } else {
                        myHandler.sendEmptyMessage(GET_FILEINFO);
                    }
                    myHandler.sendEmptyMessageDelayed(MAIN_TIME_OUT_PROCESS, TIMEOUT);
                } else {
                    // Resumed tasks send the file-info request at once and arm no main timeout,
                    // whatever the queue length.
                    myHandler.sendEmptyMessage(GET_FILEINFO);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "task exception:" + e.getMessage());
        }
    }

    /**
     * Handles one frame reply. The offset is read before appendBuffer, so progress and the finish
     * check use the value from before this frame: with file size 1000 and offset 600 the next
     * frame is requested and progress reports 600 of 1000. Nothing happens while the file size is
     * still 0.
     */
    private void onReceive(CommonFileTransferActiveReport info) {
        if (currentTask != null && currentTask.getFileSize() > 0) {
            int currentFileSize = currentTask.getCurrentOffset();
            if (info != null) {
                boolean writeFinish = false;
                try {
                    writeFinish = currentTask.appendBuffer(info.getValue());
                } catch (SensorException e) {
                    onError(200010);
                    return;
                }
                // appendBuffer returning false means the frame is not complete yet. Nothing is
                // requested, reported or finished until it is, and the per-frame timeout cleared
                // in receive is armed again to wait for the rest of the frame.
                if (!writeFinish) {
                    myHandler.sendEmptyMessageDelayed(EVENT_WAIT_REPONSE_TIMEOUT, TIMEOUT);
                    return;
                }
                // Only a complete frame leads to the next request; with a null report no request
                // is sent, but progress is still reported and the finish check still runs.
                if (currentFileSize < currentTask.getFileSize()) {
                    myHandler.sendEmptyMessage(APPLY_NEXT_FRAMEDATA);
                }
            }
            ICommonTransferFileCallback callback = currentTask.getCallback();
            if (callback != null) {
                // Progress carries the enum file type value when set, else the raw file type
                // value, the same choice GET_FILEINFO makes.
                if (null != this.currentTask.getFileType()) {
                    callback.onProgress(currentFileSize, currentTask.getFileSize(), currentTask.getFileType().getValue());
                } else {
                    callback.onProgress(currentFileSize, currentTask.getFileSize(), currentTask.getFileTypeValue());
                }

            }
            // A pre-frame offset at or past the file size ends the task; the other way to finish
            // is applyNextFile getting no further offsets.
            if (currentFileSize >= currentTask.getFileSize()) {
                LogUtils.info("-->", "currentFileSize >= currentTask.getFileSize()" +
                        ",current size =" + currentFileSize + ",current fileSize=" + currentTask.getFileSize()
                        + " current task file=" + this.currentTask.getFileName()
                        + ",call onFinish()");
                onFinish();
            }
        }
    }

    /**
     * Completes the running task: clears both timers, closes the sink, sends verify type 1,
     * answers 100000 and starts the next queued task.
     */
    private void onFinish() {
        LogUtils.info(TAG, "onFinish!");
        myHandler.removeMessages(MAIN_TIME_OUT_PROCESS);
        myHandler.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
        if (currentTask != null) {
            if (currentTask.isNeedSink()) {
                currentTask.finishSinkTask();
            }
            verifyFile(currentTask.getFileId(), 1);
            ICommonTransferFileCallback callback = currentTask.getCallback();
            // Without a sink the whole file is handed over as the task's return buffer; with a
            // sink the response carries null. The try/catch keeps a throwing callback from
            // skipping the clean-up and nextTask below.
            if (callback != null && !currentTask.isNeedSink()) {
                LogUtils.info(TAG, "currentTask.getReturnBuffer length="
                        + currentTask.getReturnBuffer().length);
                try {
                    callback.onResponse(100000, currentTask.getReturnBuffer());
                } catch (Exception e) {
                    LogUtils.error(TAG, "callback.onResponse=" + e.getMessage());
                }
            } else if (callback != null) {
                LogUtils.info(TAG, "need sink task finish, with file size=" +
                        currentTask.getFileSize());
                callback.onResponse(100000, null);
            }
            currentTask = null;
        }
        // Set before nextTask, which sets it false again only if another task is waiting.
        isStop = true;
        nextTask();
    }

    /**
     * Fails the running task with the given code and moves to the next queued one; with no current
     * task it only clears the timers and calls nextTask, so the queue still advances.
     */
    private void onError(int error) {
        isStop = true;
        myHandler.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
        myHandler.removeMessages(MAIN_TIME_OUT_PROCESS);
        if (currentTask != null) {
            if (currentTask.isNeedSink()) {
                currentTask.onErrorFinishSinkTask(error);
            }
            // The sink is closed with the error before verify type 4 is sent and the callback is
            // answered.
            verifyFile(currentTask.getFileId(), 4);
            LogUtils.info(TAG, "onError:" + error);
            ICommonTransferFileCallback callback = currentTask.getCallback();
            if (callback != null) {
                // Callback exceptions are caught so currentTask is still cleared and the queue
                // advances.
                try {
                    callback.onResponse(error, null);
                } catch (Exception e) {
                    LogUtils.error(TAG, "callback.onResponse=" + e.getMessage());
                }

            }
            currentTask = null;
        }
        nextTask();
    }

    @Override
    public void receive(DeviceInfo deviceInfo, int errCode, byte[] data) {
        // Replies shorter than two bytes are ignored; byte 1 holds the command id the reply
        // answers.
        if (data != null && data.length > 1) {
            int command = data[1];
            int code = UnPackageUtils.getBTErrorCode(data);
            // A non-success code fails the task for every command except 6, whose verify reply is
            // not acted on.
            if (code != 100000) {
                if (!(command == 6)) {
                    onError(code);
                    return;
                }
            }
            // With no task running the reply is answered with onError(500001), which finds no task
            // and only calls nextTask.
            if (currentTask == null) {
                onError(500001);
            } else {
                switch (command) {
                    case 1:
                        try {
                            LogUtils.info(TAG, "file info data:" + HEXUtils.byteToHex(data));
                            CommonFileInfo fileInfo = CommonFileUnpackage.getInstance().unCommonFileInfo(data);
                            // For a resumed task the parsed info is not applied and the task keeps
                            // its own file id, size and name, but a TLVException while parsing
                            // still fails it.
                            if (currentTask.isResume()) {
                                myHandler.sendEmptyMessage(GET_PARAMETER);
                            } else {
                                if (fileInfo != null) {
                                    // An empty file on the device finishes the task straight away,
                                    // without parameter or frame requests.
                                    if (fileInfo.getFileSize() == 0) {
                                        LogUtils.info(TAG, "get file size:" + fileInfo.getFileSize());
                                        LogUtils.info("-->", "commonFileInfo.getFileSize() == 0, call onFinish()");
                                        onFinish();
                                        return;
                                    } else {
                                        LogUtils.info(TAG, "get file size:" + fileInfo.getFileSize());
                                    }
                                    // These values drive the rest: the id goes into every later
                                    // command and the size bounds onReceive.
                                    currentTask.setFileId(fileInfo.getFileId());
                                    currentTask.setFileSize(fileInfo.getFileSize());
                                    currentTask.setFileName(fileInfo.getFileName());
                                    myHandler.sendEmptyMessage(GET_PARAMETER);
                                } else {
                                    LogUtils.error(TAG, "no file info data:" + HEXUtils.byteToHex(data));
                                    onError(10002);
                                }
                            }
                        } catch (TLVException ex) {
                            LogUtils.error(TAG, "TLVException ex exception message=" + HEXUtils.byteToHex(data));
                            LogUtils.error(TAG, "TLVException ex exception" + ex.getMessage());
                            onError(500001);
                        }
                        break;
                    case 3:
                        try {
                            CommonFileParameters commonParam = CommonFileUnpackage.getInstance().getComonFileParamter(data);
                            if (commonParam != null) {
                                // Stored on the task before the first frame request is posted.
                                currentTask.setCommonFileParameters(commonParam);
                                myHandler.sendEmptyMessage(APPLY_NEXT_FRAMEDATA);
                            } else {
                                onError(500001);
                            }
                            // Reached on success and on a null result alike; the handshake is
                            // over, so from here only the per-frame timeout limits the wait.
                            myHandler.removeMessages(MAIN_TIME_OUT_PROCESS);
                        } catch (TLVException ex) {
                            LogUtils.error(TAG, "TLVException ex exception message=" + HEXUtils.byteToHex(data));
                            LogUtils.error(TAG, "TLVException ex exception" + ex.getMessage());
                            onError(500001);
                        }
                        break;
                    // Verify replies need no action; their error code was also let through above.
                    case 6:
                        break;
                    case 5:
                        try {
                            // Cleared before parsing, so a frame reply that fails to parse ends in
                            // onError rather than a later timeout.
                            myHandler.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
                            CommonFileTransferActiveReport activeRecord = CommonFileUnpackage.getInstance().unApplyDataFromDevice(data);
                            if (null != activeRecord) {
                                LogUtils.info(TAG, "rec fileid=" + activeRecord.getFileId() + ",offset=" + activeRecord.getOffset());
                            }
                            onReceive(activeRecord);

                        } catch (TLVException ex) {
                            LogUtils.error(TAG, "TLVException ex exception message=" + HEXUtils.byteToHex(data));
                            LogUtils.error(TAG, "TLVException ex exception" + ex.getMessage());
                            onError(500001);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }


    /**
     * 发送指令获取文件信息
     *
     * @param fileName  文件名
     * @param fileType  文件类型
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    public void getFileInfo(String fileName, int fileType, int beginTime, int endTime) {
        // Builds the request as hex text of type-length-value entries: tag 1 file name, tag 5
        // start time, tag 6 end time and tag 2 a one-byte file type. Each length is the hex string
        // length halved, two hex characters per byte, so an 8-character time value gets length 4.
        StringBuilder paramsData = new StringBuilder();
        String name = HEXUtils.stringToHex(fileName);
        paramsData.append(HEXUtils.intToHex(1));
        paramsData.append(HEXUtils.intToHex(name.length() / 2));
        paramsData.append(name);
        String beginTimeStr = HEXUtils.int2Uint32Hex(beginTime);
        paramsData.append(HEXUtils.intToHex(5));
        paramsData.append(HEXUtils.intToHex(beginTimeStr.length() / 2));
        paramsData.append(beginTimeStr);
        String endTimeStr = HEXUtils.int2Uint32Hex(endTime);
        paramsData.append(HEXUtils.intToHex(6));
        paramsData.append(HEXUtils.intToHex(endTimeStr.length() / 2));
        paramsData.append(endTimeStr);
        paramsData.append(HEXUtils.intToHex(2));
        paramsData.append(HEXUtils.intToHex(1));
        paramsData.append(HEXUtils.intToHex(fileType));
        LogUtils.debug(TAG, "send getFileInfo command id:1");
        LogUtils.info(TAG, "send getFileInfo data:" + paramsData.toString());
        // A failed send ends the running task with 120012; the same holds for commands 3 and 4.
        if (!sendDeviceCommand(1, paramsData.toString())) {
            onError(120012);
        }
    }

    /**
     * 获取传输参数
     *
     * @param fileid 文件ID
     */
    private void getTransfileParameters(int fileid) {
        // Tag 1 carries the file id; tags 2 to 5 are sent with length 0 and no value, and the
        // command 3 reply is parsed into CommonFileParameters.
        StringBuilder paramsData = new StringBuilder();
        String str = HEXUtils.intToHex(fileid);
        paramsData.append(HEXUtils.intToHex(1));
        paramsData.append(HEXUtils.intToHex(str.length() / 2));
        paramsData.append(str);
        paramsData.append(HEXUtils.intToHex(2));
        paramsData.append(HEXUtils.intToHex(0));
        paramsData.append(HEXUtils.intToHex(3));
        paramsData.append(HEXUtils.intToHex(0));
        paramsData.append(HEXUtils.intToHex(4));
        paramsData.append(HEXUtils.intToHex(0));
        paramsData.append(HEXUtils.intToHex(5));
        paramsData.append(HEXUtils.intToHex(0));
        LogUtils.debug(TAG, "send command id:3");
        LogUtils.info(TAG, "send data:" + paramsData.toString());
        if (!sendDeviceCommand(3, paramsData.toString())) {
            onError(120012);
        }
    }

    /**
     * 帧数据申请
     */
    private void applyNextFile() {
        // Does nothing once the task has stopped or been cleared, so an APPLY_NEXT_FRAMEDATA
        // message still queued at a stop sends no request.
        if (!isStop && currentTask != null) {
            int[] applyOffsets = currentTask.nextFrameOffset();
            // No further offsets is taken as completion and finishes the task.
            if (null == applyOffsets) {
                if (!isStop) {
                    LogUtils.info("-->", "get Offset is null,call onFinish()");
                    onFinish();
                }
            } else {
                // Re-armed right before the request goes out, so each request gets a full 30
                // seconds for its reply.
                myHandler.removeMessages(EVENT_WAIT_REPONSE_TIMEOUT);
                myHandler.sendEmptyMessageDelayed(EVENT_WAIT_REPONSE_TIMEOUT, TIMEOUT);
                // applyOffsets holds the offset at index 0 and the length at index 1.
                applyFile(currentTask.getFileId(), applyOffsets[0], applyOffsets[1]);
            }
        }
    }

    /**
     * 帧数据申请
     *
     * @param fileid      文件ID
     * @param applyOffset 申请偏移量
     * @param applyLength 申请长度
     */
    private void applyFile(int fileid, int applyOffset, int applyLength) {
        // Sends command 4 with tag 1 file id, tag 2 offset and tag 3 length, the last two as
        // unsigned 32-bit hex; offset 4096 with length 1024 asks for bytes 4096 to 5119.
        LogUtils.info(TAG, "applyFile applyOffset:" + applyOffset);
        LogUtils.info(TAG, "applyFile applyFileLength:" + applyLength);
        StringBuilder paramsData = new StringBuilder();
        String str = HEXUtils.intToHex(fileid);
        paramsData.append(HEXUtils.intToHex(1));
        paramsData.append(HEXUtils.intToHex(str.length() / 2));
        paramsData.append(str);
        str = HEXUtils.int2Uint32Hex(applyOffset);
        paramsData.append(HEXUtils.intToHex(2));
        paramsData.append(HEXUtils.intToHex(str.length() / 2));
        paramsData.append(str);
        str = HEXUtils.int2Uint32Hex(applyLength);
        paramsData.append(HEXUtils.intToHex(3));
        paramsData.append(HEXUtils.intToHex(str.length() / 2));
        paramsData.append(str);
        LogUtils.debug(TAG, "send command id:4");
        LogUtils.debug(TAG, "send data:" + paramsData.toString());
        if (!sendDeviceCommand(4, paramsData.toString())) {
            onError(120012);
        }
    }

    /**
     * 文件校验
     *
     * @param fileid     文件ID
     * @param verifyType 校验类型
     */
    private void verifyFile(int fileid, int verifyType) {
        // Sends command 6 with tag 1 file id and tag 2 verify type: 1 after a finished file, 4
        // after an error or a stop. The send result is ignored, so a failed send neither reports
        // an error nor interrupts the clean-up that follows.
        StringBuilder paramsData = new StringBuilder();
        String str = HEXUtils.intToHex(fileid);
        paramsData.append(HEXUtils.intToHex(1));
        paramsData.append(HEXUtils.intToHex(str.length() / 2));
        paramsData.append(str);
        str = HEXUtils.intToHex(verifyType);
        paramsData.append(HEXUtils.intToHex(2));
        paramsData.append(HEXUtils.intToHex(str.length() / 2));
        paramsData.append(str);
        LogUtils.info(TAG, "send command id:6");
        LogUtils.info(TAG, "send data:" + paramsData.toString());
        sendDeviceCommand(6, paramsData.toString());
    }


    @Override
    public ReturnObject convert(int command, byte[] rawData) {
        // Returns null for every command and raw data; replies are handled in receive.
        return null;
    }

    private class CommonFileHandler extends Handler {
        public CommonFileHandler(HandlerThread thread) {
            super(thread.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.info(TAG, "handleMessage msgcode = " + msg.what);
            switch (msg.what) {
                case GET_FILEINFO:
                    if (currentTask != null) {
                        // The enum file type wins; the raw value is used only when the enum is
                        // null and the value is non-zero. With neither, no request is sent, and
                        // only the main timeout, armed for non-resume tasks, ends the task.
                        if (null != currentTask.getFileType()) {
                            LogUtils.info(TAG, "getFileInfo with fileTask, filename =" + currentTask.getFileName() +
                                    ",fileType =" + currentTask.getFileType().getValue());
                            getFileInfo(currentTask.getFileName(), currentTask.getFileType().getValue(), currentTask.getBeginTime(), currentTask.getEndTime());
                        } else if (0 != currentTask.getFileTypeValue()) {
                            LogUtils.info(TAG, "getFileInfo with fileType, filename =" + currentTask.getFileName() +
                                    ",fileType =" + currentTask.getFileTypeValue());
                            getFileInfo(currentTask.getFileName(), currentTask.getFileTypeValue(), currentTask.getBeginTime(), currentTask.getEndTime());
                        }

                    } else {
                        LogUtils.error(TAG, "currentTask == null");
                    }
                    break;
                case GET_PARAMETER:
                    if (currentTask != null) {
                        getTransfileParameters(currentTask.getFileId());
                    }
                    break;
                case APPLY_NEXT_FRAMEDATA:
                    applyNextFile();
                    break;
                // The first missed frame fails the task with 10003; no request is repeated here.
                case EVENT_WAIT_REPONSE_TIMEOUT:
                    if (currentTask != null) {
                        LogUtils.info(TAG, "one frame time out!" + msg.what + "and retry 3 times " + currentTask.getTryTimes());
                        onError(10003);
                    }
                    break;
                // Runs onError even when no task is current, which then only advances the queue.
                case MAIN_TIME_OUT_PROCESS:
                    LogUtils.info(TAG, "main time out!" + msg.what);
                    onError(10003);
                    break;
                default:
                    break;
            }
        }
    }

}
