/*
 * Feeds two identical minutes of 60 SpO2 readings through the Savitzky–Golay filter after init,
 * then checks the length, start time and average of each output.
 */
package com.huawei.hiresearch.sensorprosdk.utils.filter;

import static org.junit.Assert.assertEquals;

import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawFeatureData;
import java.util.Arrays;
import org.junit.Test;

public class Spo2SavitzkygolayFilterTest {
    private static Spo2RawFeatureData minute(long start, int value) {
        Spo2RawFeatureData in = new Spo2RawFeatureData();
        int[] red = new int[60];
        Arrays.fill(red, value);
        // cnt matches the 60 readings and the 60 quality values.
        in.setCnt(red.length);
        in.setStartTimeStamp(start);
        in.setSpo2DataArray(red);
        in.setSpo2SqiArray(new int[60]);
        return in;
    }

    @Test
    public void steadySaturationStaysSteadyAndStartMovesBack() {
        Spo2SavitzkygolayFilter filter = new Spo2SavitzkygolayFilter();
        // Init runs once, before any minute is filtered, and the same filter object then takes
        // both minutes.
        filter.OSA_AppSpo2Init();
        Spo2FilterData first = filter.OSA_CalSpo2App(minute(60_000L, 9800));
        Spo2FilterData second = filter.OSA_CalSpo2App(minute(120_000L, 9800));
        assertEquals(60, first.getSpo2DataLen());
        // Each output starts 15 s before its input: 60000 - 15000 = 45000, and for the second
        // minute 120000 - 15000 = 105000.
        assertEquals(45_000L, first.getStartTimeStamp());
        assertEquals(9800, first.getSpo2ViewAvgData());
        assertEquals(105_000L, second.getStartTimeStamp());
        assertEquals(9800, second.getSpo2ViewAvgData());
    }
}
