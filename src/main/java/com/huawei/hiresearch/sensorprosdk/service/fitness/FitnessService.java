/*
 * Sends fitness commands to a connected wearable and decodes the replies in convert by the command
 * id at data[1], all through one shared singleton. Most public methods follow one pattern: they
 * check device health, send a single command with a hex-encoded payload, and return the decoded
 * reply to the callback passed with that call. Detail sync is a multi-step chain instead, with
 * each reply triggering the next request. Command 10 fetches the sample frame count, 11 fetches
 * each sample frame, 12 fetches the status frame count, and 13 fetches each status frame.
 * doDetailSyncComplete then hands the merged FitnessDetailData to the stored callback. The
 * counters, callback, isSyncing and two handler timeouts are shared by these steps, and a device
 * disconnect aborts the chain.
 */
package com.huawei.hiresearch.sensorprosdk.service.fitness;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiresearch.sensorprosdk.datatype.fitness.FitnessDetailData;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.FitnessUserInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.HeartRateZone;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.SampleFrame;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.StatusFrame;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.StatusPoint;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.TodayMotionDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.UserProfileConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.DsStateT;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.capacity.CapacityConstants;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述
 * 健身数据服务
 *
 */
public class FitnessService extends SensorBaseService {
    private static final String TAG = "FitnessService";

    /**
     * Used as Message.what on mHandler. The first guards the reply to command 10 and the second
     * guards the reply to command 12; each is removed when its reply arrives.
     */
    private static final int COMMAND_FITNESS_GET_SAMPLE_FRAME_COUNT_TIME_OUT = 10001;
    private static final int COMMAND_FITNESS_GET_SAMPLE_STATUS_COUNT_TIME_OUT = 10002;
    /**
     * 8天的数据
     */
    private static final int FITNESS_DATA_SYNC_MAX_TIME = 60 * 60 * 24 * 8;
    /**
     * Ten seconds, in milliseconds, to wait for a count reply before the timeout aborts the sync.
     */
    private static final long TIME_WAIT_FITNESS_DATA_DELAY = 1000 * 10;

    /**
     * Built eagerly, so every caller shares the same sync state; isSyncing therefore limits detail
     * sync to one run at a time.
     */
    private static FitnessService INSTANCE = new FitnessService();
    /**
     * 保存第一步获取的sample总帧数
     */
    private int sampleFrameCount = 0;
    /**
     * 保存当前已同步过第几帧
     */
    private int currSampleFrameIndex = 0;
    /**
     * 保存获取的状态帧总数
     */
    private int statusFrameCount = 0;
    /**
     * 保存当前同步到第几个状态帧
     */
    private int currStatusFrameIndex = 0;
    /**
     * 保存同步得到的健身详细数据
     */
    private FitnessDetailData mFitnessDetailData;

    /**
     * Window bounds in seconds, kept so the status-frame-count request in step 12 can reuse them
     * after the sample frames are done.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    /**
     * Set only once the command-10 request is actually sent. It is cleared by completion, timeout
     * or disconnect, and while it is true new detail syncs are rejected with 300002.
     */
    private boolean isSyncing = false;
    /**
     * 记录运动起止时间
     */
    private List<DsStateT> dsStateTList = null;
    /**
     * Callback of the detail sync in progress. It is nulled after every terminal outcome, so
     * replies that still arrive later reach no one.
     */
    private IBaseResponseCallback<FitnessDetailData> callback = null;

