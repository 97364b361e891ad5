/*
 * Feeds hand-built device replies to the parser of each service family and checks the decoded
 * values. Every reply starts with a service byte and a command byte, followed by TLV entries of
 * tag, one length byte and value. A 7F tag carries a four-byte error code. The handshake test
 * parses command capability before it asks isSupportedCommand, so those calls depend on that
 * order.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectTaskStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.SampleFrame;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BTHandshakeManager;
import com.huawei.hiresearch.sensorprosdk.service.fitness.FitnessParseUtils;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.MainCommandUnpackage;
import com.huawei.hiresearch.sensorprosdk.service.workout.WorkOutUnpackage;
import com.huawei.hiresearch.sensorprosdk.sleep.utils.ParseObjectUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import org.json.JSONObject;
import org.junit.Test;

/** One reply per service family, as a device sends it: [service][command][TLV]. */
public class ServiceParsersTest {
    private static byte[] hex(String s) {
        return HEXUtils.hexToBytes(s);
    }

    @Test
    public void deviceManagementHandshake() throws Exception {
        // 02 model "ST1", 03 version "1.0", 09 type 8
        JSONObject product = BTHandshakeManager.resolveDeviceProductType(null, hex("0107" + "0203535431" + "0303312E30" + "090108"));
        assertEquals(8, product.getInt("type"));
        assertEquals("ST1", product.getString("device_model"));
        assertEquals("1.0", product.getString("soft_version"));
        // A reply that holds only the 7F tag leaves type at -1.
        assertEquals(-1, BTHandshakeManager.resolveDeviceProductType(null, hex("0107" + "7F04000186A1")).getInt("type"));
        // Tag 01 with length 02 lists the two service bytes 01 and 07, so two capabilities are
        // returned.
        assertEquals(2, BTHandshakeManager.resolveBTDeviceServiceCapability(null, hex("0102" + "01020107")).size());
        assertTrue(BTHandshakeManager.resolveBTDeviceCommandCapability(null, hex("0103" + "8106" + "020101" + "030112")));
        // Service 1 with command 0x12 = 18 comes from the reply parsed just above; service 2 with
        // command 5 was not listed there.
        assertTrue(BTHandshakeManager.isSupportedCommand(1, 18, null));
        assertFalse(BTHandshakeManager.isSupportedCommand(2, 5, null));
    }

    @Test
    public void fitnessSampleFrameAndError() throws Exception {
        // start 1000 s; records: +0 s type 2 value 80, +60 s type 2 value 0x0102
        SampleFrame frame = FitnessParseUtils.unGetSampleFrame(hex("070B" + "0204000003E8" + "030A" + "0000025000" + "3C00020201"));
        assertEquals(2, frame.getDataRawSample().size());
        assertEquals(1060, frame.getDataRawSample().get(1).getTimeStamp());
        assertEquals(258, frame.getDataRawSample().get(1).getValue());
        // 000186A9 = 100009 is returned as it is; a reply with no 7F tag yields 100000.
        assertEquals(100009, UnPackageUtils.getBTErrorCode(hex("070B7F04000186A9")));
        assertEquals(100000, UnPackageUtils.getBTErrorCode(hex("070B0101")));
    }

    @Test
    public void maintenanceCollectState() {
        // Tag 01 carries the switch value 1, and tag 02 carries the two bytes 01 01 that the
        // assertions read as accelerometer and magnetometer collecting and PPG not.
        CollectTaskStatus status = MainCommandUnpackage.getInstance().queryConfigInfo(hex("0A08" + "010101" + "02020101"));
        assertEquals(1, status.getSwitchStatus());
        assertTrue(status.isAccCollecting() && status.isMagCollecting());
        assertFalse(status.isPpgCollecting());
    }

    @Test
    public void workoutDetailWithTheHeaderLast() {
        // 17 0A, wrapper 81: 05 heart rates 70 and 95, then 04 the 14-byte header
        // (id 7, frame 0, time 0, interval 5, 2 items of 1 byte, bitmap 0001)
        WorkoutData data = WorkOutUnpackage.unPackageWorkoutData(hex("170A" + "8114" + "0502465F"
            + "040E" + "0007" + "0000" + "00000000" + "05" + "0002" + "01" + "0001")).getReturnObject();
        // The wrapper length 0x14 = 20 covers the 4-byte heart-rate entry and the 16-byte header
        // entry, with 0x46 = 70 and 0x5F = 95. The header is still found even though it follows
        // the data.
        assertEquals(7, data.getWorkoutId());
        assertEquals(95, data.getDetailDataList().get(1).getHr());
    }

    @Test
    public void sleepResultKeepsItsErrorCodeWithoutMinutes() {
        // errCode survives parsing even when no minute fields are present.
        assertEquals(3, ParseObjectUtils.parseDetailSleepObjectFromString("{\"errCode\":3}").getErrorCode());
    }
}
