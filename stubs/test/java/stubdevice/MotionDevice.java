// Stand-in for the sensor's motion, file, alarm and upgrade services (a device, not rebuilt): commands added to a SensorDevice.
package stubdevice;

import static stubdevice.SensorDevice.OK;
import static stubdevice.SensorDevice.num;
import static stubdevice.SensorDevice.tlv;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the sensor keeps beside gait: today's totals, fitness frames, one workout with its
 * statistics and heart-rate details, alarms, the maintenance files (sleep states, intensity,
 * sedentary, SpO2, logs) served in pushed slices, the collect files, and a firmware image it
 * takes over OTA.
 */
public class MotionDevice {
    public final SensorDevice sensor;

    public int steps = 4321;

    /** The one workout: id, start (s), heart rates of its detail items (one frame per index). */
    public int workoutId = 7;

    public int workoutStart;

    public int[] heartRates = {70, 71, 90, 95};

    /** Last workout switch and notice types the phone sent. */
    public int workoutSwitch = -1;

    public int notice = -1;

    /** Tag of the custom channel (10, 10) -> last value the phone set (alarms kept as their TLV). */
    public final Map<Integer, String> settings = new LinkedHashMap<>();

    public String alarms = "";

    /** Maintenance files of the open transfer, by name. */
    private final Map<String, byte[]> open = new LinkedHashMap<>();

    private int fitnessStart;

