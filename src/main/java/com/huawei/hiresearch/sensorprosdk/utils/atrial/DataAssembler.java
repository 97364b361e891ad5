/*
 * Merges a list of RRI4sData chunks into one RRISamplePointClone and pads its peak, valley,
 * wave-class and signal-quality lists with zeros to 240 entries. composeSamplePoint picks one of
 * two assembly methods by a constant, and both get their target from create. The V2 path walks the
 * list with the shared static index. It passes the first chunk to handleFirst4sData and the rest
 * to handleFollowingData, which uses index to shift each chunk's positions onto a common time
 * axis, and then calls mayFill. Because index is static, V2 is synchronized so that concurrent
 * calls do not interleave their use of it.
 */
package com.huawei.hiresearch.sensorprosdk.utils.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.RRI4sData;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.RRISamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIBasicPoint;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责将4秒转换成RRI4sData组装成15个一组的数据
 */
public final class DataAssembler {
    private static final int NUM_ONE_THOUSAND = 1000;
    private static final int FACTOR_SAVE_HALF = 25;
    private static final int FACTOR_SAVE = 50;
    private static final int TOTAL_RESULT_COUNT = 240;
    private static final boolean NORMAL_ASSEMBLE = false;
    private static final int CYCLE_TIME = 100;
    /**
     * acc数据列表初始容量
     */
    private static final int ACC_STATE_COUNT = 60;
    /**
     * 首个4s数据的索引缩放系数
     */
    private static final float FACTOR_SAVE_FINAL = 0.8f;
    private static final String TAG = "DataAssembler";

    /**
     * Position within the list being assembled by composeSamplePointV2. It is set to 0 at the
     * start of every call, also after a call that threw, so each call starts from the first
     * element, and handleFollowingData reads it to place indexes in time.
     */
    private static int index = 0;

    private DataAssembler() {}

    static RRISamplePointClone composeSamplePoint(List<RRI4sData> list) {
        LogUtils.info(TAG, "15组RRI4sData组成一个RRISamplePointClone");
        // The constant NORMAL_ASSEMBLE selects the assembly method; while it is false the result
        // comes from composeSamplePointV2.
        return NORMAL_ASSEMBLE ? composeSamplePointV1(list) : composeSamplePointV2(list);
    }

    /**
     * Concatenates every chunk's lists in order and takes the timestamp of the first chunk,
     * without rescaling indexes, negating amplitudes or padding; an empty list throws on get(0).
     */
    private static RRISamplePointClone composeSamplePointV1(List<RRI4sData> list) {
        LogUtils.info(TAG, "V1组装法");
        RRISamplePointClone rriSamplePoint = create();
        rriSamplePoint.setTimeStamp(list.get(0).getStartTimestamp());
        // 将List<RRI4sData>中的数据拷贝进rriSamplePoint中
        for (RRI4sData rri4sData : list) {
            rriSamplePoint.getDataArray().addAll(rri4sData.getAccState());
            rriSamplePoint.getValleyDataAmp().addAll(rri4sData.getValleyAmpResult());
            rriSamplePoint.getPeakDataAmp().addAll(rri4sData.getPeakAmpResult());
            rriSamplePoint.getValleyDataIdxes().addAll(rri4sData.getValleyIdxResult());
            rriSamplePoint.getPeakDataIdxes().addAll(rri4sData.getPeakIdxResult());
            rriSamplePoint.getWaveClass().addAll(rri4sData.getWaveClass());
            rriSamplePoint.getSqiAf().addAll(rri4sData.getSqiAf());
        }
        return rriSamplePoint;
    }

    /**
     * Every assembly method adds into the fresh lists built here; the capacities of 60 and 240 are
     * only sizing hints and do not cap how many entries can be added.
     */
    private static RRISamplePointClone create() {
        RRISamplePointClone rriSamplePoint = new RRISamplePointClone();
        // 四个Integer类型列表
        ArrayList<RRIBasicPoint> dataArray = new ArrayList<>(ACC_STATE_COUNT);
        ArrayList<Integer> tmpValleyDataAmp = new ArrayList<>(TOTAL_RESULT_COUNT);
        ArrayList<Integer> tmpPeakDataAmp = new ArrayList<>(TOTAL_RESULT_COUNT);
        ArrayList<Integer> tmpValleyDataIdxes = new ArrayList<>(TOTAL_RESULT_COUNT);
        ArrayList<Integer> tmpPeakDataIdxes = new ArrayList<>(TOTAL_RESULT_COUNT);
        // 两个Byte类型列表
        ArrayList<Byte> tmpWaveClass = new ArrayList<>(TOTAL_RESULT_COUNT);
        ArrayList<Byte> tmpSqiAf = new ArrayList<>(TOTAL_RESULT_COUNT);

        rriSamplePoint.setDataArray(dataArray);
        rriSamplePoint.setValleyDataAmp(tmpValleyDataAmp);
        rriSamplePoint.setPeakDataAmp(tmpPeakDataAmp);
        rriSamplePoint.setValleyDataIdxes(tmpValleyDataIdxes);
        rriSamplePoint.setPeakDataIdxes(tmpPeakDataIdxes);
        rriSamplePoint.setWaveClass(tmpWaveClass);
        rriSamplePoint.setSqiAf(tmpSqiAf);
        return rriSamplePoint;
    }

