// Stand-in for the sensor's health side (a device, not rebuilt): band file service, health switches and history files, made from its own readings.
package stubdevice;

import static stubdevice.SensorDevice.OK;
import static stubdevice.SensorDevice.num;
import static stubdevice.SensorDevice.tlv;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.function.IntUnaryOperator;

/**
 * What a health band keeps beside the gait sensor: a reading a minute (heart rate, SpO2, RRI,
 * wear, temperature, breath, position) from {@link #start}, served as the files of the band
 * transfer (maintenance 10, commands 1-6, file type -> file name -> content in {@link #bandFiles})
 * and of the common-file service (type -> content in {@link SensorDevice#files}), and the
 * switches of fitness (7) and atrial (0x23) kept by command in {@link #switches}.
 */
public final class HealthDevice {
    public final SensorDevice sensor;

    public final Map<Integer, Map<String, byte[]>> bandFiles = new HashMap<>();

    /** Last value of tag 1 by command key (service << 8 | command). */
    public final Map<Integer, Integer> switches = new HashMap<>();

    /** First reading (seconds) and the number of minutes recorded. */
    public int start;

    public int minutes = 10;

    /** Atrial items pushed (0x23 05) and the current single measurement. */
    public volatile int atrialItems;

    private int atrialRun;

    private final Handler radio = new Handler(Looper.getMainLooper());

    private HealthDevice(SensorDevice sensor) {
        this.sensor = sensor;
        start = (int) (System.currentTimeMillis() / 60000) * 60 - 3600;
    }

    public static HealthDevice install(SensorDevice sensor) {
        HealthDevice health = new HealthDevice(sensor);
        health.bandService();
        health.switchCommands();
        health.historyFiles();
        health.atrialFiles();
        health.realtimeRecords();
        health.uniteStart();
        return health;
    }

    public int hr(int minute) {
        return 60 + minute % 7;
    }

    public int spo2(int minute) {
        return 95 + minute % 4;
    }

