/*
 * Exercises the atrial rhythm path in three ways. CycleAtrialDataHelper runs on stored history
 * periods of peak positions and PPG points, RRIParser runs on a hex dump of fixed-size records,
 * and AlgDetectionJNI handles one live measurement. The history test checks each period's mean
 * heart rate and rhythm class. The parser test checks that a bad record drops only its own
 * contiguous group. The measurement test runs the quality check, three data batches and the result
 * query, in that order.
 */
package com.huawei.hiresearch.sensorprosdk.service.atrial;

import static org.junit.Assert.assertEquals;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialHistoryInfoClone;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.PPGSamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.RRISamplePointClone;
import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PPGBasicPoint;
import com.huawei.hiresearch.sensorprosdk.utils.CycleAtrialDataHelper;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.atrial.RRIParser;
import com.study.heart.core.jni.AlgDetectionJNI;
import com.study.heart.model.bean.AtrialDataInfoClone;
import com.study.heart.model.bean.HeartRateAlgResultBeanTest;
import com.study.heart.model.bean.PeriodAlgRstBean;
import com.study.heart.model.bean.RRHistoryBean;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AtrialAlgorithmTest {
    /** One history period: pulse peaks (ms) at the given intervals, padded with zeros as the device sends them. */
    private static RRISamplePointClone period(long time, int... rr) {
        // Peaks start at 0 and add each interval in turn, so period(60, 800 six times) holds 0,
        // 800, …, 4800 before the padding.
        List<Integer> peaks = new ArrayList<>(Arrays.asList(0));
        for (int interval : rr) {
            peaks.add(peaks.get(peaks.size() - 1) + interval);
        }
        // Three trailing zeros pad the list, as the device pads it.
        peaks.addAll(Arrays.asList(0, 0, 0));
        RRISamplePointClone point = new RRISamplePointClone();
        point.setTimeStamp(time);
        point.setPeakDataIdxes(peaks);
        return point;
    }

    private static PPGSamplePointClone ppg(long time) {
        PPGBasicPoint point = new PPGBasicPoint();
        point.setDataArray(Arrays.asList(1000, 1400, 1100, 900, 1300));
        return new PPGSamplePointClone(time, Arrays.asList(point));
    }

    @Test
    public void historyPeriodsGetHeartRateAndRhythm() {
        AtrialHistoryInfoClone history = new AtrialHistoryInfoClone(
            Arrays.asList(period(60, 800, 800, 800, 800, 800, 800), period(120, 600, 1000, 650, 1050, 700, 950)),
            Arrays.asList(ppg(60), ppg(120)));
        PeriodAlgRstBean[] result = new PeriodAlgRstBean[1];
        // The callback writes into a one-element array because a lambda can't assign a local
        // variable.
        CycleAtrialDataHelper.getInstance().handleAtrialData(history, null, bean -> result[0] = bean);
        assertEquals(2, result[0].getAlgRstFlag());
        // Even 800 ms intervals give 60000 / 800 = 75 bpm and a sinus rhythm. The second period's
        // intervals swing between 600 and 1050 ms and are classed as suspected atrial
        // fibrillation.
        assertEquals(75, result[0].getRriRstBeans()[0].getMeanHr());
        assertEquals(CycleAtrialDataHelper.RESULT_SINUS_RHYTHM, result[0].getRriRstBeans()[0].getRriTypeRst());
        assertEquals(CycleAtrialDataHelper.RESULT_SUSPECTED_ATRIAL_FIBRILLATION, result[0].getRriRstBeans()[1].getRriTypeRst());
        HeartRateAlgResultBeanTest first = result[0].getPpgRstBeans()[0].getHeartRateAlgResultBeanTest();
        assertEquals(1, result[0].getPpgRstBeans()[0].getSelectFlag());
        assertEquals(120, result[0].getPpgRstBeans()[1].getTimeStamp());
        assertEquals(6, first.getArray_hr_len());
        assertEquals(75f, first.getArray_hr_data()[2], 1e-3);
    }

    /** 12 contiguous 4 s records whose sixth claims 17 valleys (16 are sent), then after a gap 12 good ones. */
    @Test
    public void aGroupThatFailsLeavesTheNextGroupWhole() {
        // 32 zero bytes come first, ahead of the records.
        StringBuilder hex = new StringBuilder(HEXUtils.byteToHex(new byte[32]));
        for (int i = 0; i < 24; i++) {
            // Records 0 to 11 start at 1000, 1004, … 1044, and each ends 4 s later. From record 12
            // on, a 100 s gap is added, so record 12 starts at 1000 + 48 + 100 = 1148.
            long start = 1000 + i * 4 + (i >= 12 ? 100 : 0);
            // Each record is 264 little-endian bytes, with its start at offset 0 and its end at
            // offset 8.
            ByteBuffer record = ByteBuffer.allocate(264).order(ByteOrder.LITTLE_ENDIAN).putLong(0, start).putLong(8, start + 4);
            // Byte 244 holds the valley count: 2 for every record except the sixth (i == 5), which
            // claims 17.
            hex.append(HEXUtils.byteToHex(record.put(244, (byte) (i == 5 ? 17 : 2)).array()));
        }
        List<RRISamplePointClone> points = RRIParser.parse(hex.toString());
        assertEquals(1, points.size());
        // The single point comes from the second group, which starts at 1148; the first group,
        // holding the bad record, yields nothing.
        assertEquals(1148, points.get(0).getTimeStamp());
    }

    /** A 30 s measurement of a 75 bpm pulse sampled at 25 Hz, one second per item, fed as ArtrialTaskServiceImpl feeds it. */
    @Test
    public void measurementGivesHeartRateFromThePulse() {
        List<AtrialDataInfoClone> items = new ArrayList<>();
        for (int s = 0; s < 30; s++) {
            List<Integer> ppg = new ArrayList<>();
            for (int k = 0; k < 25; k++) {
                // A sine with a 20-sample period, sampled 25 times a second, repeats 1.25 times a
                // second, which is 75 beats a minute.
                ppg.add((int) (20000 + 800 * Math.sin(2 * Math.PI * (s * 25 + k) / 20.0)));
            }
            // Each item covers one second and carries a steady accelerometer reading of 1000 on z.
            items.add(new AtrialDataInfoClone(s * 1000L, Arrays.asList(0, 0, 1000), ppg));
        }
        // The quality check on the first ten items must answer 1 before the data batches are sent.
        assertEquals(1, (byte) AlgDetectionJNI.getSqiResultObserver(items.subList(0, 10), (byte) 10, 0).blockingFirst());
        for (int batch = 0; batch < 3; batch++) {
            List<AtrialDataInfoClone> part = items.subList(batch * 10, batch * 10 + 10);
            // The first byte is 0 only for the first batch, and the second byte is 1 only for the
            // last batch; together they mark the start and the end of the measurement.
            assertEquals(1, (byte) AlgDetectionJNI.getInstance().setSingleMeasureDataObserver(
                (byte) (batch == 0 ? 0 : 1), (byte) (batch == 2 ? 1 : 0), part, (byte) part.size()).blockingFirst());
        }
        RRHistoryBean[] rrHistory = new RRHistoryBean[14];
        for (int i = 0; i < rrHistory.length; i++) {
            rrHistory[i] = new RRHistoryBean();
        }
        HeartRateAlgResultBeanTest result = AlgDetectionJNI.getInstance()
            .getAlgRstTestObserver(rrHistory, 14, (byte) 0, (byte) 0).blockingFirst();
        assertEquals(1, result.getAlgRstFlag());
        assertEquals(0, result.getPredict_value());
        assertEquals(75f, result.getArray_hr_data()[2], 1e-3);
        // The result call also fills rrHistory[0], whose beat count equals the length of the
        // heart-rate array.
        assertEquals(result.getArray_hr_len(), rrHistory[0].getNormalAllHeartBeat());
        assertEquals(1, AlgDetectionJNI.getAlgRstFlag());
    }
}