    /** The firmware image as received, its size and its version. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    public int firmwareSize;

    public String firmwareVersion;

    private MotionDevice(SensorDevice sensor) {
        this.sensor = sensor;
        workoutStart = (int) (sensor.now() / 1000) - 1800;
    }

    public static MotionDevice install(SensorDevice sensor) {
        MotionDevice device = new MotionDevice(sensor);
        device.fitness();
        device.workout();
        device.custom();
        device.maintenance();
        device.collectFiles();
        device.ota();
        return device;
    }

    static String le(int value, int bytes) {
        return HEXUtils.byteToHex(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()).substring(0, bytes * 2);
    }

    static int number(Map<Integer, String> tlv, int tag) {
        String value = tlv.get(tag);
        return value == null || value.isEmpty() ? 0 : (int) Long.parseLong(value, 16);
    }

    /** Leaves of the first nested TLV (8x) of a request. */
    static Map<Integer, String> inner(TLVFather tree) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (TLV t : tree.tlvfathers.get(0).tlvs) {
            map.put(Integer.parseInt(t.getTag(), 16), t.getValue());
        }
        return map;
    }

    /** Runs after the current answer has gone out, on the device's thread. */
    private static void later(Runnable push) {
        new Handler(Looper.myLooper()).post(push);
    }

    /** Fitness (7): today's totals, sample and status frames of a range, sleep-status notice. */
    private void fitness() {
        sensor.commands.put(0x0703, (tlv, tree) -> tlv(1, num(steps, 2)) + tlv(2, num(180, 2)) + tlv(3, num(3100, 2)));
        sensor.commands.put(0x0718, (tlv, tree) -> OK);
        SensorDevice.Command count = (tlv, tree) -> {
            fitnessStart = number(tlv, 1);
            return tlv(1, "01");
        };
        sensor.commands.put(0x070A, count);
        sensor.commands.put(0x070C, count);
        sensor.commands.put(0x070B, (tlv, tree) -> tlv(2, num(fitnessStart, 4))
            + tlv(3, le(0, 2) + "01" + le(40, 2) + le(60, 2) + "01" + le(55, 2) + le(120, 2) + "02" + le(12, 2)));
        sensor.commands.put(0x070D, (tlv, tree) -> tlv(2, num(fitnessStart, 4)) + tlv(3, le(0, 2) + "01" + le(60, 2) + "03"));
    }

    /** Workout (23): switch, notice (then a real-time push), records, statistics, detail frames. */
    private void workout() {
        sensor.commands.put(0x1701, (tlv, tree) -> {
            workoutSwitch = number(inner(tree), 2);
            return OK;
        });
        sensor.commands.put(0x1712, (tlv, tree) -> {
            notice = number(tlv, 1);
            later(() -> sensor.send("1711" + tlv(0x81, tlv(2, num(600, 4)) + tlv(3, num(128, 1)) + tlv(5, num(steps, 4)))));
            return OK;
        });
        sensor.commands.put(0x1707, (tlv, tree) -> {
            Map<Integer, String> range = inner(tree);
            boolean in = workoutStart >= number(range, 3) && (!range.containsKey(4) || workoutStart <= number(range, 4));
            return tlv(0x81, in ? tlv(0x82, tlv(6, num(workoutId, 2)) + tlv(7, num(heartRates.length / 2, 2))) : "");
        });
        sensor.commands.put(0x1708, (tlv, tree) -> number(inner(tree), 2) != workoutId ? SensorDevice.UNSUPPORTED
            : tlv(0x81, tlv(2, num(workoutId, 2)) + tlv(4, num(workoutStart, 4)) + tlv(5, num(workoutStart + 600, 4))
            + tlv(8, num(steps, 4)) + tlv(0x0C, "5AB4")));
        sensor.commands.put(0x170A, (tlv, tree) -> {
            int index = number(inner(tree), 3);
            String header = num(workoutId, 2) + num(index, 2) + num(workoutStart + index * 300, 4) + "05" + num(2, 2) + "01" + num(1, 2);
            String items = num(heartRates[index * 2], 1) + num(heartRates[index * 2 + 1], 1);
            return tlv(0x81, tlv(4, header) + tlv(5, items));
        });
    }

    /** The custom channel (10, 10) beside collection, and alarms (8). */
    private void custom() {
        SensorDevice.Command collect = sensor.commands.get(0x0A0A);
        sensor.commands.put(0x0A0A, (tlv, tree) -> {
            for (int tag : new int[] {1, 0x31, 50, 52, 53, 72, 73, 80, 86}) {
                if (tlv.containsKey(tag)) {
                    settings.put(tag, tlv.get(tag));
                    return OK;
                }
            }
            return collect.answer(tlv, tree);
        });
        sensor.commands.put(0x0801, (tlv, tree) -> {
            StringBuilder kept = new StringBuilder();
            for (TLVFather clock : tree.tlvfathers.get(0).tlvfathers) {
                StringBuilder fields = new StringBuilder();
                for (TLV t : clock.tlvs) {
                    fields.append(tlv(Integer.parseInt(t.getTag(), 16), t.getValue()));
                }
                kept.append(tlv(0x82, fields.toString()));
            }
            alarms = kept.toString();
            return OK;
        });
        sensor.commands.put(0x0803, (tlv, tree) -> tlv(0x81, alarms));
    }

    /** The maintenance file service (10): list, parameters, information, slices pushed as (10, 5), end. */
    private void maintenance() {
        sensor.commands.put(0x0A01, (tlv, tree) -> {
            open.clear();
            int type = number(tlv, 2);
            files(type, tree.tlvfathers.isEmpty() ? 0 : (int) Long.parseLong(tree.tlvfathers.get(0).tlvs.get(0).getValue(), 16));
            return tlv(1, HEXUtils.stringToHex(String.join(";", open.keySet())));
        });
        sensor.commands.put(0x0A02, (tlv, tree) -> tlv(1, num(200, 2)) + tlv(2, num(400, 2)));
        sensor.commands.put(0x0A03, (tlv, tree) -> {
            byte[] file = open.get(HEXUtils.hexToString(tlv.get(1)));
            return tlv(1, tlv.get(1)) + tlv(2, num(file == null ? 0 : file.length, 4)) + tlv(3, num(0, 4));
        });
        sensor.commands.put(0x0A04, (tlv, tree) -> {
            byte[] file = open.get(HEXUtils.hexToString(tlv.get(1)));
            int offset = number(tlv, 2);
            int end = Math.min(file.length, offset + number(tlv, 3));
            later(() -> {
                for (int at = offset, index = 0; at < end; at += 200, index++) {
                    byte[] chunk = new byte[Math.min(200, end - at)];
                    System.arraycopy(file, at, chunk, 0, chunk.length);
                    sensor.send("0A05" + tlv(1, num(index, 1)) + tlv(2, HEXUtils.byteToHex(chunk)));
                }
            });
            return tlv(2, num(offset, 4));
        });
        sensor.commands.put(0x0A06, (tlv, tree) -> OK);
    }

    /** The files of one type from a start (s): records as the SDK's converters read them. */
    private void files(int type, int begin) {
        ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
        switch (type) {
            case 0:
                open.put("mcu_error.log", "E 0001 watchdog\n".getBytes());
                open.put("mcu_event.log", "I 0002 boot\nI 0003 collect\n".getBytes());
                open.put("other.txt", "not a log".getBytes());
                return;
            case 1:
                b.putInt(begin + 86400 + 60).putInt(begin + 86400 + 300).putShort((short) 1).put((byte) 2).put(new byte[5]);
                open.put("sleep_state.bin", java.util.Arrays.copyOf(b.array(), 16));
                return;
            case 34:
                b.putInt(begin).putInt(0b11_10_01_00).putInt(begin + 900).putInt(0b01);
                open.put("strength_raw_data.bin", java.util.Arrays.copyOf(b.array(), 16));
                return;
            case 52:
                b.putInt(begin).put((byte) 1).putInt(begin + 3600).put((byte) 0);
                open.put("longsit_raw_data.bin", java.util.Arrays.copyOf(b.array(), 10));
                return;
            case 9:
                b.put((byte) 0xAB).put((byte) 0xAB).putShort((short) 996).put((byte) 6).putShort((short) 0).putInt(3)
                    .put(new byte[] {90, 91, 92}).putShort((short) 97).putShort((short) 98).putShort((short) 96)
                    .put(HEXUtils.hexToBytes(le(begin, 4) + "00000000"));
                open.put("osa_raw_data.bin", b.array());
                return;
            default:
        }
    }

    /** The collect files of the common-file service: 99 the table, 100 on the recordings. */
    private void collectFiles() {
        for (int n = 1; n <= 2; n++) {
            int number = n;
            sensor.files.put(99 + n, (begin, end) -> {
                byte[] data = new byte[300 + number * 100];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (i * number);
                }
                return data;
            });
        }
        sensor.files.put(99, (begin, end) -> {
            ByteBuffer b = ByteBuffer.allocate(32 + 3 * 24).order(ByteOrder.LITTLE_ENDIAN);
            b.position(32);
            int now = (int) (sensor.now() / 1000);
            for (int n = 1; n <= 3; n++) {
                b.put(HEXUtils.hexToBytes(n == 3 ? "FFFFFFFF" : "0C090A5A")).putInt(now - 7200 * n).putInt(now - 7200 * n + 3600)
                    .putInt(300 + n * 100).putInt(0).putShort((short) (n - 1)).putShort((short) 1);
            }
            return b.array();
        });
    }

    /** OTA (9): allow, parameters, then data requests pushed as (9, 3) until the image is whole, progress and result. */
    private void ota() {
        sensor.commands.put(0x0901, (tlv, tree) -> {
            firmwareVersion = HEXUtils.hexToString(tlv.get(1));
            firmwareSize = number(tlv, 2);
            firmware.reset();
            return tlv(4, "01");
        });
        sensor.commands.put(0x0902, (tlv, tree) -> tlv(1, "05") + tlv(2, "0A") + tlv(3, num(200, 2)) + tlv(4, "00") + tlv(5, "01"));
        sensor.commands.put(0x0909, (tlv, tree) -> {
            if (number(tlv, 1) == 1) {
                later(this::request);
            }
            return null;
        });
        sensor.commands.put(0x0903, (tlv, tree) -> null);
        sensor.commands.put(0x0906, (tlv, tree) -> null);
        sensor.commands.put(0x0904, (SensorDevice.Raw) (tlv, tree) -> {
            byte[] packet = HEXUtils.hexToBytes(sensor.payload);
            firmware.write(packet, 1, packet.length - 1);
            if (firmware.size() % 400 == 0 || firmware.size() >= firmwareSize) {
                later(this::request);
            }
            return null;
        });
    }

    /** Asks for the next 400 bytes, or reports the whole image and its check. */
    private void request() {
        int at = firmware.size();
        if (at < firmwareSize) {
            sensor.send("0903" + tlv(1, num(at, 4)) + tlv(2, num(Math.min(400, firmwareSize - at), 4)));
            return;
        }
        sensor.send("0905" + tlv(1, num(firmwareSize, 4)) + tlv(2, num(at, 4)));
        sensor.send("0906" + tlv(1, "01"));
    }
}