    /**
     * Runs on the shared SDK common thread and only reacts to the two timeout ids.
     */
    private class FitnessDataHandler extends Handler {
        FitnessDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A timeout reports 300001 and drops the callback and the syncing flag. Frame counters
            // and collected data are left as they are until the next sync resets them.
            if (msg.what == COMMAND_FITNESS_GET_SAMPLE_FRAME_COUNT_TIME_OUT
                    || msg.what == COMMAND_FITNESS_GET_SAMPLE_STATUS_COUNT_TIME_OUT) {
                if (callback != null) {
                    callback.onResponse(300001, null);
                }
                callback = null;
                isSyncing = false;
            }
        }
    }

    /**
     * Registers the service with the dispatcher under the fitness service id, which is how replies
     * reach convert.
     */
    private FitnessService() {
        super(CapacityConstants.SERVICE_ID_FITNESS);
    }

    public static FitnessService getInstance() {
        return INSTANCE;
    }

    private FitnessDataHandler mHandler;

    /**
     * Created lazily, the first time a detail sync actually starts.
     */
    private void initThread() {
        HandlerThread mSensorProCommonThread = ThreadManager.getInstance().getSensorProCommonThread();
        mHandler = new FitnessDataHandler(mSensorProCommonThread.getLooper());
    }


    @Override
    protected IBaseResponseCallback<DeviceInfo> getDeviceListener() {
        // Listener for connection changes of the device.
        return new IBaseResponseCallback<DeviceInfo>() {
            @Override
            public void onResponse(int errorCode, DeviceInfo data) {
                if (data != null) {
                    LogUtils.info(TAG, "device status change status=" + data.getDeviceConnectState());
                    // In states 3 or 4, both pending timeouts are cancelled and the caller gets
                    // 120012. isSyncing is then cleared so a later sync can start.
                    if (data.getDeviceConnectState() == 3
                            || data.getDeviceConnectState() == 4) {
                        removeTimeOutMessage(COMMAND_FITNESS_GET_SAMPLE_FRAME_COUNT_TIME_OUT);
                        removeTimeOutMessage(COMMAND_FITNESS_GET_SAMPLE_STATUS_COUNT_TIME_OUT);
                        if (callback != null) {
                            callback.onResponse(120012, null);
                        }
                        destory();
                        isSyncing = false;
                    }
                }
            }
        };
    }

    /**
     * 功能描述
     * 获取当天的健身数据
     *
     * @param callback 获取结果回调
     */
    public void syncFitnessTodayData(final IBaseResponseCallback<TodayMotionDataArray> callback) {
        // When the device is not usable, the call fails at once with 120007 and nothing is sent.
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Command 3; convert routes the reply to procGetTodayFitnessData, whose ReturnObject goes
        // to this callback.
        sendDeviceCommand(3, HEXUtils.byteToHex(FitnessParseUtils.getHealthDataCurrentDay()), callback);
    }

    /**
     * 功能描述
     * 下发配置心率区间
     *
     * @param zone 心率区间对象
     * @param callback 配置结果回调
     */
    public void configHeartRateRange(HeartRateZone zone, IBaseResponseCallback<byte[]> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Command 33; the reply is unpacked generically in convert.
        sendDeviceCommand(33, FitnessParseUtils.getHeartRangeConfigHexStr(zone), callback);
    }


    /**
     * 功能描述
     * 同步健身数据
     *
     * @param startTime  同步数据起始时间，秒 最大的同步时间范围是8天
     * @param endTime    同步数据的截止时间，秒
     * @param callback   同步结果回调
     * @param dsStatusTs 采集运动数据的起止时间列表
     */
    public void syncFitnessDetailData(int startTime, int endTime, List<DsStateT> dsStatusTs, final IBaseResponseCallback<FitnessDetailData> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // This check comes before any field is touched, so a rejected call cannot disturb the sync
        // already running.
        if (isSyncing) {
            callback.onResponse(300002, null);
            return;
        }
        // Resets per-run state; the sample counters are reset later, when the command-10 reply
        // arrives.
        this.dsStateTList = dsStatusTs;
        mFitnessDetailData = new FitnessDetailData();
        mStartTime = startTime;
        mEndTime = endTime;
        statusFrameCount = 0;
        currStatusFrameIndex = 0;
        this.callback = callback;
        // The window must be over 60 s and at most 691200 s (8 days), and start must be nonzero.
        // The cast to long keeps the subtraction from overflowing int. For example, start 1000 and
        // end 1060 gives 60, which fails the check, and the caller gets 300008.
        if (((long) endTime - startTime) <= FITNESS_DATA_SYNC_MAX_TIME && startTime != 0 && ((long) endTime - startTime) > 60) {
            isSyncing = true;
            // Sent without a per-call callback; the reply comes back through convert case 10 into
            // procGetSamplePointFrameCount.
            sendDeviceCommand(10, HEXUtils.byteToHex(FitnessParseUtils.getSampleFrameCount(startTime, endTime)));
            //由于健身的第一步在响应后，还需要发送，所以设置超时后，广播为empty数据，让上层知道健身数据同步中断了
            if (mHandler == null) {
                initThread();
            }
            // Arms the wait for the command-10 reply only; that reply removes this message.
            mHandler.sendEmptyMessageDelayed(COMMAND_FITNESS_GET_SAMPLE_FRAME_COUNT_TIME_OUT, TIME_WAIT_FITNESS_DATA_DELAY);
        } else {
            LogUtils.info(TAG, "syncFitnessDetailData start time is not correct. ");
            // The callback was stored above, so this reports 300008 to the caller and clears the
            // state.
            doDetailSyncComplete(300008);
        }
    }


    /**
     * 功能描述
     * 设置科学睡眠的开关
     *
     * @param state    开关状态
     * @param callback 设置结果回调
     */
    public void setScientificSleepSwitch(int state, IBaseResponseCallback<byte[]> callback) {
        LogUtils.info(TAG, "service setScientificSleepSwitch enter!");
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Payload is one tag-length-value item: tag 1, length 1, value state.
        sendDeviceCommand(22, HEXUtils.intToHex(1) + HEXUtils.intToHex(1) + HEXUtils.intToHex(state), callback);
    }

    /**
     * 查询科学睡眠开关
     *
     * @param callback 查询结果回调
     */
    public void queryScientificSleepSwitch(IBaseResponseCallback<String> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Query form: tag 1 with length 0 and no value.
        sendDeviceCommand(27, HEXUtils.intToHex(1) + HEXUtils.intToHex(0), callback);
    }


    /**
     * 功能描述
     * 查询用户信息
     *
     * @param callback 查询结果回调
     */
    public void queryUserInfo(IBaseResponseCallback<String> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Same empty-value query form as the sleep-switch query, sent as command 21; the reply is
        // parsed by procGetFitnessUserInfo.
        sendDeviceCommand(21, HEXUtils.intToHex(1) + HEXUtils.intToHex(0), callback);
    }

    /**
     * 功能描述
     * 打开/关闭心率自动监测
     *
     * @param state    开关状态
     * @param callback 打开/关闭心率自动监测结果回调
     */
    public void setAutoHeartRateSwitch(int state, IBaseResponseCallback<String> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Command 23 with the same one-byte tag-length-value layout used for the other switches.
        sendDeviceCommand(23, HEXUtils.intToHex(1) + HEXUtils.intToHex(1) + HEXUtils.intToHex(state), callback);
    }


    public void setSustainedHeartRate(int state, IBaseResponseCallback<byte[]> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Tag 1, length 1, value state, sent as command 28.
        String config = HEXUtils.intToHex(1) + HEXUtils.intToHex(1) + HEXUtils.intToHex(state);
        LogUtils.info("startCollectCustomConfigData", config);
        sendDeviceCommand(28, config, callback);
    }

    @Override
    public void reportError(int commandId, int errorCode) {
        // Only failures of detail-sync steps 10 to 13 end the chain here, passing the error code
        // to the stored callback. Failures of other commands are ignored in this method.
        switch (commandId) {
            case 10:
                doDetailSyncComplete(errorCode);
                break;
            case 11:
                doDetailSyncComplete(errorCode);
                break;
            case 12:
                doDetailSyncComplete(errorCode);
                break;
            case 13:
                doDetailSyncComplete(errorCode);
                break;
            default:
                break;
        }
    }

    @Override
    public ReturnObject convert(int serviceId, byte[] data) {
        LogUtils.info(TAG, "getResult(): " + HEXUtils.byteToHex(data));
        // Replies that are null or no longer than one byte carry no command id and yield null.
        if (null == data || data.length <= 1) {
            return null;
        }
        LogUtils.info(TAG, "receive,data commandId=" + data[1]);
        // Steps 10 to 13 return null because their results go through the stored sync callback.
        // The other commands return a ReturnObject meant for their own per-call callback.
        switch (data[1]) {
            case 3:
                return procGetTodayFitnessData(data);
            case 10:
                procGetSamplePointFrameCount(data);
                break;
            case 11:
                procGetSamplePointFrame(data);
                break;
            case 12:
                procGetStatusFrameCount(data);
                break;
            case 13:
                procGetStatusFrame(data);
                break;
            case 21:
                return procGetFitnessUserInfo(data);
            // Configuration and switch commands need no specific parsing and share the generic
            // unpacker.
            case 2:
            case 22:
                return UnPackageUtils.getResult(data);
            case 27:
                return UnPackageUtils.getResult(data);
            case 33:
                return UnPackageUtils.getResult(data);
            case 23:
                return UnPackageUtils.getResult(data);
            case 28:
                return UnPackageUtils.getResult(data);
            case 24:
                return UnPackageUtils.getResult(data);
            default:
                break;
        }
        return null;
    }

    /**
     * Safe to call before any sync has created the handler.
     */
    private void removeTimeOutMessage(int type) {
        if (mHandler == null) {
            return;
        }
        boolean flag = mHandler.hasMessages(type);
        if (flag) {
            mHandler.removeMessages(type);
        }
    }

    private ReturnObject<TodayMotionDataArray> procGetTodayFitnessData(byte[] data) {
        LogUtils.info(TAG, "procGetTodayFitnessData Complete");
        int retErrorCode = 201000;
        TodayMotionDataArray obj = null;
        try {
            // A byte of 127 at index 2 marks an error reply whose code is extracted. If parsing
            // throws, the default 201000 is returned with a null object.
            if (data[2] == 127) {
                retErrorCode = FitnessParseUtils.getErrorCode(data);
                LogUtils.warn(TAG, "procGetTodayFitnessData return err:" + retErrorCode);
            } else {
                obj = FitnessParseUtils.getHealthDataCurrentDay(data);
                retErrorCode = 100000;
            }
        } catch (TLVException e) {
            LogUtils.error(TAG, "procGetTodayFitnessData Exception :" + HEXUtils.byteToHex(data));
            LogUtils.info(TAG, " Exception :" + e.getMessage());
        }
        return new ReturnObject<>(retErrorCode, obj);
    }

    /**
     * Resetting the counters here starts each sync's frame loop from frame 0.
     */
    private void procGetSamplePointFrameCount(byte[] data) {
        sampleFrameCount = 0;
        currSampleFrameIndex = 0;
        removeTimeOutMessage(COMMAND_FITNESS_GET_SAMPLE_FRAME_COUNT_TIME_OUT);
        try {
            // A device error reply ends the sync with the device's own code.
            if (127 == data[2]) {
                int errcode = FitnessParseUtils.getErrorCode(data);
                doDetailSyncComplete(errcode);
                return;
            }
            try {
                // If parsing fails, the sync ends with 201000.
                sampleFrameCount = FitnessParseUtils.unGetSampleFrameCount(data);
            } catch (TLVException e) {
                LogUtils.error(TAG, "unGetSampleFrameCount error!");
                doDetailSyncComplete(201000);
                return;
            }
            // Requests frame 0 and moves the index to 1; each later frame reply requests the next
            // frame.
            if (sampleFrameCount > 0) {
                //需要发送请求消息获取采样心率帧
                //先获取第一帧
                sendDeviceCommand(11, HEXUtils.byteToHex(FitnessParseUtils.getSampleFrame(currSampleFrameIndex)));
                currSampleFrameIndex++;
            } else {
                //没有采样帧 直接请求状态帧总数
                sendDeviceCommand(12, HEXUtils.byteToHex(FitnessParseUtils.getStatusFrameCount(mStartTime, mEndTime)));
                mHandler.sendEmptyMessageDelayed(COMMAND_FITNESS_GET_SAMPLE_STATUS_COUNT_TIME_OUT, TIME_WAIT_FITNESS_DATA_DELAY);
            }
        } catch (TLVException e) {
            // Catches any TLVException raised in this step and ends the sync with 201000.
            isSyncing = false;
            LogUtils.error(TAG, "procGetSamplePointFrameCount Exception :" + HEXUtils.byteToHex(data));
            LogUtils.error(TAG, "get frame tlv error" + e.getLocalizedMessage());
            doDetailSyncComplete(201000);
        }
    }

    /**
     * A frame that fails to parse is only logged and contributes nothing, but the loop still goes
     * on. With a count of 3, frames 0, 1 and 2 are each requested once; when the index reaches 3,
     * step 12 begins.
     */
    private void procGetSamplePointFrame(byte[] data) {
        try {
            if (data[2] == 127) {
                int err = FitnessParseUtils.getErrorCode(data);
                doDetailSyncComplete(err);
                return;
            }
            SampleFrame frame = FitnessParseUtils.unGetSampleFrame(data);
            mFitnessDetailData.addSampleList(frame.getDataRawSample());
        } catch (TLVException e) {
            LogUtils.error(TAG, "procGetSamplePointFrame Exception :" + HEXUtils.byteToHex(data));
        }
        if (currSampleFrameIndex < sampleFrameCount) {
            //还有未处理的采样帧 继续发送查询消息
            sendDeviceCommand(11, HEXUtils.byteToHex(FitnessParseUtils.getSampleFrame(currSampleFrameIndex)));
            currSampleFrameIndex++;
        } else {
            //采样帧已全部请求 进入下一阶段 获取状态帧总数
            sendDeviceCommand(12, HEXUtils.byteToHex(FitnessParseUtils.getStatusFrameCount(mStartTime, mEndTime)));
        }
    }

    /**
     * Resets the status counters and cancels the status-count timeout now that the reply is in.
     */
    private void procGetStatusFrameCount(byte[] data) {
        statusFrameCount = 0;
        currStatusFrameIndex = 0;
        removeTimeOutMessage(COMMAND_FITNESS_GET_SAMPLE_STATUS_COUNT_TIME_OUT);
        try {
            if (data[2] == 127) {
                int err = FitnessParseUtils.getErrorCode(data);
                doDetailSyncComplete(err);
                return;
            }
            statusFrameCount = FitnessParseUtils.unGetStatusFrameCount(data);
        } catch (TLVException e) {
            LogUtils.error(TAG, "procGetStatusFrameCount Exception :" + HEXUtils.byteToHex(data));
            LogUtils.info(TAG, "Exception,ex=" + e.getMessage());
            doDetailSyncComplete(201000);
            return;
        }
        // Requests status frame 0; zero frames finishes the sync at once with success code 0.
        if (statusFrameCount > 0) {
            //需要请求获取状态帧
            sendDeviceCommand(13, HEXUtils.byteToHex(FitnessParseUtils.getStatusFrame(currStatusFrameIndex)));
            currStatusFrameIndex++;
        } else {
            doDetailSyncComplete(0);
        }
    }

    /**
     * error is set to 0 only when this reply parses, so the final result depends only on the last
     * frame. For example, with 2 frames where the second fails, the first frame's points are kept
     * but the sync ends with 201000 and no data.
     */
    private void procGetStatusFrame(byte[] data) {
        int error = 201000;
        try {
            if (data[2] == 127) {
                int err = FitnessParseUtils.getErrorCode(data);
                doDetailSyncComplete(err);
                return;
            }
            StatusFrame frame = FitnessParseUtils.unGetStatusFrame(data);
            mFitnessDetailData.addStatusList(frame.getDataRawStatus());
            error = 0;
        } catch (TLVException e) {
        }
        if (currStatusFrameIndex < statusFrameCount) {
            //还有未请求的状态帧获取 继续请求状态帧获取
            sendDeviceCommand(13, HEXUtils.byteToHex(FitnessParseUtils.getStatusFrame(currStatusFrameIndex)));
            currStatusFrameIndex++;
        } else {
            doDetailSyncComplete(error);
        }
    }

    /**
     * Adds type-6 status points, one per minute, for each DsStateT range. The start is truncated
     * to a whole minute and the end is inclusive. For example, start 1000 s becomes 960, and with
     * end 1100 the points are 960, 1020 and 1080.
     */
    private void generateStatusPointFromDsState() {
        List<StatusPoint> statusPointList = new ArrayList<>();
        if (dsStateTList != null) {
            Calendar calendar = Calendar.getInstance();
            for (DsStateT dsStateT : dsStateTList) {
                calendar.setTimeInMillis(dsStateT.getStartTime() * 1000L);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                int startTime = (int) (calendar.getTimeInMillis() / 1000L);
                // 每分钟生成一个运动状态点
                while (startTime <= dsStateT.getEndTime()) {
                    StatusPoint sp = new StatusPoint();
                    sp.setType(6);
                    sp.setTimeStamp(startTime);
                    statusPointList.add(sp);
                    startTime += 60;
                }
            }
        }
        // Nothing is added when there are no ranges or no collected data.
        if (null != mFitnessDetailData && !statusPointList.isEmpty()) {
            mFitnessDetailData.addStatusList(statusPointList);
        }
    }

    /**
     * Every detail-sync path ends here. Internal success code 0 becomes 100000 together with the
     * collected data, and any other code is passed on with null.
     */
    private void doDetailSyncComplete(int errorCode) {
        isSyncing = false;
        if (callback != null) {
            if (errorCode == 0) {
                //拼接运动状态
                generateStatusPointFromDsState();
                callback.onResponse(100000, mFitnessDetailData);
            } else {
                callback.onResponse(errorCode, null);
            }
        }
        // Clears the ranges and the callback so a repeated completion reports nothing. Counters
        // and collected data stay until the next sync starts.
        dsStateTList = null;
        callback = null;
    }

    /**
     * Same error-byte and default-201000 handling as procGetTodayFitnessData.
     */
    private ReturnObject<FitnessUserInfo> procGetFitnessUserInfo(byte[] data) {
        FitnessUserInfo obj = null;
        int retErrorCode = 201000;
        try {
            if (data[2] == 127) {
                retErrorCode = FitnessParseUtils.getErrorCode(data);
                LogUtils.warn(TAG, "procGetFitnessUserInfo return err:" + retErrorCode);
            } else {
                obj = FitnessParseUtils.unGetFitnessUserInfo(data);
                retErrorCode = 100000;
            }
        } catch (TLVException e) {
            LogUtils.error(TAG, "procGetFitnessUserInfo Exception :" + HEXUtils.byteToHex(data));
            LogUtils.info(TAG, " Exception :" + e.getMessage());
        }
        return new ReturnObject<>(retErrorCode, obj);
    }

    /**
     * 功能描述
     * 通知设备当前睡眠状态
     *
     * @param status   睡眠状态
     * @param callback 通知结果回调
     */
    public void notifySleepStatus(int status, IBaseResponseCallback<byte[]> callback) {
        LogUtils.info(TAG, "service notifySleepStatus enter!");
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Command 24, carrying a single tag-length-value item with the status as value.
        sendDeviceCommand(24, HEXUtils.intToHex(1) + HEXUtils.intToHex(1) + HEXUtils.intToHex(status), callback);
    }

    /**
     * 功能描述
     * 配置用户个人身体档案到设备端
     *
     * @param userProfile 用户身体档案对象
     * @param callback    配置结果回调
     */
    public void configUserProfile(UserProfileConfig userProfile, IBaseResponseCallback<byte[]> callback) {
        LogUtils.info(TAG, "service notifySleepStatus enter!");
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // Appends seven tag-length-value items with tags 1 to 7. The birthday item's length of 4
        // covers element 0 as a two-byte value plus elements 1 and 2 as one byte each.
        StringBuilder builder = new StringBuilder();
        //身高
        builder.append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(userProfile.getHeight()));
        //体重
        builder.append(HEXUtils.intToHex(2))
                .append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(userProfile.getWeight()));
        //年龄
        builder.append(HEXUtils.intToHex(3))
                .append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(userProfile.getAge()));
        //出生日期 四个字节
        builder.append(HEXUtils.intToHex(4))
                .append(HEXUtils.intToHex(4))
                .append(HEXUtils.int2Uint16Hex(userProfile.getBirthday()[0]))
                .append(HEXUtils.intToHex(userProfile.getBirthday()[1]))
                .append(HEXUtils.intToHex(userProfile.getBirthday()[2]));
        //性别
        builder.append(HEXUtils.intToHex(5))
                .append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(userProfile.getGender()));
        //步行步长
        builder.append(HEXUtils.intToHex(6))
                .append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(userProfile.getWalk_step_length()));
        //奔跑步长
        builder.append(HEXUtils.intToHex(7))
                .append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(userProfile.getRun_step_length()));
        // Command 2; its reply shares the generic unpacking with command 22 in convert.
        sendDeviceCommand(2, builder.toString(), callback);
    }
}
