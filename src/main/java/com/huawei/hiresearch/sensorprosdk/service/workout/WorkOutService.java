/*
 * Sends workout commands to the device as hex strings of tag, length and value fields, and turns
 * replies into typed results. convert picks a parser by the command byte at index 1 of a reply,
 * while dispatchPassiveData forwards unsolicited real-time data and status to one registered
 * callback. Fetching a workout's detail is a chained download: getMotionMsgDetail creates a
 * WorkOutTask and posts message 10 to a Handler on the shared SDK thread. Each step requests one
 * index and, on success, posts the next step, while a delayed message 99 acts as a per-request
 * timeout. The running flag allows one such download at a time.
 */
package com.huawei.hiresearch.sensorprosdk.service.workout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiresearch.sensorprosdk.datatype.workout.RealTimeWorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecord;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecordStatistics;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransFileResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.util.Date;
import java.util.List;

/**
 * 运动相关功能：
 * 向手环发送命令：
 * 1.获取运动记录
 * 2.获取单个运动的统计
 * 3.获取单个运动的详细数据
 * 并接收手环上报的实时运动数据和运动状态
 */

public class WorkOutService extends SensorBaseService {

    private static final String TAG = "WorkOutService";

    /**
     * Milliseconds to wait for each detail reply before message 99 fails the download.
     */
    private static final int TIMEOUT = 60000;

    private WorkoutDataHandler mHandler;

    private static final int SERVICE_ID = 23;

    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls share one
     * object.
     */
    private static WorkOutService instance;

    private WorkOutService(){
        super(SERVICE_ID);
    }

    public static synchronized WorkOutService getInstance() {
        if (instance == null) {
            instance = new WorkOutService();
        }
        return instance;
    }

    @Override
    public ReturnObject convert(int cmdId, byte[] msgArray) {
        LogUtils.info(TAG,"getResult(): " + HEXUtils.byteToHex(msgArray));
        if (msgArray == null || msgArray.length <= 1) {
            return null;
        }
        LogUtils.info(TAG,"receive,data commandId=" + msgArray[1]);
        switch (msgArray[1]) {
            case 1:
            case 18:
                ReturnObject response =  UnPackageUtils.getResult(msgArray);
                return new ReturnObject<>(response.getErrorCode(), response.getReturnObject());
            case 7:
                return WorkOutUnpackage.unPackageWorkRecord(msgArray);
            case 8:
                return WorkOutUnpackage.unPackageWorkStatistics(msgArray);
            case 10:
                return WorkOutUnpackage.unPackageWorkoutData(msgArray);
            default:
        }
        return null;
    }

    @Override
    public boolean dispatchPassiveData(byte[] value) {
        if (value == null || value.length <= 1) {
            return false;
        }
        if (value[1] == 17) {
            if (realTimeCallback != null) {
                ReturnObject<RealTimeWorkoutData> returnObject = WorkOutUnpackage.getRealTimeWorkoutData(value);
                try {
                    realTimeCallback.onResponse(returnObject.getErrorCode(),returnObject.getReturnObject());
                } catch (Exception e) {
                    LogUtils.error(TAG, "dispatchPassiveData onResponse Error=" + e.getMessage());
                }
            }
            return true;
        }
        if (value[1] == 2) {
            LogUtils.info(TAG, "workout status=" + HEXUtils.byteToHex(value));
            if (realTimeCallback != null) {
                ReturnObject<RealTimeWorkoutData> returnObject = WorkOutUnpackage.getWorkoutDataStatus(value);
                try {
                    realTimeCallback.onResponse(returnObject.getErrorCode(),returnObject.getReturnObject());
                } catch (Exception e) {
                    LogUtils.error(TAG, "dispatchPassiveData onResponse Error=" + e.getMessage());
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Single slot: registering again replaces the earlier callback, and null stops forwarding.
     */
    private IBaseResponseCallback<RealTimeWorkoutData> realTimeCallback = null;

    public void registerRealTimeCallback (IBaseResponseCallback<RealTimeWorkoutData> serviceCallback) {
        this.realTimeCallback = serviceCallback;
    }

    @Override
    protected IBaseResponseCallback<DeviceInfo> getDeviceListener() {
        return new IBaseResponseCallback<DeviceInfo>() {
            @Override
            public void onResponse(int errorCode, DeviceInfo deviceInfo) {
                // Only the connection state is read; errorCode is ignored.
                if (deviceInfo.getDeviceConnectState() == 3 ||
                        deviceInfo.getDeviceConnectState() == 4) {
                    destory();
                }
            }
        };
    }

    /**
     * 通知手环运动状态
     *
     * @param workoutAssociateType 运动组合类型
     * @param workoutAssociateId   组合id
     * @param callback            异步调用须等待的callback
     */
    public void noticeMotionRun(int workoutAssociateType, int workoutAssociateId, IBaseResponseCallback<byte[]> callback) {

        StringBuilder sb = new StringBuilder();

        // Each field is a tag byte, a length byte and the value, all as hex text.
        sb.append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(workoutAssociateType));

        sb.append(HEXUtils.intToHex(3)).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(1));

        sb.append(HEXUtils.intToHex(5)).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(workoutAssociateId));

        // Current time as whole seconds since the epoch, sent as a 4-byte unsigned value under tag
        // 6.
        int nowSecond = (int) (new Date().getTime() / 1000);
        sb.append(HEXUtils.intToHex(6)).append(HEXUtils.intToHex(4)).append(HEXUtils.int2Uint32Hex(nowSecond));

        sb.append(HEXUtils.intToHex(11)).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(1));

        // Wraps the fields in a tag-129 container whose length byte counts bytes, hence half the
        // hex string length. With one-byte values, the body is 3+3+3+6+3 = 18 bytes.
        String command = HEXUtils.intToHex(129) + HEXUtils.intToHex(sb.length() / 2) + sb.toString();

        sendDeviceCommand(1, command, callback);
    }

