/*
 * Checks TLVUtils on hex strings. builderTlvList splits a string into plain entries, and into
 * nested entries for tags with the high bit set. setTlvValueList copies tag values into an
 * object's fields by tag number.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import static org.junit.Assert.assertEquals;

import com.huawei.hiresearch.sensorprosdk.datatype.fitness.TodayMotionDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecordStatistics;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;
import org.junit.Test;

public class TLVUtilsTest {
    @Test
    public void nestedTagsAndLongLengthsAreSplit() {
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            longValue.append("AB");
        }
        // 01 with a 130-byte value (length 81 02), then 82 holding 03 and 04.
        TLVFather father = TLVUtils.builderTlvList("018102" + longValue + "8206" + "030111" + "040122");
        assertEquals(1, father.tlvs.size());
        assertEquals(130, father.tlvs.get(0).getLength());
        assertEquals(2, father.tlvfathers.get(0).tlvs.size());
        assertEquals("11", father.tlvfathers.get(0).tlvs.get(0).getValue());
    }

    @Test(expected = TLVException.class)
    public void aValuePastTheEndThrows() {
        // Length 05 asks for five value bytes, but only two follow.
        TLVUtils.builderTlvList("0105AABB");
    }

    @Test
    public void annotatedFieldsAreFilledByTag() {
        TodayMotionDataArray today = new TodayMotionDataArray();
        // Tag 09 has no field and is skipped; values are hex numbers.
        TLVUtils.setTlvValueList("0102012C" + "0901FF" + "03020FA0", today);
        assertEquals(300, today.getStep());
        assertEquals(4000, today.getDistance());
        WorkOutRecordStatistics stats = new WorkOutRecordStatistics();
        // The two value bytes are split across the array: A0 = 160 and 5A = 90.
        TLVUtils.setTlvValueList("0C02A05A", stats);
        assertEquals(160, stats.getWorkout_HrABS_peak()[0]);
        assertEquals(90, stats.getWorkout_HrABS_peak()[1]);
    }
}
