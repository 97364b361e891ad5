/*
 * Declares static native entry points into a second library, "AlgDetectionSecondJNI", which is
 * loaded in the static initializer when the class is initialized. The method set repeats
 * AlgDetectionJNI's declarations and adds getPeriodAlgRst, but offers no Observable wrappers.
 * Callers must invoke the natives directly, on whatever thread they choose. As in AlgDetectionJNI,
 * the singleton holds no state, since all members besides the instance are static.
 */
package com.study.heart.core.jni;

import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialHistoryInfoClone;
import com.study.heart.model.bean.AtrialDataInfoClone;
import com.study.heart.model.bean.HeartRateAlgResultBeanTest;
import com.study.heart.model.bean.PeriodAlgRstBean;
import com.study.heart.model.bean.RRHistoryBean;
import com.study.heart.model.bean.SamplePointClone;
import com.study.heart.model.bean.StatusPointClone;

import java.util.List;

/**
 * 算法检测
 */
public class AlgDetectionSecondJNI {

    private static final String TAG = "AlgDetectionSecondJNI";

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile AlgDetectionSecondJNI instance;

    private AlgDetectionSecondJNI() {
    }

    public static AlgDetectionSecondJNI getInstance() {
        if (instance == null) {
            synchronized (AlgDetectionSecondJNI.class) {
                if (instance == null) {
                    instance = new AlgDetectionSecondJNI();
                }
            }
        }
        return instance;
    }

    static {
        // The initializer runs before any static native method can be called, whatever its
        // position in the class. A failed load throws UnsatisfiedLinkError and the log call is
        // skipped.
        System.loadLibrary("AlgDetectionSecondJNI");
        Log.d(TAG, "loadLibrary success.");
    }

    public static native byte calErrorNumBeforeCountDown();

    public static native byte setSingleMeasureData(byte recordTime, byte measureStatus, List<AtrialDataInfoClone> ppgPoints, byte pointSize);

    /**
     * The third argument is named sampleFrequency here, while AlgDetectionJNI names the same
     * position flag.
     */
    public static native byte getSqiResult(List<AtrialDataInfoClone> arry, byte pointSize, int sampleFrequency);

    public static native byte[] getTransHistoryInfo(RRHistoryBean[] rriAfBean, byte rriAfBeatLen);

    public static native String testJni();

    public static native int getAlgRstFlag();

    public static native HeartRateAlgResultBeanTest getAlgRstTest(RRHistoryBean[] rriAfBean, int rriAfBseatLen, byte recordTime, byte measureStatus);

    public static native String getDrawData(String rrhistoryBean);

    /**
     * Takes the same RR history array, its length, the record time and the measure status as
     * getAlgRstTest. It also takes an AtrialHistoryInfoClone, two ints and a result-flag byte, and
     * returns a PeriodAlgRstBean.
     */
    public static native PeriodAlgRstBean getPeriodAlgRst(AtrialHistoryInfoClone atrialHistoryInfo, int fs, int num, byte rstFlag, RRHistoryBean[] rriAfBean, int rriAfBseatLen, byte recordTime, byte measureStatus);

    public static native byte setDeviceSportStatus(List<SamplePointClone> firstPoints, List<StatusPointClone> seciondPoint, int firstPointsLen, int secondPointsLen);

    public static native byte setProductModelPara(int samplingRate, boolean fs_en, String versionId, String productModel, String extraInfo, boolean indexPPGTestEnabled, int para1, int para2);
}
