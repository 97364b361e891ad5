// Stand-in for the gait sensor (a Bluetooth LE host, not rebuilt): a GATT peer behind Robolectric's Bluetooth shadows that answers the SDK's commands.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceSliceResponse;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.BTDeviceSendCommandUtil;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.btlinklayerwrap.BTDeviceV0ProtocolDataWrap;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The sensor as the SDK sees it over the air: it advertises its name to LE scans, accepts a GATT
 * link, joins the V0 link-layer frames the SDK writes, answers each [service][command][TLV]
 * payload from {@link #commands} and sends the answer back as notifications, one thread like a
 * real peer. It keeps its own state (battery, clock, user profile, collection, gait history) and
 * pushes real-time frames once a second while a collection runs. More commands go into
 * {@link #commands} (key service << 8 | command), more file types into {@link #files}.
 */
public class SensorDevice {
    /** Answers one command: the reply's TLV hex (sent after the same service and command), or null for none. */
    public interface Command {
        String answer(Map<Integer, String> tlv, TLVFather tree);
    }

    /** A command whose payload is not TLV: it reads {@link #payload} and is asked with null maps when the TLV parse fails. */
    public interface Raw extends Command {
    }

    public static final String OK = "7F04000186A0";

    public static final String UNSUPPORTED = "7F04000186A1";

    private static int sCount;

    public final Map<Integer, Command> commands = new TreeMap<>();

    /** File type of the common-file service -> (begin, end seconds) -> file content. */
    public final Map<Integer, BiFunction<Integer, Integer, byte[]>> files = new HashMap<>();

    /** More records of a real-time frame by collect-type bit: (time ms, frame number) -> record hex. */
    public final Map<Integer, BiFunction<Long, Integer, String>> pushRecords = new TreeMap<>();

    public final BluetoothDevice device;

    public final String name;

    public int battery = 87;

    public long clockOffsetMillis;

    public int zoneMinutes;

    /** User profile by tag: 01 height, 02 weight, 03 age, 05 gender, 06 walk step, 07 run step. */
    public final Map<Integer, Integer> profile = new HashMap<>();

    /** Collection: 1 running, 0 stopped; the type bytes of tags 12 and 13; its end on the device clock. */
    public int collecting;

    public int collectType;

    public int collectExtend;

    public long collectUntil;

    public int keepAlives;

    /** Hex of the last command's payload after [service][command]. */
    public volatile String payload;

    public int pushes;

    /** Gait records, 8-byte time (ms) then 67 bytes, the same layout as a real-time gait record. */
    public final List<byte[]> gaitHistory = new ArrayList<>();

    private final BTDeviceV0ProtocolDataWrap link = new BTDeviceV0ProtocolDataWrap(null, BTDeviceSendCommandUtil.MAX_FRAME_SIZE);

    private final ByteArrayOutputStream slices = new ByteArrayOutputStream();

    private final Handler radio = new Handler(Looper.getMainLooper());

    final Handler chip;

    private final Map<Integer, byte[]> openFiles = new HashMap<>();

    private volatile BluetoothGatt gatt;

    private BluetoothGattCallback host;

    private BluetoothGattCharacteristic notify;

    public SensorDevice() {
        HandlerThread thread = new HandlerThread("sensor-device");
        thread.start();
        chip = new Handler(thread.getLooper());
        String address = String.format("C0:FF:EE:00:00:%02X", ++sCount);
        name = "STAG-" + address.substring(12).replace(":", "");
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        deviceCommands();
        collectCommands();
        fileCommands();
        advertise();
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** Advertises every 100 ms to the phone's running LE scans until a link is up. */
    private void advertise() {
        radio.postDelayed(() -> {
            if (gatt != null) {
                return;
            }
            byte[] record = HEXUtils.hexToBytes(num(name.length() + 1, 1) + "09" + HEXUtils.stringToHex(name));
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -60, record);
            }
            advertise();
        }, 100);
    }

    /** Takes the new GATT link: offers the service, and sees the SDK's callbacks arrive on the device's thread. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(BTDeviceSendCommandUtil.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BTDeviceSendCommandUtil.WRITE_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(BTDeviceSendCommandUtil.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BTDeviceSendCommandUtil.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback phone = shadow.getGattCallback();
        host = phone;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // the link is gone as soon as disconnect returns: the device advertises again from then on
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    lost();
                }
                chip.post(() -> phone.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                chip.post(() -> phone.onServicesDiscovered(g, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue().clone();
                chip.post(() -> {
                    phone.onCharacteristicWrite(g, c, status);
                    if (g == gatt) {
                        receive(frame);
                    }
                });
            }
        });
        gatt = newGatt;
        // The link comes up a moment later, once connectGatt has returned to its caller.
        radio.post(() -> chip.post(() -> shadow.notifyConnection(device.getAddress())));
    }

    /** The link drops from the device's side (out of range, power). */
    public void drop() {
        chip.post(() -> {
            if (gatt != null) {
                ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(device.getAddress());
            }
        });
    }

    private void lost() {
        gatt = null;
        collecting = 0;
        slices.reset();
        radio.post(this::advertise);
    }

    private void receive(byte[] frame) {
        List<BTDeviceSliceResponse> parsed = link.parseResponsePacket(frame.length, frame);
        if (parsed == null) {
            return;
        }
        BTDeviceSliceResponse slice = parsed.get(0);
        slices.write(slice.data, 0, slice.data.length);
        if (!slice.receivedAll) {
            return;
        }
        byte[] all = slices.toByteArray();
        slices.reset();
        int length = slice.sliced ? Math.min(slice.totalLength, all.length) : all.length;
        String hex = HEXUtils.byteToHex(all).substring(0, length * 2);
        int key = Integer.parseInt(hex.substring(0, 4), 16);
        Command command = commands.get(key);
        payload = hex.substring(4);
        String answer;
        try {
            TLVFather tree = TLVUtils.builderTlvList(hex.substring(4));
            Map<Integer, String> tlv = new HashMap<>();
            for (TLV t : tree.tlvs) {
                tlv.put(Integer.parseInt(t.getTag(), 16), t.getValue());
            }
            answer = command == null ? UNSUPPORTED : command.answer(tlv, tree);
        } catch (Exception e) {
            answer = command instanceof Raw ? command.answer(null, null) : UNSUPPORTED;
        }
        if (answer != null) {
            // a radio link is never instant: the answer leaves two milliseconds later (the SDK keys
            // the callbacks that wait for answers by the millisecond of the request)
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(hex.substring(0, 4) + answer);
        }
    }

    /** Sends one payload ([service][command]...) as notifications of the V0 link layer. */
    public void send(String payloadHex) {
        byte[] payload = HEXUtils.hexToBytes(payloadHex);
        if (gatt == null) {
            return;
        }
        for (byte[] frame : link.wrapCommandPackets(payload.length, payload)) {
            notify.setValue(frame);
            host.onCharacteristicChanged(gatt, notify, frame);
        }
    }

    public static String tlv(int tag, String valueHex) {
        return HEXUtils.intToHex(tag) + HEXUtils.getTotalLengthHex(valueHex.length() / 2) + valueHex;
    }

    public static String num(long value, int bytes) {
        return String.format("%0" + bytes * 2 + "x", value);
    }

    private static int number(Map<Integer, String> tlv, int tag) {
        String value = tlv.get(tag);
        return value == null || value.isEmpty() ? 0 : (int) Long.parseLong(value, 16);
    }

    /** Device management (1) and the profile of fitness (7): handshake, battery, time. */
    private void deviceCommands() {
        commands.put(0x0107, (tlv, tree) -> tlv(2, HEXUtils.stringToHex("STAG-1")) + tlv(3, HEXUtils.stringToHex("1.0.3"))
            + tlv(7, HEXUtils.stringToHex(device.getAddress())) + tlv(9, "08"));
        commands.put(0x0105, (tlv, tree) -> {
            clockOffsetMillis = number(tlv, 1) * 1000L - System.currentTimeMillis();
            zoneMinutes = (short) number(tlv, 2);
            return OK;
        });
        commands.put(0x0102, (tlv, tree) -> {
            StringBuilder ids = new StringBuilder();
            for (int key : commands.keySet()) {
                if (ids.length() < 2 || !ids.substring(ids.length() - 2).equals(num(key >> 8, 1))) {
                    ids.append(num(key >> 8, 1));
                }
            }
            return tlv(1, ids.toString());
        });
        commands.put(0x0103, (tlv, tree) -> {
            StringBuilder reply = new StringBuilder();
            for (byte service : HEXUtils.hexToBytes(tlv.get(1))) {
                StringBuilder ids = new StringBuilder();
                for (int key : commands.keySet()) {
                    if (key >> 8 == (service & 0xFF)) {
                        ids.append(num(key & 0xFF, 1));
                    }
                }
                reply.append(tlv(0x81, tlv(2, num(service & 0xFF, 1)) + tlv(3, ids.toString())));
            }
            return reply.toString();
        });
        commands.put(0x0108, (tlv, tree) -> tlv(1, num(battery, 1)));
        commands.put(0x0702, (tlv, tree) -> {
            for (Map.Entry<Integer, String> entry : tlv.entrySet()) {
                profile.put(entry.getKey(), number(tlv, entry.getKey()));
            }
            return OK;
        });
    }

    /** The custom-data channel of maintenance (10, command 10): start, stop, read config, keep-alive. */
    private void collectCommands() {
        commands.put(0x0A0A, (tlv, tree) -> {
            if (tlv.containsKey(0x30)) {
                int bits = collectType & 0x0F | (collectType & 0xE0) >> 1 | (collectType & 0x100) >> 1 | (collectType & 0x8000) >> 7;
                return tlv(1, num(collecting, 1)) + tlv(2, num(bits, 2));
            }
            if (tlv.containsKey(0x11)) {
                collecting = number(tlv, 0x11) == 0 ? 0 : 1;
                if (collecting == 1) {
                    collectType = number(tlv, 0x12);
                    collectExtend = number(tlv, 0x13) & 0xFF;
                    collectUntil = now() + (tlv.containsKey(0x36) ? number(tlv, 0x36) : 600000);
                    radio.postDelayed(this::tick, 1000);
                }
                return OK;
            }
            if (tlv.containsKey(0x36)) {
                chip.post(() -> keepAlives++);
                return OK;
            }
            return UNSUPPORTED;
        });
    }

    private void tick() {
        if (collecting == 1 && gatt != null && now() < collectUntil) {
            chip.post(this::push);
            radio.postDelayed(this::tick, 1000);
        }
    }

    private static String u16(int value) {
        return HEXUtils.byteToHex(le(2).putShort((short) value).array());
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** One real-time frame (10, 9): header 01 len seq, then a record per collected sensor. */
    private void push() {
        long time = now();
        int n = ++pushes;
        StringBuilder records = new StringBuilder();
        if ((collectType & 0x01) != 0) {
            ByteBuffer acc = le(5 * 6);
            for (int i = 0; i < 5; i++) {
                acc.putShort((short) (n * 10 + i)).putShort((short) -i).putShort((short) 980);
            }
            String inner = tlv(2, HEXUtils.byteToHex(le(8).putLong(time).array())) + "05" + u16(30) + HEXUtils.byteToHex(acc.array());
            records.append("81").append(u16(inner.length() / 2)).append(inner);
        }
        if ((collectType & 0x04) != 0) {
            ByteBuffer gyro = le(70).putShort((short) 10).putLong(time);
            for (int i = 0; i < 30; i++) {
                gyro.putShort((short) (i - n));
            }
            records.append(tlv(0x10, HEXUtils.byteToHex(gyro.array())));
        }
        if ((collectType & 0x8000) != 0) {
            ByteBuffer mag = le(8 + 5 * 6).putLong(time);
            for (int i = 0; i < 5; i++) {
                mag.putShort((short) 210).putShort((short) (-35 - i)).putShort((short) 410);
            }
            records.append(tlv(0x41, HEXUtils.byteToHex(mag.array())));
        }
        if ((collectExtend & 0x02) != 0) {
            byte[] gait = gait(time, n);
            gaitHistory.add(gait);
            records.append(tlv(0x43, HEXUtils.byteToHex(gait)));
        }
        for (Map.Entry<Integer, BiFunction<Long, Integer, String>> record : pushRecords.entrySet()) {
            if ((collectType & record.getKey()) != 0) {
                records.append(record.getValue().apply(time, n));
            }
        }
        String value = HEXUtils.byteToHex(le(4).putInt(n).array()) + records;
        send("0A09" + tlv(1, value));
    }

    /** A gait record of a walk at the profile's step length, 110 steps a minute. */
    public byte[] gait(long time, int strides) {
        int step = profile.containsKey(6) && profile.get(6) > 0 ? profile.get(6) : 60;
        int cadence = 110;
        int strideMs = 120000 / cadence;
        ByteBuffer b = le(75).putLong(time).put((byte) 1);
        for (int value : new int[] {strides, step * cadence / 60, cadence, step * 2, strideMs * 6 / 10, strideMs * 4 / 10,
            strideMs / 10, 0, 15, 60, 3, 5, 2, 20, 15, 25}) {
            b.putShort((short) value);
        }
        for (int g = 2; g <= 10; g += 2) {
            b.putInt(strides * 10 / g).putShort((short) (strides / g));
        }
        return b.putShort((short) 30).putShort((short) (strideMs * 3 / 10)).array();
    }

    /** The child walked: one gait record a second from startMillis. */
    public void recordWalk(long startMillis, int seconds) {
        for (int i = 0; i < seconds; i++) {
            gaitHistory.add(gait(startMillis + i * 1000L, i + 1));
        }
    }

    /** The common-file service (0x2C): file info, parameters, data requests, verify. */
    private void fileCommands() {
        files.put(0x56, (begin, end) -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteBuffer head = le(32).putInt(begin).putInt(end);
            out.write(head.array(), 0, 32);
            for (byte[] record : gaitHistory) {
                long time = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).getLong() / 1000;
                if (time >= (begin & 0xFFFFFFFFL) && time <= (end & 0xFFFFFFFFL)) {
                    out.write(record, 0, record.length);
                }
            }
            return out.toByteArray();
        });
        commands.put(0x2C01, (tlv, tree) -> {
            BiFunction<Integer, Integer, byte[]> file = files.get(number(tlv, 2));
            byte[] content = file == null ? new byte[0] : file.apply(number(tlv, 5), number(tlv, 6));
            int id = openFiles.size() + 1;
            openFiles.put(id, content);
            return tlv(1, tlv.get(1)) + tlv(2, tlv.get(2)) + tlv(3, num(id, 1)) + tlv(4, num(content.length, 4));
        });
        commands.put(0x2C03, (tlv, tree) -> tlv(1, tlv.get(1)) + tlv(2, "1E") + tlv(3, num(200, 2)) + tlv(4, num(400, 2)) + tlv(5, "00"));
        commands.put(0x2C04, (tlv, tree) -> {
            int id = number(tlv, 1);
            byte[] content = openFiles.get(id);
            int offset = number(tlv, 2);
            int end = Math.min(content.length, offset + number(tlv, 3));
            for (int at = offset, index = 0; at < end; at += 200, index++) {
                byte[] chunk = new byte[Math.min(200, end - at)];
                System.arraycopy(content, at, chunk, 0, chunk.length);
                send("2C05" + num(id, 1) + HEXUtils.byteToHex(le(4).putInt(at).array()) + num(index, 1) + HEXUtils.byteToHex(chunk));
            }
            return null;
        });
        commands.put(0x2C06, (tlv, tree) -> openFiles.remove(number(tlv, 1)) == null ? UNSUPPORTED : OK);
    }
}
