/*
 * Runs an atrial-rhythm algorithm on a single history record and reports the result through a
 * callback. One shared instance comes from a lazy holder class. `handleAtrialData` stores the
 * caller's callback in a field, then checks the RRI and PPG lists. If both are present, it passes
 * the record to the native `getPeriodAlgRst` call and forwards the returned bean. An empty input
 * or a zero result flag is forwarded as null instead.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialHistoryInfoClone;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.DeviceMeasureRstBean;
import com.study.heart.core.jni.AlgDetectionSecondJNI;
import com.study.heart.model.bean.PeriodAlgRstBean;
import com.study.heart.model.bean.RRHistoryBean;

import java.util.List;

public class CycleAtrialDataHelper {

    /**
     * Passed as the `discom` byte when `handOriginData` starts the algorithm.
     */
    public static final byte RESULT_SINUS_RHYTHM = 0;//窦性心律

    public static final byte RESULT_SUSPECTED_ATRIAL_FIBRILLATION = 1;//疑似房颤

    private static final String TAG = CycleAtrialDataHelper.class.getSimpleName();

    /**
     * Overwritten on every `handleAtrialData` call, and `onResult` reads it later, so results go
     * to the callback from the most recent call.
     */
    public AtrialCallback atrialCallback;

    private CycleAtrialDataHelper() {

    }

    public static CycleAtrialDataHelper getInstance() {
        return CycleAtrialDataHelper.InstanceHolder.INSTANCE;
    }

    /**
     * The nested class is initialized on the first `getInstance` call, so the instance is created
     * lazily, and JVM class initialization guarantees only one is built.
     */
    private static class InstanceHolder {

        private static final CycleAtrialDataHelper INSTANCE = new CycleAtrialDataHelper();
    }

    /**
     * Both branches take the same path. A non-empty `deviceMeasureRstBeans` only adds a log line,
     * and the list itself is never passed on.
     */
    public void handleAtrialData(AtrialHistoryInfoClone atrialHistoryInfoClone, List<DeviceMeasureRstBean> deviceMeasureRstBeans, AtrialCallback atrialCallback) {
        this.atrialCallback = atrialCallback;
        if (deviceMeasureRstBeans != null && deviceMeasureRstBeans.size() > 0) {
            LogUtils.info(TAG, "handleAtrialData with new alg");
            handOriginData(atrialHistoryInfoClone);
        } else {
            handOriginData(atrialHistoryInfoClone);
        }

    }

    /**
     * Every path ends in exactly one callback call: null if the RRI list is missing or empty, null
     * if the PPG list is, otherwise whatever `getAlgData` reports.
     */
    private void handOriginData(AtrialHistoryInfoClone atrialHistoryInfoClone) {
        if (atrialHistoryInfoClone.getRriList() == null || atrialHistoryInfoClone.getRriList().isEmpty()) {
            //rriList为空
            onResult(null);
            LogUtils.info(TAG, "atrial rriList is null or empty,return");
            return;
        }
        if (atrialHistoryInfoClone.getPpgList() == null || atrialHistoryInfoClone.getPpgList().isEmpty()) {
            //ppgList为空
            onResult(null);
            LogUtils.info(TAG, "atrial ppgList is null or empty,return");
            return;
        }

        getAlgData(RESULT_SINUS_RHYTHM, atrialHistoryInfoClone);
    }

    /**
     * 获取房颤数据
     *
     * @param discom
     */
    private void getAlgData(byte discom, AtrialHistoryInfoClone atrialHistoryInfo) {

        int rriSize = atrialHistoryInfo.getRriList().size();
        int ppgySize = atrialHistoryInfo.getPpgList().size();

        // The record is passed with both list sizes, an empty `RRHistoryBean` array, and zero for
        // each of the remaining count and byte arguments.
        PeriodAlgRstBean periodAlgRstBean = AlgDetectionSecondJNI.getInstance().getPeriodAlgRst(atrialHistoryInfo, rriSize, ppgySize, discom, new RRHistoryBean[0], 0, (byte) 0, (byte) 0);
        // A flag of 0 marks failure, so the callback gets null rather than the partly filled bean.
        if (periodAlgRstBean.getAlgRstFlag() == 0) {
            //fail
            LogUtils.info(TAG, "get alg result fail, alg flag is false");
            onResult(null);
            return;
        }

        onResult(periodAlgRstBean);
    }

    /**
     * The null check lets the algorithm run with no callback registered without throwing.
     */
    private void onResult(PeriodAlgRstBean periodAlgRstBean) {
        if (atrialCallback != null) {
            atrialCallback.onResult(periodAlgRstBean);
        }
    }

    public interface AtrialCallback {

        /**
         * 房颤处理结果回调
         *
         * @param periodAlgRstBean 算法结果，失败时为null
         */
        void onResult(PeriodAlgRstBean periodAlgRstBean);
    }
}
