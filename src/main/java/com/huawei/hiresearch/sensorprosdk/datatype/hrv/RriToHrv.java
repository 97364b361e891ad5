/*
 * Validates paired RRI and SQI integer arrays and runs the native HRV calculation once, inside the
 * constructor, keeping a status code and a float feature buffer. Each getter then returns one
 * feature from a fixed position of that buffer. Invalid input throws IllegalArgumentException
 * before any native call is made.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.hrv;

import com.huawei.hiresearch.sensorprosdk.jni.HrvUtils;

/**
 * RRI to HRV
 */
public class RriToHrv {
    /**
     * Positions in the feature buffer passed to the native routine; only the SDNN, PNN50, RMSSD,
     * PSD_LF, PSD_HF and LF_HF positions are read by getters below.
     */
    private static final int VALID_RRI_NUM_IDX = 0;
    private static final int HR_MEAN_IDX = 1;
    private static final int HR_VAR_IDX = 2;
    private static final int SDNN_IDX = 3;
    private static final int PNN50_IDX = 4;
    private static final int RMSSD_IDX = 5;
    private static final int SDNNI_IDX = 6;
    private static final int HRV_TI_IDX = 7;
    private static final int MO_IDX = 8;
    private static final int AMO_IDX = 9;
    private static final int AMO_PERCENT_IDX = 10;
    private static final int MAX_DMN_IDX = 11;
    private static final int PSD_VLF_IDX = 12;
    private static final int PSD_LF_IDX = 13;
    private static final int PSD_HF_IDX = 14;
    private static final int PSD_VLF_PERCENT_IDX = 15;
    private static final int PSD_LF_PERCENT_IDX = 16;
    private static final int LF_HF_IDX = 17;
    private static final int VLF_HF_IDX = 18;
    private static final int VLI_IDX = 19;
    private static final int VAI_IDX = 20;
    private static final int SD1_IDX = 21;
    private static final int SD2_IDX = 22;
    private static final int SD1SD2_IDX = 23;
    private static final int CVSD_IDX = 24;
    private static final int ENTROPY_IDX = 25;

    /**
     * The maximum length of hrv input rri and sqi data
     */
    public static final int HRV_INPUT_RRISQI_DATA_MAX_LEN = 1050;

    /**
     * The minimum of hrv input rr duration seconds
     */
    public static final int HRV_INPUT_RRI_MIN_DURATION_SECONDS = 45;

    private static final int HRV_FEATURE_MAX_SIZE = 50;

    /**
     * Output buffer of 50 floats handed to calcHrv; every entry starts at 0.0f, and that is what a
     * getter returns for any position the call did not write.
     */
    private float[] hrvData = new float[HRV_FEATURE_MAX_SIZE];

    /**
     * Status returned by calcHrv; isAlgSuccess treats only 0 as success.
     */
    private int algResultCode;

    /**
     * 接口说明：RRI列表转HRV
     * @param rri 所有rri列表
     * @param sqi 所有sqi列表
     */
    public RriToHrv(int[] rri, int[] sqi) {
        if (rri == null || sqi == null) {
            throw new IllegalArgumentException("RriToHrv: rri or sqi is null.");
        }
        if (rri.length != sqi.length) {
            throw new IllegalArgumentException("RriToHrv: the length of rri, sqi are not same.");
        }
        if (rri.length > HRV_INPUT_RRISQI_DATA_MAX_LEN) {
            throw new IllegalArgumentException("RriToHrv: length of rri exceeds the limit(" + HRV_INPUT_RRISQI_DATA_MAX_LEN
                    + ")");
        }
        // Sums all intervals; an empty array gives 0 and is rejected by the duration check below.
        int rriSum = 0;
        for (int value : rri) {
            rriSum += value;
        }
        // Integer division by 1000 gives whole seconds and truncates: 60 intervals of 800 sum to
        // 48000, giving 48, which passes; 45999 gives 45 and passes, while 44999 gives 44 and
        // throws.
        rriSum = rriSum / 1000;
        if (rriSum < HRV_INPUT_RRI_MIN_DURATION_SECONDS) {
            throw new IllegalArgumentException("RriToHrv: duration of rri must be bigger than "
                    + HRV_INPUT_RRI_MIN_DURATION_SECONDS + " seconds.");
        }
        // Reached only after all four checks pass; the truncated seconds become the duration,
        // startPoint is 0, and hrvData is passed as the output buffer.
        algResultCode = HrvUtils.calcHrv(rri, sqi,
                /*startPoint*/0L,
                /*duraSeconds*/rriSum,
                /*outHrvData*/hrvData);
    }


    /**
     * 接口说明：判断hrv信息结果是否成功
     * @return true如果计算成功，否则返回false
     */
    public boolean isAlgSuccess() {
        // The getters never consult this code, so callers should check it before reading any
        // feature value.
        return algResultCode == 0;
    }

    public int getAlgResultCode() {
        return algResultCode;
    }

    /**
     * 接口说明：RRI计算SDNN值(Standard deviation of all R-R intervals)
     * @return sdnn计算值
     */
    public float getSDNN() {
        return hrvData[SDNN_IDX];
    }

    /**
     * 接口说明：RRI计算RMSSD值(Root mean square of successive differences)
     * @return rmssd计算值
     */
    public float getRMSSD() {
        return hrvData[RMSSD_IDX];
    }

    /**
     * 接口说明：RRI计算PNN50值(Percentage of successive differences that are larger than 50 ms)
     * @return pnn50计算值
     */
    public float getPNN50() {
        return hrvData[PNN50_IDX];
    }

    /**
     * 接口说明：RRI计算频域信息时低频成分
     * @return 低频成分的计算值
     */
    public float getLF() {
        return hrvData[PSD_LF_IDX];
    }

    /**
     * 接口说明：RRI计算频域信息时高频成分
     * @return 高频成分计算值
     */
    public float getHF() {
        return hrvData[PSD_HF_IDX];
    }

    /**
     * 接口说明：LF与HF的比值
     * @return LF_HF比值
     */
    public float getLF_HF() {
        return hrvData[LF_HF_IDX];
    }


}
