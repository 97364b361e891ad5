/*
 * Runs one single atrial measurement as a state machine driven by messages on a private handler
 * thread. The device is opened and incoming data batches are scored in groups of ten until three
 * good results in a row arrive. Further groups of ten then go to the native algorithm for the
 * configured number of seconds, after which the device is closed and the result is reported.
 * Device data arrives through the callback registered in the constructor, and algorithm results
 * arrive on Rx subscribers; both paths read and write the same status, taskStatus and sample
 * buffer. Errors, timeouts and completion reset status to -1, drop the caller's callback and quit
 * the looper, so each start builds a new handler thread.
 */
package com.huawei.hiresearch.sensorprosdk.service.atrial;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.service.callback.AtrialCallback;
import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;
import com.huawei.hiresearch.sensorprosdk.utils.CommonUtil;
import com.huawei.hiresearch.sensorprosdk.utils.GsonUtils;
import com.study.heart.core.jni.AlgDetectionJNI;
import com.study.heart.model.bean.AtrialDataInfoClone;
import com.study.heart.model.bean.HeartRateAlgResultBean;
import com.study.heart.model.bean.RRHistoryBean;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Atrial Task Service Role Implement
 *
 */
public class ArtrialTaskServiceImpl implements ArtrialTaskService {
    private final String TAG = "ArtrialTaskServiceImpl";

    /**
     * Message posted 15 seconds after the device confirms opening; if it is handled before the
     * signal stabilises, onUnStable ends the measure without a result.
     */
    private static final int WHAT_TIMEOUT_SIGNAL = 98;

    /**
     * Message codes handled by ArtrialTaskHandler; START, CHECK, PROCESSING and FINISH double as
     * values of status, where -1 means idle.
     */
    private static final int START = 0; // start
    private static final int CHECK = 1; // check start
    private static final int PROCESSING = 2; // processing
    private static final int FINISH = 3; // finish
    private static final int REPORT = 4;
    private static final int STOP = 5; // check progress to stop

    /**
     * Overall timeout message, posted 70 seconds after start, which tears the measure down through
     * onDestory.
     */
    private static final int TIMEOUT = 99;

    /**
     * Current phase; onDataReceived dispatches on it, and isRunning and start treat -1 as idle.
     */
    private int status = -1;

    private AtrialCallback taskCallback;

    /**
     * Set when the device confirms opening and cleared when a close returns 0; teardown paths send
     * a close only while it is true.
     */
    private boolean isOpen = false;

    private HandlerThread receiveHandlerThread;

    private ArtrialTaskHandler handler;

    private AtrialHeartService atrialHeartService;

    /**
     * Measuring duration in seconds after the signal is stable; multiplied by 1000 for the STOP
     * delay.
     */
    private int time;

    /**
     * Per-measure counters and flags, replaced on each accepted start.
     */
    private ArtrialTaskStatus taskStatus = null;

    /**
     * Copies of received samples; flushed to the algorithm whenever it reaches ten entries, and
     * any remainder is passed on finish or on a data error.
     */
    private List<AtrialDataInfoClone> mAtrialDataList;

    /**
     * Every non-null sample received while PROCESSING; cleared on each accepted start.
     */
    private List<AtrialDataInfo> restoreDataList = new CopyOnWriteArrayList<>();

    /**
     * Wall-clock time of the latest start call, stored as the result's time.
     */
    long startTime;

    /**
     * The device data callback is registered once for this object's lifetime: error code 0 routes
     * the batch to onDataReceived, any other code to onDataError.
     */
    public ArtrialTaskServiceImpl(AtrialHeartService service) {
        service.registerAtrialCallback(ErrorMsgConvertUtils.convertCallback(new SensorProCallback<List<AtrialDataInfo>>() {
            @Override
            public void onResponse(int errorCode, List<AtrialDataInfo> data) {
                if (errorCode == 0) {
                    onDataReceived(data);
                } else {
                    Log.e(TAG, "atrail failed! errorCode=" + errorCode);
                    onDataError();
                }
            }
        }));
    }

    private void init() {
        // The current time in the thread name keeps each start's thread name distinct.
        receiveHandlerThread = new HandlerThread(TAG + System.currentTimeMillis());
        receiveHandlerThread.start();
        handler = new ArtrialTaskHandler(receiveHandlerThread.getLooper());
    }