    private static synchronized RRISamplePointClone composeSamplePointV2(List<RRI4sData> list) {
        LogUtils.info(TAG, "V2组装法");
        RRISamplePointClone point = create();
        index = 0;
        // An empty list skips the loop, so the timestamp stays unset and mayFill leaves all six
        // result lists as 240 zeros.
        while (index < list.size()) {
            if (index == 0) {
                handleFirst4sData(point, list.get(index));
            } else {
                handleFollowingData(point, list.get(index));
            }
            index++;
        }
        mayFill(point);
        return point;
    }

    /**
     * The first chunk sets the point's timestamp, and its valley and peak indexes are scaled by
     * 0.8 and truncated, e.g. 101 gives 80.8 and is stored as 80. It adds valleyNum valleys but
     * one fewer peak, wave-class and quality entry, and it negates every amplitude.
     */
    private static void handleFirst4sData(RRISamplePointClone point, RRI4sData data) {
        point.setTimeStamp(data.getStartTimestamp());
        point.getDataArray().addAll(data.getAccState());
        // 谷峰峰谷
        byte valleyCount = data.getValleyNum();
        for (int i = 0; i < valleyCount; i++) {
            float valleyIdx = data.getValleyIdxResult().get(i) * FACTOR_SAVE_FINAL;
            point.getValleyDataIdxes().add((int)valleyIdx);
            point.getValleyDataAmp().add(data.getValleyAmpResult().get(i) * -1);
        }
        for (int i = 0; i < valleyCount - 1; i++) {
            float peakIdx = data.getPeakIdxResult().get(i) * FACTOR_SAVE_FINAL;
            point.getPeakDataIdxes().add((int)peakIdx);
            point.getPeakDataAmp().add(data.getPeakAmpResult().get(i) * -1);
            // When the overtime flag is 0, a zero is written instead of reading the chunk's SqiAf
            // list.
            if (data.getOverTimeFlag() == 0) {
                point.getSqiAf().add((byte)0);
            } else {
                point.getSqiAf().add(data.getSqiAf().get(i));
            }
            point.getWaveClass().add(data.getWaveClass().get(i));
        }
    }

    /**
     * Later chunks map raw indexes by (value / 50 - 50 + index * 100) * 1000 / 25, so each step of
     * index shifts the result by 4000. For example, a raw 2500 in the second chunk (index 1) gives
     * (50 - 50 + 100) * 1000 / 25 = 4000. Here one peak, wave-class and quality entry is added per
     * valley, so those chunk lists must hold at least valleyNum entries.
     */
    private static void handleFollowingData(RRISamplePointClone point, RRI4sData data) {
        point.getDataArray().addAll(data.getAccState());
        // 谷峰峰谷
        byte valleyCount = data.getValleyNum();
        for (int i = 0; i < valleyCount; i++) {
            // CYCLE_TIME / 2 is integer division giving 50; the rest is float arithmetic until the
            // cast truncates toward zero.
            float valleyIdx = ((data.getValleyIdxResult().get(i) / (float)FACTOR_SAVE
                - CYCLE_TIME / 2 + index * CYCLE_TIME) * NUM_ONE_THOUSAND) / FACTOR_SAVE_HALF;
            point.getValleyDataIdxes().add((int)valleyIdx);

            float peakIdx = ((data.getPeakIdxResult().get(i) / (float)FACTOR_SAVE
                - CYCLE_TIME / 2 + index * CYCLE_TIME) * NUM_ONE_THOUSAND) / FACTOR_SAVE_HALF;
            point.getPeakDataIdxes().add((int)peakIdx);

            point.getValleyDataAmp().add(data.getValleyAmpResult().get(i) * -1);
            point.getPeakDataAmp().add(data.getPeakAmpResult().get(i) * -1);
            if (data.getOverTimeFlag() == 0) {
                point.getSqiAf().add((byte)0);
            } else {
                point.getSqiAf().add(data.getSqiAf().get(i));
            }
            point.getWaveClass().add(data.getWaveClass().get(i));
        }
    }

    /**
     * Only the four int lists and two byte lists are padded, each on its own; dataArray keeps the
     * length it was given.
     */
    private static void mayFill(RRISamplePointClone point) {
        fillByteList(point.getWaveClass());
        fillByteList(point.getSqiAf());
        fillIntList(point.getPeakDataAmp());
        fillIntList(point.getPeakDataIdxes());
        fillIntList(point.getValleyDataAmp());
        fillIntList(point.getValleyDataIdxes());
    }

    /**
     * Appends zeros until the list holds 240 items, e.g. 225 entries get 15 zeros; a list already
     * longer than 240 is not trimmed.
     */
    private static void fillIntList(List<Integer> list) {
        int size = list.size();
        if (size < TOTAL_RESULT_COUNT) {
            int diff = TOTAL_RESULT_COUNT - size;
            for (int i = 0; i < diff; i++) {
                list.add(0);
            }
        }
    }

    /**
     * Same padding as fillIntList, appending the byte 0.
     */
    private static void fillByteList(List<Byte> list) {
        int size = list.size();
        if (size < TOTAL_RESULT_COUNT) {
            int diff = TOTAL_RESULT_COUNT - size;
            for (int i = 0; i < diff; i++) {
                list.add((byte)0);
            }
        }
    }
}
