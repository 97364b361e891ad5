/*
 * Checks the V0 link-layer wrapper in both directions. wrapCommandPackets splits a payload into
 * frames of at most 20 bytes, and parseResponsePacket turns each frame back into a slice; joined
 * in order, the slices' data rebuild the payload. roundTrip keeps the last slice because only that
 * slice is checked for receivedAll and supplies totalLength. A frame with one flipped bit must
 * parse to null.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceSliceResponse;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.btlinklayerwrap.BTDeviceV0ProtocolDataWrap;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.junit.Test;

public class LinkLayerFramingTest {
    /**
     * The 20 given here is the frame limit that roundTrip asserts on every frame.
     */
    private final BTDeviceV0ProtocolDataWrap wrap = new BTDeviceV0ProtocolDataWrap(null, 20);

    private static byte[] payload(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            // i * 7 + 1 makes neighbouring bytes differ and lets values pass 127 into negative
            // bytes; for example, i = 19 gives 134, which is stored as -122.
            data[i] = (byte) (i * 7 + 1);
        }
        return data;
    }

    /** Parses every frame and joins the slices the way the GATT link does. */
    private byte[] roundTrip(byte[] data) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        BTDeviceSliceResponse last = null;
        for (byte[] frame : wrap.wrapCommandPackets(data.length, data)) {
            assertTrue(frame.length <= 20);
            List<BTDeviceSliceResponse> slices = wrap.parseResponsePacket(frame.length, frame);
            last = slices.get(0);
            joined.write(last.data, 0, last.data.length);
        }
        assertTrue(last.receivedAll);
        byte[] all = joined.toByteArray();
        // Only the first totalLength bytes of the joined slice data are kept.
        byte[] out = new byte[last.totalLength];
        System.arraycopy(all, 0, out, 0, out.length);
        return out;
    }

    @Test
    public void wrappedFramesParseBackToThePayload() {
        byte[] shortOne = payload(10);
        assertArrayEquals(shortOne, roundTrip(shortOne));
        byte[] sliced = payload(200);
        assertEquals(13, wrap.wrapCommandPackets(200, sliced).size());
        assertArrayEquals(sliced, roundTrip(sliced));
    }

    @Test
    public void aCorruptedFrameIsRejected() {
        byte[] frame = wrap.wrapCommandPackets(4, payload(4)).get(0);
        // Flips the low bit of byte 4 of the first frame of a 4-byte payload.
        frame[4] ^= 1;
        assertNull(wrap.parseResponsePacket(frame.length, frame));
    }
}