    @Override
    public void start(int time, AtrialHeartService atrialHeartService, AtrialCallback atrialCallback) {
        startTime = System.currentTimeMillis();
        this.time = time;
        this.atrialHeartService = atrialHeartService;
        // A second start while a measure is active is rejected through the new callback with
        // 120001.
        if (status != -1) {
            atrialCallback.onError(120001, "atrial is runnning.");
            return;
        }
        // A fresh thread and handler are needed because every teardown quits the previous looper.
        init();
        this.taskCallback = atrialCallback;
        taskStatus = new ArtrialTaskStatus();
        if (mAtrialDataList != null) {
            mAtrialDataList.clear();
        }
        restoreDataList.clear();

        mAtrialDataList = new ArrayList<>();

        // START runs on the handler thread, where it sets status and opens the device; the 70000
        // ms timeout bounds the whole measure.
        handler.sendEmptyMessage(START);
        handler.sendEmptyMessageDelayed(TIMEOUT, 70000); // add timeout to close the measure
    }

    @Override
    public void stop() {
        // FINISH is only queued, so it is applied after this method has already set status to -1;
        // a batch arriving while status is FINISH calls finishAtrialMeasure.
        handler.sendEmptyMessage(FINISH);
        Log.i(TAG, "stop");
        handler.removeMessages(TIMEOUT);
        // if status is check or measure signal. we need to close this measure
        if (status == START || status == CHECK || status == PROCESSING) {
            // Closes the device and hands the buffered remainder to the algorithm; the report
            // follows through REPORT once the algorithm accepts it.
            finishAtrialMeasure();
        }
        status = -1;
    }

    @Override
    public boolean isRunning() {
        return status != -1;
    }

    @Override
    public void onDestory() {
        Log.i(TAG, "onDestory");
        // The close is asynchronous; its callback only clears isOpen on success.
        if (isOpen) {
            openOrCloseAtrial(1, new SensorProCallback<byte[]>() {
                @Override
                public void onResponse(int errorCode, byte[] data) {
                    if (errorCode == 0) {
                        isOpen = false;
                    }
                    Log.e(TAG, "closed.");
                }
            });
        }
        // Buffered samples are discarded rather than passed to the algorithm, and onFinish ends
        // the measure without any result.
        handler.removeMessages(TIMEOUT);
        mAtrialDataList.clear();
        onFinish();
    }

