/*
 * Exposes the "AlgDetectionJNI" native library to Java as static native methods, and wraps three
 * of them in RxJava Observables. The library is loaded once, in the static initializer, when the
 * class is first initialized. Every native method is static and the class has no instance fields,
 * so the singleton from getInstance carries no state. Each Observable wrapper is cold. Nothing
 * runs until a subscriber arrives, and then the native method is called on the subscribing thread,
 * its single result is emitted, and the stream completes. An exception thrown by the native call
 * reaches the subscriber as onError, because Observable.create catches throws from subscribe.
 */
package com.study.heart.core.jni;

import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.study.heart.model.bean.AtrialDataInfoClone;
import com.study.heart.model.bean.HeartRateAlgResultBeanTest;
import com.study.heart.model.bean.RRHistoryBean;
import com.study.heart.model.bean.SamplePointClone;
import com.study.heart.model.bean.StatusPointClone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 算法检测
 *
 */
public class AlgDetectionJNI {

    private static final String TAG = "AlgDetectionJNI";

    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError and class
        // initialization fails, so the log line below runs only after a successful load.
        System.loadLibrary("AlgDetectionJNI");
        LogUtils.info(TAG, "loadLibrary success.");
    }

    /**
     * The volatile field is what makes the double-checked locking in getInstance correct: without
     * it, another thread could see a non-null reference to an object that is not fully
     * constructed.
     */
    private static volatile AlgDetectionJNI instance;

    private AlgDetectionJNI() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static AlgDetectionJNI getInstance() {
        if (instance == null) {
            synchronized (AlgDetectionJNI.class) {
                if (instance == null) {
                    instance = new AlgDetectionJNI();
                }
            }
        }
        return instance;
    }

    public static native byte calErrorNumBeforeCountDown();

    public static native byte setSingleMeasureData(byte recordTime, byte measureStatus, List<AtrialDataInfoClone> atrialDataStructList, byte atrialDataLlen);

    /**
     * getSqiResultObserver passes its samplingRate argument in this third position.
     */
    public static native byte getSqiResult(List<AtrialDataInfoClone> atrialDataStructList, byte atrialDataLlen, int flag);

    public static native int getAlgRstFlag();

    public static native String testJni();

    public static native HeartRateAlgResultBeanTest getAlgRstTest(RRHistoryBean[] rriAfBean, int rriAfBseatLen, byte recordTime, byte measureStatus);

    public static native byte[] getTransHistoryInfo(RRHistoryBean[] rriAfBean, byte rriAfBeatLen);

    public static native String getDrawData(String rrhistoryBean);

    /**
     * The two list lengths travel as separate arguments, and nothing on the Java side checks them
     * against the sizes of the lists.
     */
    public static native byte setDeviceSportStatus(List<SamplePointClone> firstPoints, List<StatusPointClone> seciondPoint, int firstPointsLen, int secondPointsLen);

    /**
     * 各个产品信息初始化
     *
     * @param samplingRate        采样率
     * @param fs_en
     * @param versionId           固件版本号
     * @param productModel        产品型号
     * @param extraInfo
     * @param indexPPGTestEnabled PPG绿、红索引对应测试功能使能状态
     * @param para1               可变参数1：数值型
     * @param para2               可变参数2：数值型
     */
    public static native byte setProductModelPara(int samplingRate, boolean fs_en, String versionId, String productModel, String extraInfo, boolean indexPPGTestEnabled, int para1, int para2);


    /**
     * Each subscription calls getSqiResult again, so subscribing twice runs the native call twice.
     * To avoid blocking the caller, apply subscribeOn.
     */
    public static Observable<Byte> getSqiResultObserver(List<AtrialDataInfoClone> samplePoints, byte pointSize, int samplingRate) {
        return Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(ObservableEmitter<Byte> e) throws Exception {
                e.onNext(getSqiResult(samplePoints, pointSize, samplingRate));
                e.onComplete();
            }
        });
    }

    /**
     * 灌入数据
     *
     * @param recordTime
     * @param measureStatus
     * @param ppgPoints
     * @param pointSize
     */
    public static Observable<Byte> setSingleMeasureDataObserver(byte recordTime, byte measureStatus, List<AtrialDataInfoClone> ppgPoints, byte pointSize) {
        return Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(ObservableEmitter<Byte> e) throws Exception {
                // The byte result is autoboxed to Byte before it is emitted. A resubscription
                // repeats this native call with the same captured arguments.
                e.onNext(setSingleMeasureData(recordTime, measureStatus, ppgPoints, pointSize));
                e.onComplete();
            }
        });
    }

    /**
     * 获取房颤异常结果
     *
     * @param rriAfBean
     * @param rriAfBseatLen
     * @param recordTime
     * @param measureStatus
     */
    public static Observable<HeartRateAlgResultBeanTest> getAlgRstTestObserver(RRHistoryBean[] rriAfBean, int rriAfBseatLen, byte recordTime, byte measureStatus) {
        return Observable.create(new ObservableOnSubscribe<HeartRateAlgResultBeanTest>() {
            @Override
            public void subscribe(ObservableEmitter<HeartRateAlgResultBeanTest> e) throws Exception {
                // RxJava 2 rejects null in onNext, so if the native call returns null, the
                // subscriber receives a NullPointerException through onError instead of a value.
                e.onNext(getAlgRstTest(rriAfBean, rriAfBseatLen, recordTime, measureStatus));
                e.onComplete();
            }
        });
    }

}
