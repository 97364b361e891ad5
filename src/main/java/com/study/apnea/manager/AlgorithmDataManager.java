/*
 * Fetches a time range of sleep, SpO2 and RR-interval history from the SensorPro health provider.
 * It packs the data into one shared OsaAppInputS, runs the native apnea algorithm on it, and
 * reports progress and the result through one stored callback. syncApnea stores the range and
 * callback and posts SLEEP. Each handler step starts one asynchronous fetch, and that fetch's
 * response handler fills its part of the input and posts the next step, in the order sleep, SpO2,
 * RRI, then runAlg. A stage that returns no data ends the chain with onResponse(0, null). The
 * range, callback and input object are fields of the singleton shared by every run, so a new
 * syncApnea call before the last one finishes overwrites them.
 */
package com.study.apnea.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.huawei.hiresearch.sensorprosdk.SensorProManager;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RriDataArray;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SensorProSleepDetailCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.UserProfile;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.study.apnea.model.bean.algorithm.DsStateT;
import com.study.apnea.model.bean.algorithm.OsaAppInputS;
import com.study.apnea.model.bean.algorithm.OsaAppOutputS;
import com.study.apnea.model.bean.algorithm.OsaRriResultS;
import com.study.apnea.model.bean.algorithm.OsaSpo2DataBufferS;
import com.study.apnea.utils.jni.OsaCalUtils;

import java.util.List;
import java.util.Queue;

public class AlgorithmDataManager {
    private static final String TAG = "AlgorithmDataManager";
    private static final int SLEEP = 1;
    private static final int SPO2 = 2;
    private static final int RRI = 3;
    private static final int NEXTDAY = 1000;
    private static final int MAX_RETRY_SIZE = 3;
    private static final int MAX_REFRESH_SIZE = 3;
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AlgorithmDataManager sManager;
    private SyncHandler syncHandler;
    /**
     * Reused across runs. Each stage overwrites only its own arrays, so the final input combines
     * the latest sleep, SpO2 and RRI data.
     */
    private OsaAppInputS osaAppInputS = new OsaAppInputS();
    private SensorProTransFileCallback<OsaAppOutputS> callback;
    private String appVersion = null;
    /**
     * After processSleepData, these hold the first sleep sample's start and the last sample's end
     * in seconds, and the SpO2 and RRI fetches use that span.
     */
    private int startTime = 0;
    private int endTime = 0;
    private Queue<Integer> processDayList = null;
    private boolean isSuccess = true;

    /**
     * Starts a dedicated HandlerThread named after TAG, so every stage message is handled in order
     * on one background looper.
     */
    private AlgorithmDataManager() {
        if (syncHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            syncHandler = new SyncHandler(handlerThread.getLooper());
        }
    }