    /**
     * 通知手环运动事件
     *
     * @param eventCategory 事件类型
     * @param callback      异步调用须等待的callback
     */
    public void noticeMotionMsg(int eventCategory, IBaseResponseCallback<byte[]> callback) {
        StringBuilder sb = new StringBuilder();
        // Sent bare under command id 18, without the tag-129 container that the other commands
        // use.
        sb.append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(eventCategory));

        String command = sb.toString();
        sendDeviceCommand(18, command, callback);
    }

    /**
     * 手机APP查询手环侧运动组合状态
     *
     * @param workoutAssociateType 运动组合类型
     * @param callback            异步调用须等待的callback
     */
    public void queryMotionStatus(int workoutAssociateType, IBaseResponseCallback<byte[]> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(HEXUtils.intToHex(4)).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(workoutAssociateType));
        String command = HEXUtils.intToHex(129) + HEXUtils.intToHex(sb.length() / 2) + sb.toString();
        sendDeviceCommand(3, command, callback);
    }


    /**
     * 获取运动记录
     *
     * @param startTimeSecond 开始时间秒级别  0为获取最新的记录
     * @param endTimeSecond   结束时间秒级别   0为 只获取最新一次
     * @param callback        异步调用须等待的callback
     */
    public void getSingleMotionReport(int startTimeSecond,
                                      int endTimeSecond,
                                      IBaseResponseCallback<List<WorkOutRecord>> callback) {
        StringBuilder sb = new StringBuilder();

        // A start of 0 sends an empty container with length 0. An end time is only added when a
        // start time is given, so a non-zero end with a zero start is dropped; with both set, the
        // body is 12 bytes.
        if (startTimeSecond != 0) {
            sb.append(HEXUtils.intToHex(3)).append(HEXUtils.intToHex(4)).append(HEXUtils.int2Uint32Hex(startTimeSecond));
            if (endTimeSecond != 0) {
                sb.append(HEXUtils.intToHex(4)).append(HEXUtils.intToHex(4)).append(HEXUtils.int2Uint32Hex(endTimeSecond));
            }
        }
        String command = HEXUtils.intToHex(129) + HEXUtils.intToHex(sb.length() / 2) + sb.toString();
        sendDeviceCommand(7, command, callback);
    }

    /**
     * 获取单个运动统计数据
     *
     * @param workoutRecordId 运动记录ID
     * @param callback        异步调用须等待的callback
     */
    public void getSingleMotionStaticMsg(int workoutRecordId, IBaseResponseCallback<WorkOutRecordStatistics> callback) {
        StringBuilder sb = new StringBuilder();
        // Record id is sent as a 2-byte unsigned value under tag 2.
        sb.append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(2)).append(HEXUtils.int2Uint16Hex(workoutRecordId));
        String command = HEXUtils.intToHex(129) + HEXUtils.intToHex(sb.length() / 2) + sb.toString();
        sendDeviceCommand(8, command, callback);
    }

    /**
     * Download in progress, replaced by each accepted getMotionMsgDetail call.
     */
    private WorkOutTask currentWorkOutTask = null;

    /**
     * True from the start of a detail download until it finishes, fails or times out; any request
     * in that span is refused.
     */
    private boolean running = false;

    /**
     * 不会立马回调。
     * 获取单个运动详细数据
     *
     * @param workoutRecord  运动记录
     * @param callback        异步调用须等待的callback
     */
    public void getMotionMsgDetail(WorkOutRecord workoutRecord,
                                   ITransFileResponseCallback<List<WorkoutData>> callback) {
        // A busy service answers at once with 120008 and leaves the running task untouched.
        if (running) {
            callback.onResponse(120008,null);
            return;
        }
        running = true;
        currentWorkOutTask = new WorkOutTask();
        this.currentWorkOutTask.setWorkOutRecord(workoutRecord);
        this.currentWorkOutTask.setCallback(callback);
        // The handler is made once and bound to the shared SDK thread's looper, so every step runs
        // there rather than on the caller's thread.
        if (mHandler == null) {
            HandlerThread thread = ThreadManager.getInstance().getSensorProCommonThread();
            mHandler = new WorkoutDataHandler(thread.getLooper());
        }

        // Returns at once; results arrive through the callback's onProgress and onResponse.
        mHandler.sendEmptyMessage(10);
    }

    private class WorkoutDataHandler extends Handler {
        public WorkoutDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "nextMotionMsgDetail,msgcode=" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    nextMotionMsgDetail();
                    break;
                case 99:
                    LogUtils.error(TAG, "nextMotionMsgDetail,timeout");
                    // Reports the timeout code to the caller and frees the service for a new
                    // download.
                    currentWorkOutTask.onFail(10003);
                    running = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests detail index currentCount of the record, or finishes once all workout_index_count
     * indexes are in. Progress counts one step more than there are indexes: with 3 indexes, the
     * callback sees 1/4, 2/4 and 3/4 before the requests and 4/4 just before onFinish.
     */
    private void nextMotionMsgDetail() {
        if (currentWorkOutTask == null || currentWorkOutTask.getWorkOutRecord() == null) {
            return;
        }
        WorkOutRecord workoutRecord = currentWorkOutTask.getWorkOutRecord();
        int workoutRecordId = workoutRecord.getWorkout_record_id();
        int maxCount = workoutRecord.getWorkout_index_count();
        int currentCount = currentWorkOutTask.getCurrentCount();
        if (currentWorkOutTask.getCallback() != null) {
            currentWorkOutTask.getCallback().onProgress(currentCount + 1, maxCount + 1);
        }
        LogUtils.info(TAG, "getMotionMsgDetail,workoutRecordId=" + workoutRecord.getWorkout_record_id());
        LogUtils.info(TAG, "getMotionMsgDetail,maxCount=" + workoutRecord.getWorkout_index_count());
        LogUtils.info(TAG, "nextMotionMsgDetail,workoutRecordId=" + workoutRecordId);
        LogUtils.info(TAG, "nextMotionMsgDetail,currentCount=" + currentCount);
        if (currentCount < maxCount) {
            // 超时消息，收到应答时撤销
            mHandler.sendEmptyMessageDelayed(99, TIMEOUT);
            getSingleMotionDetailMsgByIndex(workoutRecordId, currentCount, new IBaseResponseCallback<WorkoutData>() {
                @Override
                public void onResponse(int errorCode, WorkoutData object) {
                    // Any reply cancels the pending timeout before its result is looked at.
                    mHandler.removeMessages(99);
                    // 100000 is the success code: the data is stored, currentCount moves on, and
                    // the next step is posted rather than run inline.
                    if (errorCode == 100000) {
                        currentWorkOutTask.addAndNext(object);
                        mHandler.sendEmptyMessage(10);
                    } else {
                        running = false;
                        currentWorkOutTask.onFail(errorCode);
                    }
                }
            });
        } else {
            running = false;
            // Clears any pending timeout before the result is reported.
            mHandler.removeMessages(99);
            currentWorkOutTask.onFinish();
        }
    }

    /**
     * The body holds record id and index, each a 2-byte unsigned value under tags 2 and 3, so the
     * container length byte is 8.
     */
    private void getSingleMotionDetailMsgByIndex(int workoutRecordId, int currentCount, IBaseResponseCallback<WorkoutData> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(2)).append(HEXUtils.int2Uint16Hex(workoutRecordId));
        sb.append(HEXUtils.intToHex(3)).append(HEXUtils.intToHex(2)).append(HEXUtils.int2Uint16Hex(currentCount));
        String command = HEXUtils.intToHex(129) + HEXUtils.intToHex(sb.length() / 2) + sb.toString();
        sendDeviceCommand(10, command, callback);
    }

}