    private void onStart() {
        Log.i(TAG, "onStart");
        taskStatus.setmFirstTime(System.currentTimeMillis());
        // Code 0 opens the device. On success the 15 s signal timer is re-armed and status moves
        // straight to CHECK from the response callback rather than through a CHECK message.
        openOrCloseAtrial(0, new SensorProCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (errorCode == 0) {
                    isOpen = true;
                    // wait for good signal
                    handler.removeMessages(WHAT_TIMEOUT_SIGNAL);
                    handler.sendEmptyMessageDelayed(WHAT_TIMEOUT_SIGNAL, 15000);
                    status = CHECK;
                } else {
                    onError(errorCode, "switch error!");
                }
            }
        });
    }

    private void openOrCloseAtrial(int code, SensorProCallback<byte[]> callback) {
        // When authorization is not valid, the callback gets 120002 immediately and no device
        // command is sent.
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Code 0 sends 1 to setAtrialSingleMeasure, and any other code sends 2; callers pass 0
        // when opening and 1 when closing.
        if (code == 0) {
            atrialHeartService.setAtrialSingleMeasure(1, ErrorMsgConvertUtils.convertCallback(callback));
        } else {
            atrialHeartService.setAtrialSingleMeasure(2, ErrorMsgConvertUtils.convertCallback(callback));
        }
    }

    private void onDataReceived(List<AtrialDataInfo> data) {
        // Every non-null batch reaches the caller first; it is then dispatched by phase, and
        // batches arriving in START or while idle go nowhere else.
        Log.i(TAG, "onDataReceived status=" + JSON.toJSONString(data));
        if (data != null) {
            if (taskCallback != null) {
                taskCallback.onDataChanged(data);
            }
            if (status == CHECK) {
                checkData(data);
            } else if (status == PROCESSING) {
                for (AtrialDataInfo ad : data) {
                    if (ad != null) {
                        restoreDataList.add(ad);
                    }
                }
                process(data);
            } else if (status == FINISH) {
                finishAtrialMeasure();
            }
        }
    }

    private void onDataError() {
        Log.i(TAG, "onDataError");
        // The algorithm gets a copy with stage byte 2 and the current measure flag, because the
        // buffer is cleared right after subscribing; a returned flag of 0 is reported as an error
        // carrying getAlgRstFlag.
        List<AtrialDataInfoClone> dataList = new ArrayList<>(mAtrialDataList.size());
        dataList.addAll(mAtrialDataList);
        int mCurFlag = taskStatus.getMesureCheckFlag();
        AlgDetectionJNI.getInstance().setSingleMeasureDataObserver((byte) mCurFlag, (byte) 2, dataList, (byte) dataList.size())
                .subscribe(algFlag -> {
                    if (algFlag == 0) {
                        int errorCode = AlgDetectionJNI.getInstance().getAlgRstFlag();
                        onError( errorCode, "alg error!");
                    }

                }, throwable -> onError(129999, "setSingleMeasureData unkonwn error." + throwable.getMessage()));
        mAtrialDataList.clear();
    }

    /**
     * The size check runs per sample, not per batch. With batches of four, the tenth sample (third
     * batch) triggers a flush and the last two samples stay buffered for the next group.
     */
    private void process(List<AtrialDataInfo> dataList) {
        Log.i(TAG, "process status=" + JSON.toJSONString(dataList));
        for (AtrialDataInfo dataParcel : dataList) {
            AtrialDataInfoClone dataParcelClone = new AtrialDataInfoClone(dataParcel.getSys_tick(), dataParcel.getAcc_data_list(),
                    dataParcel.getPpg_data_list());
            mAtrialDataList.add(dataParcelClone);
            if (status == PROCESSING
                    && mAtrialDataList.size() == 10) {
                List<AtrialDataInfoClone> dataListClone = new ArrayList<>(mAtrialDataList.size());
                dataListClone.addAll(mAtrialDataList);
                int mCurFlag = taskStatus.getMesureCheckFlag();
                Log.i(TAG, "setSingleMeasureDataObserver");
                // Stage byte 0 marks an intermediate chunk, and a copy is sent because the buffer
                // is cleared immediately after.
                AlgDetectionJNI.getInstance().setSingleMeasureDataObserver((byte) mCurFlag, (byte) 0, dataListClone, (byte) dataListClone.size())
                        .subscribe(errorCode -> {
                            // After the first accepted chunk the flag becomes 1 for all later
                            // chunks; measureCount counts accepted chunks, and getRstTest needs at
                            // least two of them.
                            taskStatus.setMesureCheckFlag(1);
                            taskStatus.incrMeasureCount();

                        }, throwable -> onError(129999, "process unkonwn error." + throwable.getMessage()));
                mAtrialDataList.clear();
            }
        }
    }

    private void finishAtrialMeasure() {
        Log.i(TAG, "finishAtrialMeasure.");
        // The close is sent without waiting for its reply. The remaining samples then go to the
        // algorithm with stage byte 1, and a nonzero returned flag posts REPORT.
        openOrCloseAtrial(1, new SensorProCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                if (errorCode == 0) {
                    isOpen = false;
                }
                Log.e(TAG, "closed.");
            }
        });

        List<AtrialDataInfoClone> dataList = new ArrayList<>(mAtrialDataList.size());
        dataList.addAll(mAtrialDataList);
        int mCurFlag = taskStatus.getMesureCheckFlag();
        AlgDetectionJNI.getInstance().setSingleMeasureDataObserver((byte) mCurFlag, (byte) 1, dataList, (byte) dataList.size()).subscribe(algFlag -> {
            if (algFlag == 0) {
                int errorCode = AlgDetectionJNI.getInstance().getAlgRstFlag();
                onError(errorCode, "alg error!");
                return;
            }

            handler.sendEmptyMessage(REPORT);
        }, throwable -> onError(129999, "finishAtrialMeasure unkonwn error." + throwable.getMessage()));
        mAtrialDataList.clear();
    }

    private void getRstTest() {
        Log.i(TAG, "getRstTest");
        int count = taskStatus.getMeasureCount();
        // Needs at least two accepted chunks of ten, that is at least 20 processed samples, before
        // a result is requested.
        if (count <= 1) {
            // too few measure rounds
            Log.i(TAG, "time to less.");
            onError(120003, "data is less!");
            return;
        }
        Log.i(TAG, "getAlgRstTestObserver");

        // Fourteen empty history entries are passed together with the length 14.
        RRHistoryBean[] rrHistoryArr = new RRHistoryBean[14];
        for (int i = 0; i < rrHistoryArr.length; i++) {
            rrHistoryArr[i] = new RRHistoryBean();
        }
        AlgDetectionJNI.getInstance().getAlgRstTestObserver(rrHistoryArr, 14, (byte) 0, (byte) 0).subscribe(algRstTest -> {
            HeartRateAlgResultBean resultBean = new HeartRateAlgResultBean();
            // Only the first array_hr_len type indices are kept. In hrData, index 2 is the
            // average, 0 the highest and 1 the lowest, each truncated to int.
            int len = algRstTest.getArray_hr_len();
            byte[] arrTmp = new byte[len];
            System.arraycopy(algRstTest.getArray_type_idx(), 0, arrTmp, 0, len);

            float[] hrData = algRstTest.getArray_hr_data();
            resultBean.setAveragehr((int) hrData[2]);
            resultBean.setHighesthr((int) hrData[0]);
            resultBean.setLowesthr((int) hrData[1]);
            resultBean.setTime(startTime);
            // array_hr is rewritten through CommonUtil.float2Four, and the kept type indices are
            // stored as JSON text on the result.
            algRstTest.setArray_hr(CommonUtil.float2Four(algRstTest.getArray_hr()));
            algRstTest.setTypeArr(GsonUtils.getSpecialGson().toJson(arrTmp));
            resultBean.setHeartRateAlgResult(algRstTest);

            if (taskCallback != null) {
                if (algRstTest == null) {
                    Log.e(TAG, "algRstTest error");
                    onError(120004, "algRstTest error");
                    return;
                }
                Log.i(TAG, "onGetResult");
                taskCallback.onGetResult(resultBean);
            }
            // onFinish runs even when no callback is set; only the error branch above skips it.
            onFinish();
        }, throwable -> onError(129999, "unkonwn error." + throwable.getMessage()));
        Log.i(TAG, "jni->getRstTest::end->" + System.currentTimeMillis());
    }

    /**
     * Mirrors process but scores signal quality. Each full group of ten is copied and sent to
     * getSqiResultObserver with checkFlag (0 for the first group, 1 afterwards), and results are
     * handled by sqiProcess on an io thread.
     */
    private void checkData(List<AtrialDataInfo> dataList) {
        Log.i(TAG, "checkData");
        for (AtrialDataInfo dataParcel : dataList) {
            AtrialDataInfoClone dataParcelClone = new AtrialDataInfoClone(dataParcel.getSys_tick(), dataParcel.getAcc_data_list(),
                    dataParcel.getPpg_data_list());
            mAtrialDataList.add(dataParcelClone);
            if (mAtrialDataList.size() == 10) {
                List<AtrialDataInfoClone> dataListClone = new ArrayList<>(mAtrialDataList.size());
                dataListClone.addAll(mAtrialDataList);
                int mCurFlag = taskStatus.getCheckFlag();
                AlgDetectionJNI.getInstance().getSqiResultObserver(dataListClone, (byte) dataListClone.size(), mCurFlag)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(new Consumer<Byte>() {
                            @Override
                            public void accept(Byte algFlag) throws Exception {
                                taskStatus.setCheckFlag(1); // update the has check flag
                                sqiProcess(algFlag);
                            }
                        }, throwable -> onError(129999, "unkonwn error." + throwable.getMessage()));
                mAtrialDataList.clear();
            }
        }
    }

    /**
     * Results arriving after the phase has left CHECK are ignored. A value of 1 adds to the good
     * count, 2 resets it, and anything else ends the measure with the algorithm's error flag.
     */
    private void sqiProcess(int algResult) {
        Log.i(TAG, "getSqiResultSuccess:" + algResult + ",isSignalDetecting:" + status);
        if (status != CHECK) {
            return;
        }
        if (algResult == 1) {
            // good
            taskStatus.incrSignalGoodTime();
            // Progress is good count times 100 over 3 in integer math: 1 gives 33, 2 gives 66 and
            // 3 gives 100.
            notifySignalInfo(taskStatus.getmSignalGoodTime() * 100 / 3);
        } else if (algResult == 2) {
            // bad signal, reset the good signal counter
            taskStatus.setmSignalGoodTime(0);
            notifySignalInfo(0);
        } else {
            int errorCode = AlgDetectionJNI.getInstance().getAlgRstFlag();
            Log.e(TAG, "get sqi error:" + errorCode);
            onError(errorCode, "alg failed");
            return;
        }

        Log.i(TAG, "mSignalGoodTime:" + taskStatus.getmSignalGoodTime());
        // At three good groups in a row, the signal timer is cancelled, PROCESSING is queued and
        // STOP is scheduled; for example, time 30 schedules STOP after 30000 ms.
        if (taskStatus.getmSignalGoodTime() == 3) {
            Log.i(TAG, "SignalGoodTime is Good.");
            if (taskCallback != null) {
                taskCallback.onSignalStable();
            }

            handler.removeMessages(WHAT_TIMEOUT_SIGNAL);

            handler.sendEmptyMessage(PROCESSING);
            handler.sendEmptyMessageDelayed(STOP, time * 1000);
        }
    }

    private void notifySignalInfo(int progress) {
        Log.i(TAG, "notifySignalInfo! progress=" + progress);
        if (taskCallback != null) {
            taskCallback.onSignalProgressChanged(progress);
        }
    }

    /**
     * Teardown after a failure: the device is closed if open, the timeout is cancelled and the
     * caller is told once. The callback is then dropped, so later errors reach no caller, and the
     * looper is quit.
     */
    private void onError(int errorCode, String msg) {
        Log.i(TAG, "onError! errorCode=" + errorCode);
        if (isOpen) {
            openOrCloseAtrial(1, new SensorProCallback<byte[]>() {
                @Override
                public void onResponse(int errorCode, byte[] data) {
                    if (errorCode == 0) {
                        isOpen = false;
                    }
                    Log.e(TAG, "closed.");
                }
            });
        }
        handler.removeMessages(TIMEOUT);
        if (taskCallback != null) {
            taskCallback.onError(errorCode, msg);
        }
        status = -1;
        taskCallback = null;
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    /**
     * Also quits the thread itself, after the looper, when it is still alive.
     */
    private void onFinish() {
        Log.i(TAG, "finish!");
        handler.removeMessages(TIMEOUT);
        status = -1;
        taskCallback = null;
        if (handler != null) {
            handler.getLooper().quit();
        }
        if (receiveHandlerThread != null && receiveHandlerThread.isAlive()) {
            receiveHandlerThread.quit();
        }
    }

    /**
     * Reached when the signal is not stable within 15 s; the caller is told, then onDestory ends
     * the measure without a result.
     */
    private void onUnStable() {
        if (taskCallback != null) {
            taskCallback.onSignalUnStable();
        }
        onDestory();
    }

    /**
     * Runs on receiveHandlerThread. The CHECK, PROCESSING and FINISH cases only set status, while
     * the other cases start work or end the measure.
     */
    public class ArtrialTaskHandler extends Handler {

        public ArtrialTaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage:" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case START:
                    status = START;
                    onStart();
                    break;
                case CHECK: // start check
                    status = CHECK;
                    break;
                case PROCESSING: // start processing
                    status = PROCESSING;
                    break;
                case TIMEOUT:
                    onDestory();
                    break;
                case FINISH:
                    status = FINISH;
                    break;
                case REPORT:
                    getRstTest();
                    break;
                case WHAT_TIMEOUT_SIGNAL:
                    onUnStable();
                    break;
                case STOP:
                    stop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each parcel's whole PPG list is appended once when it has exactly five values with at least
     * one nonzero. For example, [0,0,3,0,0] is added, while [0,0,0,0,0] or a four-value list is
     * skipped; an empty input yields an empty list.
     */
    public static List<Integer> convertPpgList(List<AtrialDataInfo> parcelList) {
        List<Integer> list = new ArrayList<>(0);
        for (AtrialDataInfo parcel : parcelList) {
            List<Integer> data = parcel.getPpg_data_list();
            for (Integer i : data) {
                if (i != 0 && data.size() == 5) {
                    list.addAll(data);
                    break;
                }

            }
        }
        return list;
    }

}