    /** Movement in a minute of the night: awake the first two and the last, deep from 4 to 6, else light. */
    public int activity(int minute) {
        return minute < 2 || minute == minutes - 1 ? 80 : minute >= 4 && minute <= 6 ? 3 : 20;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** One record a minute, each from its minute, behind a header of headerBytes. */
    private byte[] records(int headerBytes, IntFunction<byte[]> record) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[headerBytes], 0, headerBytes);
        for (int m = 0; m < minutes; m++) {
            byte[] r = record.apply(m);
            out.write(r, 0, r.length);
        }
        return out.toByteArray();
    }

    /** The 60 readings of one SpO2 minute: count, quality, values, start (ms); minute 5 dips by 4 for ten seconds. */
    private byte[] spo2Minute(int m) {
        ByteBuffer b = le(4 + 60 * 3 + 8).putInt(60);
        for (int i = 0; i < 60; i++) {
            b.put((byte) 90);
        }
        for (int i = 0; i < 60; i++) {
            b.putShort((short) (spo2(m) - (m == 5 && i >= 20 && i < 30 ? 4 : 0)));
        }
        return b.putLong((start + m * 60) * 1000L).array();
    }

    /** A minute of RRI at the heart rate: count, quality, intervals (ms), start (ms), for OSA. */
    private byte[] osaRriMinute(int m) {
        ByteBuffer b = le(4 + 180 * 3 + 8).putInt(hr(m));
        for (int i = 0; i < 180; i++) {
            b.put((byte) (i < hr(m) ? 80 : 0));
        }
        for (int i = 0; i < 180; i++) {
            b.putShort((short) (i < hr(m) ? 60000 / hr(m) : 0));
        }
        return b.putLong((start + m * 60) * 1000L).array();
    }

    private byte[] rriMinute(int m) {
        ByteBuffer b = le(8 + 240 * 3 + 60).putInt(start + m * 60).putInt(hr(m));
        for (int i = 0; i < 240; i++) {
            b.putShort((short) (i < hr(m) ? 60000 / hr(m) : 0));
        }
        for (int i = 0; i < 240; i++) {
            b.put((byte) (i < hr(m) ? 80 : 0));
        }
        for (int i = 0; i < 60; i++) {
            b.put((byte) 0x12);
        }
        return b.array();
    }

    /** A band package: AB AB, length, body. */
    private static byte[] pack(byte[] body, int size) {
        return le(size).put((byte) 0xAB).put((byte) 0xAB).putShort((short) body.length).put(body).array();
    }

    private void historyFiles() {
        Map<Integer, byte[]> band = new LinkedHashMap<>();
        band.put(10, pack(records(0, m -> le(5).putInt(start + m * 60).put((byte) hr(m)).array()), 4 + 5 * minutes));
        ByteArrayOutputStream osa = new ByteArrayOutputStream();
        for (int m = 0; m < minutes; m++) {
            byte[] minute = spo2Minute(m);
            ByteBuffer body = le(7 + minute.length).put((byte) 6).putShort((short) minute.length);
            body.put(minute);
            osa.write(pack(body.array(), 1000), 0, 1000);
        }
        band.put(9, osa.toByteArray());
        band.put(33, records(0, m -> le(5).putInt(start + m * 60).put((byte) (m < minutes - 1 ? 1 : 0)).array()));
        band.put(50, records(0, m -> le(16).putInt(start + m * 60).putShort((short) (365 + m % 3))
            .putShort((short) 330).putShort((short) 250).putShort((short) 0).putInt(1).array()));
        band.put(53, records(0, m -> le(8).putInt(start + m * 60).putShort((short) 90).putShort((short) (1400 + m % 3 * 100)).array()));
        band.put(57, records(0, m -> le(28).putInt(start + m * 60).putFloat(31.2f + m / 1000f).putFloat(121.5f)
            .putFloat(12f).putFloat(1.2f).putFloat(5f).putFloat(90f).array()));
        band.put(38, records(32, this::rriMinute));
        String[] names = {"rthr_raw_data.bin", "osa_raw_data.bin", "hwd_raw_data.bin", "temperature.bin", "respiration.bin",
            "research_gps.bin", "dc_rri_data.bin"};
        int i = 0;
        for (Map.Entry<Integer, byte[]> file : band.entrySet()) {
            bandFiles.computeIfAbsent(file.getKey(), k -> new LinkedHashMap<>()).put(names[i++], file.getValue());
        }
        byte[] states = le(16).putInt(start).putInt(start + minutes * 60).array();
        byte[] night = records(0, m -> le(9).put((byte) 1).put((byte) 7).putInt(start + m * 60 + 30)
            .putShort((short) activity(m)).array());
        bandFiles.put(1, new LinkedHashMap<>());
        bandFiles.get(1).put("sleep_state.bin", states);
        bandFiles.get(1).put("sleep_data.bin", night);
        sensor.files.put(14, (b, e) -> states);
        sensor.files.put(15, (b, e) -> night);
        Map<Integer, IntFunction<byte[]>> common = new HashMap<>();
        common.put(0x05, this::osaRriMinute);
        common.put(0x06, this::spo2Minute);
        common.put(58, this::rriMinute);
        common.put(59, m -> le(5).putInt(start + m * 60).put((byte) hr(m)).array());
        common.put(60, this::spo2Minute);
        common.put(61, m -> le(5).putInt(start + m * 60).put((byte) 1).array());
        common.put(70, m -> le(16).putInt(start + m * 60).putInt(3300).putInt(3650 + m % 3 * 10).putInt(2500).array());
        common.put(75, m -> le(16).putInt(start + m * 60).putShort((short) (365 + m % 3)).putShort((short) 330)
            .putShort((short) 250).putShort((short) 0).putInt(1).array());
        common.put(78, m -> le(8).putInt(start + m * 60).putShort((short) 90).putShort((short) (1400 + m % 3 * 100)).array());
        common.put(0x52, m -> le(12 + 640).putLong((start + m * 60) * 1000L).putShort((short) 640).putShort((short) m).array());
        common.put(0x59, m -> le(8).putInt(start + m * 60).putShort((short) (90 - m)).putShort((short) 0).array());
        for (Map.Entry<Integer, IntFunction<byte[]>> file : common.entrySet()) {
            sensor.files.put(file.getKey(), (begin, end) -> records(file.getKey() == 78 ? 0 : 32, file.getValue()));
        }
    }

    /** Blood pressure shares the common-file type 0x56 with gait: a test swaps it in. */
    public byte[] bloodPressure() {
        return records(32, m -> le(20).putInt(start + m * 60).putInt(118 + m % 5).putInt(78).putInt(hr(m)).put((byte) 1).array());
    }

    /** Maintenance (10): the band file transfer, ack first, then the data frames (10, 5). */
    private void bandService() {
        Map<String, byte[]> open = new HashMap<>();
        sensor.commands.put(0x0A01, (tlv, tree) -> {
            Map<String, byte[]> files = bandFiles.get(Integer.parseInt(tlv.get(2), 16));
            if (files != null) {
                open.putAll(files);
            }
            return tlv(1, files == null ? "" : HEXUtils.stringToHex(String.join(";", files.keySet())));
        });
        sensor.commands.put(0x0A02, (tlv, tree) -> tlv(1, num(200, 2)) + tlv(2, num(400, 2)));
        sensor.commands.put(0x0A03, (tlv, tree) -> {
            byte[] file = open.get(HEXUtils.hexToString(tlv.get(1)));
            return file == null ? SensorDevice.UNSUPPORTED : tlv(1, tlv.get(1)) + tlv(2, num(file.length, 4)) + tlv(3, num(0, 4));
        });
        sensor.commands.put(0x0A04, (tlv, tree) -> {
            byte[] file = open.get(HEXUtils.hexToString(tlv.get(1)));
            int offset = Integer.parseInt(tlv.get(2), 16);
            int end = Math.min(file.length, offset + Integer.parseInt(tlv.get(3), 16));
            sensor.send("0A04" + OK);
            for (int at = offset, index = 0; at < end; at += 200, index++) {
                byte[] chunk = new byte[Math.min(200, end - at)];
                System.arraycopy(file, at, chunk, 0, chunk.length);
                sensor.send("0A05" + tlv(1, num(index, 1)) + tlv(2, HEXUtils.byteToHex(chunk)));
            }
            return null;
        });
        sensor.commands.put(0x0A06, (tlv, tree) -> {
            open.clear();
            return OK;
        });
    }

    /** Fitness (7): scientific sleep 22, sleep status 24, real-time heart rate 28; atrial (0x23): background 2, single 3, state 6. */
    private void switchCommands() {
        for (int key : new int[] {0x0716, 0x0718, 0x071C, 0x0721, 0x2302, 0x2303}) {
            sensor.commands.put(key, (tlv, tree) -> {
                switches.put(key, tlv.containsKey(1) && !tlv.get(1).isEmpty() ? Integer.parseInt(tlv.get(1), 16) : 0);
                if (key == 0x2303 && switches.get(key) == 1) {
                    int run = ++atrialRun;
                    radio.postDelayed(() -> atrialItem(run, 0), 200);
                }
                return OK;
            });
        }
        sensor.commands.put(0x2306, (tlv, tree) -> tlv(1, num(switches.getOrDefault(0x2302, 2), 1)));
    }

    /**
     * While a single atrial measurement runs, an item every 200 ms of the device's ticks: tick (ms), acc, five PPG
     * samples (25 Hz) of a 100 bpm pulse. The radio passes them on every 210 ms of the phone's clock, which is
     * never in step with the device's.
     */
    private void atrialItem(int run, int n) {
        if (run != atrialRun || switches.get(0x2303) != 1) {
            return;
        }
        StringBuilder ppg = new StringBuilder();
        for (int k = 0; k < 5; k++) {
            ppg.append(num(20000 + Math.round(800 * Math.sin(2 * Math.PI * (n * 5 + k) / 15)), 4));
        }
        String item = tlv(3, num(n * 200L, 8)) + tlv(4, "00000000" + num(1000, 2)) + tlv(5, ppg.toString());
        atrialItems++;
        sensor.chip.post(() -> sensor.send("2305" + tlv(0x81, item)));
        radio.postDelayed(() -> atrialItem(run, n + 1), 210);
    }

    /**
     * A 48 s atrial period from t (s): twelve 4 s records of the pulse peaks at the RR (ms) given
     * by beat, in the device's peak-index unit (1.25 ms, counted from 2 s before a record after the first).
     */
    private static byte[] atrialPeriod(int t, IntUnaryOperator beat) {
        ByteBuffer b = le(12 * 264);
        for (int r = 0, at = 400, k = 0; r < 12; r++) {
            int base = r * 264, count = 0;
            b.putLong(base, t + 4 * r).putLong(base + 8, t + 4 * r + 4);
            for (; at < 4000 * (r + 1); at += beat.applyAsInt(k++)) {
                b.putShort(base + 176 + 2 * count++, (short) ((at - 4000 * r + (r == 0 ? 0 : 2000)) * 5 / 4));
            }
            b.put(base + 244, (byte) (r == 0 ? count + 1 : count));
        }
        return b.array();
    }

    /** A PPG group at t (s): ten points of five samples, each with its tick. */
    private static byte[] ppgGroup(int t) {
        ByteBuffer b = le(8 + 10 * 28).putInt(t).putShort((short) 50).putShort((short) 0);
        for (int p = 0; p < 10; p++) {
            b.putLong(p * 200L);
            for (int k = 0; k < 5; k++) {
                b.putInt(20000 + (p * 5 + k) % 15 * 50);
            }
        }
        return b.array();
    }

    private static byte[] file(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[32], 0, 32);
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Atrial history (common-file types 3 peaks, 2 PPG, 4 premature PPG): a regular period at 75
     * bpm from start and an irregular one ten minutes later, whose PPG the premature file holds
     * beside a repeat of the first.
     */
    private void atrialFiles() {
        sensor.files.put(0x03, (b, e) -> file(atrialPeriod(start, k -> 800), atrialPeriod(start + 600, k -> k % 2 == 0 ? 600 : 1000)));
        sensor.files.put(0x02, (b, e) -> file(ppgGroup(start)));
        sensor.files.put(0x04, (b, e) -> file(ppgGroup(start), ppgGroup(start + 600)));
    }

    /** The unite start's type (0x12) holds the real-time type, then the offline one: the real-time half is pushed. */
    private void uniteStart() {
        SensorDevice.Command collect = sensor.commands.get(0x0A0A);
        sensor.commands.put(0x0A0A, (tlv, tree) -> {
            String type = tlv.get(0x12);
            if (type != null && type.length() == 8) {
                tlv.put(0x12, type.substring(0, 4));
            }
            return collect.answer(tlv, tree);
        });
    }

    /**
     * Real-time records (type, length, data): heart rate 33, SpO2 34, RRI 31, ECG 21 (u16 length,
     * fifty samples), PPG 0x87 (u16 length; time 8, channels 9, green samples 11 of a second at 25 Hz).
     */
    private void realtimeRecords() {
        sensor.pushRecords.put(0x20, (t, n) -> tlv(33, num(hr(n), 1)));
        sensor.pushRecords.put(0x40, (t, n) -> tlv(34, HEXUtils.byteToHex(le(6).putInt((int) (t / 1000)).putShort((short) spo2(n)).array())));
        sensor.pushRecords.put(0x100, (t, n) -> {
            ByteBuffer b = le(50).putInt((int) (t / 1000)).putInt(0);
            for (int i = 0; i < 14; i++) {
                b.putShort((short) (60000 / hr(n)));
            }
            return tlv(31, HEXUtils.byteToHex(b.array()));
        });
        sensor.pushRecords.put(0x08, (t, n) -> {
            ByteBuffer b = le(3 + 212).put((byte) 21).putShort((short) 212).putLong(t).putInt(1);
            for (int i = 0; i < 50; i++) {
                b.putFloat(i % 10 * 1000);
            }
            return HEXUtils.byteToHex(b.array());
        });
        sensor.pushRecords.put(0x02, (t, n) -> {
            ByteBuffer b = le(3 + 119).put((byte) 0x87).putShort((short) 119).put((byte) 8).put((byte) 8).putLong(t)
                .put((byte) 9).put((byte) 4).putInt(0x02).put((byte) 11).putShort((short) 100);
            for (int k = 0; k < 25; k++) {
                b.putInt(20000 + k % 5 * 100);
            }
            return HEXUtils.byteToHex(b.array());
        });
    }
}