    public static AlgorithmDataManager getInstance() {
        if (sManager == null) {
            synchronized (AlgorithmDataManager.class) {
                if (sManager == null) {
                    sManager = new AlgorithmDataManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Returns at once after posting SLEEP. The result arrives later through the callback.
     */
    public void syncApnea(int start, int end,SensorProTransFileCallback<OsaAppOutputS> sensorProTransFileCallback) {
        startTime = start;
        endTime = end;
        callback = sensorProTransFileCallback;
        syncHandler.sendEmptyMessage(SLEEP);
        LogUtils.info(TAG,"runAlg.");
    }

    /**
     * Runs the algorithm on the calling thread and always reports code 0. A null input or a failed
     * native call gives a null result.
     */
    public void runAlg(OsaAppInputS data,SensorProTransFileCallback sensorProTransFileCallback){
        callback = sensorProTransFileCallback;
        OsaAppOutputS appOutputS = null;
        if (data != null) {
            appOutputS = getOsaAppOutputByJNi(data);
        }
        callback.onResponse(0,appOutputS);
    }

    /**
     * Makes a single native call. Any exception is logged and becomes a null result instead of
     * propagating.
     */
    private OsaAppOutputS getOsaAppOutputByJNi(OsaAppInputS osaAppInputS) {
        OsaAppOutputS osaAppOutputS = null;
        int retryTime = 1;

        try {
            LogUtils.info(TAG,"begin retry the alg the times : " + retryTime);
            osaAppOutputS = OsaCalUtils.getInstance().osaCalAppResult(osaAppInputS);
            LogUtils.info(TAG,"end retry the alg the times : " + retryTime);
        } catch (Exception e) {
            LogUtils.error(TAG,"failed to alg, " + e.getMessage());
            osaAppOutputS = null;
            LogUtils.error("osaCalAppResult failed:" + retryTime);
        }
        LogUtils.info(TAG,JSON.toJSONString(osaAppOutputS));
        return osaAppOutputS;
    }

    private void getRRIData() {
        SensorProManager.getInstance().getHealthProvider().getRriDataHistory(startTime, endTime, new SensorProTransFileCallback<List<RriDataArray>>() {
            @Override
            public void onResponse(int i, List<RriDataArray> rriDataArrays) {
                processRRIData(rriDataArrays);
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.info(TAG, progress.getDoneTotalSize() + "  " + progress.getFileTotalSize() + "  " + progress.getDoneTotalSize() * 100 / progress.getFileTotalSize());
                // Maps the transfer percentage into the last third of overall progress. For
                // example, 30 of 60 done gives 30*100/60 = 50, then 50/3 = 16 with integer
                // division, plus 66 = 82.
                callback.onProgress(new Progress(progress.getDoneTotalSize() * 100 / progress.getFileTotalSize() / 3 + 66, 100, 2));
            }
        });
    }

    private void getSpo2Data() {
        SensorProManager.getInstance().getHealthProvider().getSpo2SecondsDataCommonTrans(startTime, endTime, new SensorProTransFileCallback<List<Spo2RawData>>() {
            @Override
            public void onResponse(int i, List<Spo2RawData> spo2RawData) {
                processSpo2Data(spo2RawData);
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.info(TAG, progress.getDoneTotalSize() + "  " + progress.getFileTotalSize() + "  " + progress.getDoneTotalSize() * 100 / progress.getFileTotalSize());
                // Uses the same scaling, shifted into the middle third: 50 percent becomes 16 + 33
                // = 49.
                callback.onProgress(new Progress(progress.getDoneTotalSize() * 100 / progress.getFileTotalSize() / 3 + 33, 100, 2));
            }
        });
    }

    private void processSpo2Data(List<Spo2RawData> spo2RawDataList) {
        // Missing or empty SpO2 data ends the run here, and RRI is never requested.
        if (spo2RawDataList == null || spo2RawDataList.size() == 0){
            callback.onResponse(0,null);
            return;
        }
        OsaSpo2DataBufferS[] spo2DataBufferArr = new OsaSpo2DataBufferS[spo2RawDataList.size()];
        for (int index = 0; index < spo2RawDataList.size(); index++) {
            OsaSpo2DataBufferS osaSpo2DataBufferS = new OsaSpo2DataBufferS();
            osaSpo2DataBufferS.setSpo2Data(spo2RawDataList.get(index).getSpo2Data());
            osaSpo2DataBufferS.setSpo2DataLen(spo2RawDataList.get(index).getSpo2DataLen());
            osaSpo2DataBufferS.setStartTimeStamp(spo2RawDataList.get(index).getStartTimeStamp());

            // The signal-quality array has one entry per SpO2 sample, and every entry is 0.
            int[] spo2Sqi = new int[spo2RawDataList.get(index).getSpo2DataLen()];
            for (int i = 0; i < spo2RawDataList.get(index).getSpo2DataLen(); i++) {
                spo2Sqi[i] = 0;
            }
            osaSpo2DataBufferS.setSpo2Sqi(spo2Sqi);
            osaSpo2DataBufferS.setSpo2DataLen(spo2Sqi.length);
            spo2DataBufferArr[index] = osaSpo2DataBufferS;
        }
        // The buffer count equals the number of raw records. Posting RRI continues the chain on
        // the handler thread.
        osaAppInputS.setSpo2BufferLen(spo2RawDataList.size());
        osaAppInputS.setSpo2Buffer(spo2DataBufferArr);
        syncHandler.sendEmptyMessage(RRI);
    }

    private void processRRIData(List<RriDataArray> rriDataArrayList) {
        // Missing or empty RRI data ends the run with a null result before the algorithm runs.
        if (!(rriDataArrayList != null && rriDataArrayList.size() != 0)){
            callback.onResponse(0,null);
            return;
        }
        OsaRriResultS[] osaRriResultSArr = new OsaRriResultS[rriDataArrayList.size()];
        for (int index = 0; index < rriDataArrayList.size(); index++) {
            OsaRriResultS osaRriResultS = new OsaRriResultS();
            int[] sqiResult = new int[rriDataArrayList.get(index).getRriData().size()];
            int osaLen = rriDataArrayList.get(index).getRriData().size();
            int[] rriDataInt = new int[osaLen];
            // Scales the provider timestamp by 1000 in long arithmetic, so large values cannot
            // overflow int. For example, 90 becomes 90,000.
            osaRriResultS.setStartTimeStamp(rriDataArrayList.get(index).getTimeStamp() * 1000l);
            // Copies each RR value into a plain int array and marks the quality of every sample as
            // 1.
            for (int i = 0; i < rriDataArrayList.get(index).getRriData().size(); i++) {
                rriDataInt[i] = rriDataArrayList.get(index).getRriData().get(i).getRriValue();
                sqiResult[i] = 1;
            }
            osaRriResultS.setRriData(rriDataInt);
            osaRriResultS.setRriDataLen(osaLen);
            osaRriResultS.setSqiResult(sqiResult);
            osaRriResultSArr[index] = osaRriResultS;
        }
        osaAppInputS.setRriBuffer(osaRriResultSArr);
        osaAppInputS.setRriBufferLen(osaRriResultSArr.length);
        // This is the final stage: it runs the algorithm on the now complete shared input and
        // delivers the output through the stored callback.
        runAlg(osaAppInputS,callback);
    }

    private void getSleepData() {
        SensorProManager.getInstance().getHealthProvider().getSleepDetails(getUserProfile(), startTime, endTime, new SensorProSleepDetailCallback<SleepAlgDetailData>() {
            @Override
            public void onResponse(int code, SleepAlgDetailData sleepAlgDetailData) {
                processSleepData(sleepAlgDetailData);
            }

            @Override
            public void onProgress(int totalLength, int processedLength) {
                LogUtils.info(TAG,processedLength);
                // Sleep progress is divided by 3 to fill the first third of the overall bar, with
                // stage 1. For example, 60 becomes 20.
                callback.onProgress(new Progress(processedLength / 3, 100, 1));
            }
        });
    }

    private void processSleepData(SleepAlgDetailData sleepAlgDetailData) {
        // No sleep samples ends the run, and SpO2 and RRI are never fetched.
        if (sleepAlgDetailData == null || sleepAlgDetailData.getSleepAlgSampleDataArray().size() == 0){
            callback.onResponse(0,null);
            return;
        }
        DsStateT[] stateDataArr = new DsStateT[sleepAlgDetailData.getSleepAlgSampleDataArray().size()];
        for (int i = 0; i < sleepAlgDetailData.getSleepAlgSampleDataArray().size(); i++) {
            DsStateT dsStateData = new DsStateT();
            dsStateData.setEndType(4);
            dsStateData.setIndex(0);

            // Divides by 1000 and narrows to int, so 90,500 becomes 90 because integer division
            // truncates. These locals shadow the range fields.
            int startTime = (int) (sleepAlgDetailData.getSleepAlgSampleDataArray().get(i).getStartTime() / 1000l);
            dsStateData.setStartTime(startTime);

            int endTime = (int) (sleepAlgDetailData.getSleepAlgSampleDataArray().get(i).getEndTime() / 1000l);
            dsStateData.setEndTime(endTime);
            stateDataArr[i] = dsStateData;
        }
        // Narrows the shared range to the first sample's start and the last sample's end, so the
        // later fetches cover only that span.
        startTime = stateDataArr[0].getStartTime();
        endTime = stateDataArr[stateDataArr.length - 1].getEndTime();
        osaAppInputS.setDsState(stateDataArr);
        osaAppInputS.setDsStateLen(stateDataArr.length);

        // The SpO2 fetch starts only after the sleep part of the input has been set.
        syncHandler.sendEmptyMessage(SPO2);
    }

    /**
     * Uses fixed profile values, the same for every request and not taken from any user input.
     */
    private UserProfile getUserProfile() {
        UserProfile userProfile = new UserProfile();
        userProfile.setAge(25);
        userProfile.setGender(1);
        return userProfile;
    }

    /**
     * Dispatches stage messages. Each case only starts a fetch, and that fetch's callback posts
     * the next stage. Other message codes are ignored.
     */
    private class SyncHandler extends Handler {

        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SLEEP:
                    getSleepData();
                    break;
                case SPO2:
                    getSpo2Data();
                    break;
                case RRI:
                    getRRIData();
                    break;
            }
        }
    }
}
