/*
 * Drives the motion, custom, device-log, download and upgrade providers of SensorProManager
 * against a SensorDevice with a MotionDevice installed on it. Each test checks what comes back in
 * the callbacks and also what the device objects recorded. Each test starts with connect(), and
 * tearDown removes the state monitor and the bond so the next test gets a fresh sensor. Answers
 * are collected through SensorDeviceJobsTest's Reply, mostly as anonymous subclasses whose
 * initializer makes the call, and await() then polls until a code arrives and requires it to be 0.
 * Tests that depend on SDK timeouts or retry delays advance the Robolectric main looper's clock
 * with idleFor inside the waitFor polls.
 */
package com.huawei.hiresearch.sensorprosdk;

import static android.os.Looper.getMainLooper;
import static com.huawei.hiresearch.sensorprosdk.SensorDeviceJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.huawei.hiresearch.sensorprosdk.SensorDeviceJobsTest.Reply;
import com.huawei.hiresearch.sensorprosdk.datatype.alarm.AlarmClock;
import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.files.FinishCode;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProEcgSceneConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.FitnessDetailData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.Intensity;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.RealTimeWorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.SingleWorkoutSum;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecord;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.provider.CustomProvider;
import com.huawei.hiresearch.sensorprosdk.provider.DeviceProvider;
import com.huawei.hiresearch.sensorprosdk.provider.DownloadProvider;
import com.huawei.hiresearch.sensorprosdk.provider.MotionProvider;
import com.huawei.hiresearch.sensorprosdk.provider.UpgradeProvider;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProOtaCallback;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubdevice.MotionDevice;
import stubdevice.SensorDevice;

/** The motion, custom, device-log, download and upgrade jobs, from the provider calls to the device stand-in and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionJobsTest {
    /**
     * Created anew in every setUp; its device address tells this test's sensor apart in the state
     * reports and is used again by tearDown to remove the bond.
     */
    private SensorDevice sensor;

    /**
     * Returned by MotionDevice.install for this sensor; the tests read what it recorded
     * (workoutSwitch, notice, settings, firmware and firmwareVersion) and the workoutStart time it
     * sets.
     */
    private MotionDevice motion;

    /**
     * Taken from the SensorProManager singleton, so monitors and bonds registered on it outlive a
     * single test unless tearDown removes them.
     */
    private DeviceProvider devices;

    /**
     * Every device info passed to the "test" state monitor, in arrival order; a copy-on-write
     * list, so the test thread can read it while the monitor appends from other threads.
     */
    private final List<SensorProDeviceInfo> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must run first: it grants permissions, turns Bluetooth on, initialises the SDK and sets
        // the authorisation flags that the provider calls below depend on.
        SdkTestAuth.ready();
        devices = SensorProManager.getInstance().getDeviceProvider();
        sensor = new SensorDevice();
        motion = MotionDevice.install(sensor);
    }

    @After
    public void tearDown() {
        // The provider is shared across tests, so the monitor keyed "test" and this sensor's bond
        // are dropped here; the Reply given to removeBTDevice is never awaited.
        devices.removeStateMonitor("test");
        devices.removeBTDevice(new SensorProDeviceInfo(sensor.device), new Reply<>());
    }

    private int lastState() {
        // Returns 0 until a report arrives, so waits on 2 (connected) or 3 (disconnected) stay
        // false until the monitor has actually fired.
        return states.isEmpty() ? 0 : states.get(states.size() - 1).getDeviceConnectState();
    }

    private void connect() {
        devices.registerStateMonitor("test", (code, info) -> states.add(info));
        Reply<String> connect = new Reply<>();
        devices.connectBTDevice(SensorDeviceJobsTest.scan(devices).found.get(0), connect);
        // Polls for the connect callback without idling the main looper, and unlike
        // SensorDeviceJobsTest.connect it does not assert the code here.
        waitFor("connecting", () -> connect.code != null, false);
        // this sensor's state: an earlier test's device may still report itself
        waitFor("connected after the handshake", () -> lastState() == 2
            && sensor.device.getAddress().equals(states.get(states.size() - 1).getDeviceIdentify()));
    }

    /**
     * Looks the field up on the runtime class only (getDeclaredField), so a field declared in a
     * superclass throws NoSuchFieldException; used where the tests check private values directly.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void motionTotalsDetailAndWorkouts() throws Exception {
        connect();
        MotionProvider provider = SensorProManager.getInstance().getMotionProvider();
        assertEquals(4321, new Reply<com.huawei.hiresearch.sensorprosdk.datatype.fitness.TodayMotionDataArray>() {{
            provider.getTodayTotalMotion(this); }}.await().getStep());

        // Start of the window: the device clock is floored to whole minutes and then taken back
        // two hours, e.g. now = 10,000,123 ms gives 166 min, which is 9960 s, and the start is
        // 9960 - 7200 = 2760.
        int start = (int) (sensor.now() / 60000) * 60 - 7200;
        FitnessDetailData detail = new Reply<FitnessDetailData>() {{ provider.getDetailMotionData(start, start + 3600, this); }}.await();
        assertEquals(Arrays.asList(40, 55, 12), Arrays.asList(detail.getSampleList().get(0).getValue(),
            detail.getSampleList().get(1).getValue(), detail.getSampleList().get(2).getValue()));
        // The third sample (index 2) carries the time start + 120, so the samples checked here
        // fall on whole minutes counted from start.
        assertEquals(start + 120L, detail.getSampleList().get(2).getTimeStamp());
        // two status points of the device, then a sleep point a minute through the sleep state of the file
        assertEquals(2 + 5, detail.getStatusList().size());
        assertEquals(Arrays.asList(3, 6), Arrays.asList(detail.getStatusList().get(1).getType(), detail.getStatusList().get(2).getType()));

        // A window of 60 s either side of the workout start set by MotionDevice; exactly one
        // record must fall in it, and its id 7 is used for the statistics query below.
        List<WorkOutRecord> records = new Reply<List<WorkOutRecord>>() {{
            provider.getSingleMotionRecords(motion.workoutStart - 60, motion.workoutStart + 60, this); }}.await();
        assertEquals(1, records.size());
        assertEquals(7, records.get(0).getWorkout_record_id());
        assertEquals(4321, new Reply<com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecordStatistics>() {{
            provider.getSingleMotionStaticMsg(7, this); }}.await().getWorkout_step());
        // The detail of that record arrives as two frames; the heart rate checked is the second
        // point of the second frame.
        List<WorkoutData> frames = new Reply<List<WorkoutData>>() {{ provider.getMotionMsgDetail(records.get(0), this); }}.await();
        assertEquals(2, frames.size());
        assertEquals(95, frames.get(1).getDetailDataList().get(1).getHr());

        Object sum = new Reply<SingleWorkoutSum>() {{ provider.getLastWorkoutSumData(motion.workoutStart - 60, this); }}.await();
        // The fields have no getters used here, so they are read by reflection; the expected
        // average is the integer mean of four rates, (70 + 71 + 90 + 95) / 4 = 326 / 4 = 81, with
        // the remainder dropped.
        assertEquals(Arrays.asList(90, 180, (70 + 71 + 90 + 95) / 4), Arrays.asList(field(sum, "minHeartRate"), field(sum, "maxHeartRate"), field(sum, "avgHeartRate")));
        // A start after the workout still answers with code 0 (await checks that) but with no
        // data, so await returns null.
        assertNull(new Reply<SingleWorkoutSum>() {{ provider.getLastWorkoutSumData(motion.workoutStart + 10, this); }}.await());
    }

    @Test
    public void aDetailSyncWhoseFrameCountIsLostTimesOutAndTheNextIsServed() {
        connect();
        MotionProvider provider = SensorProManager.getInstance().getMotionProvider();
        int start = (int) (sensor.now() / 60000) * 60 - 7200;
        // Swaps the device's handler for command 0x070A for one that returns null; put hands back
        // the handler it replaced, which is kept in count so it can be restored.
        SensorDevice.Command count = sensor.commands.put(0x070A, (tlv, tree) -> null);
        Reply<FitnessDetailData> lost = new Reply<>();
        provider.getDetailMotionData(start, start + 3600, lost);
        // Each poll moves the main looper's clock on by 1 s so the SDK's timeout can fire; only
        // that some code arrived is checked, not its value.
        waitFor("the timeout", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return lost.code != null;
        });
        sensor.commands.put(0x070A, count);
        // With the handler restored, a new sync over the same window must return all three
        // samples, so the timed-out request does not hold up the next one.
        assertEquals(3, new Reply<FitnessDetailData>() {{ provider.getDetailMotionData(start, start + 3600, this); }}.await().getSampleList().size());
    }

    @Test
    public void workoutSwitchNoticeIntensitySedentaryAndAppWorkout() throws Exception {
        connect();
        MotionProvider provider = SensorProManager.getInstance().getMotionProvider();
        // Two switch calls with the same second argument lead to two different recorded values, 1
        // and then 4.
        new Reply<byte[]>() {{ provider.switchMotionStatus(0, 3, this); }}.await();
        assertEquals(1, motion.workoutSwitch);
        new Reply<byte[]>() {{ provider.switchMotionStatus(1, 3, this); }}.await();
        assertEquals(4, motion.workoutSwitch);

        List<RealTimeWorkoutData> live = new CopyOnWriteArrayList<>();
        provider.registerRealtimeCallback((code, data) -> live.add(data));
        // The notice value 2 is recorded by the device, and the device pushes a real-time frame
        // that reaches the callback registered just above.
        provider.noticeRealTimeWorkOut(2);
        waitFor("a real-time workout push", () -> !live.isEmpty());
        assertEquals(2, motion.notice);
        assertEquals(128, live.get(0).getHr());
        assertEquals(600, live.get(0).getDuration());

        // Whole seconds one hour back, not aligned to minutes as in the detail tests.
        int start = (int) (sensor.now() / 1000) - 3600;
        List<Intensity> intensity = new Reply<List<Intensity>>() {{ provider.getSportIntensity(start, start + 1800, this); }}.await();
        assertEquals(2, intensity.size());
        // copyOf trims the array, or pads it with zeros, to its first four values before
        // comparing.
        assertArrayEquals(new int[] {0, 1, 2, 3}, Arrays.copyOf(intensity.get(0).getIntensity(), 4));
        // The second of the two entries starts 900 s after start, so the 1800 s window splits into
        // two 900 s blocks.
        assertEquals(start + 900, intensity.get(1).getStartTimeStamp());
        // The code is read right after the call instead of through await, which would fail on any
        // nonzero code; this only works if the empty window (start == start) is answered within
        // the call, otherwise code is still null and unboxing it throws.
        assertEquals(120003, (int) new Reply<List<Intensity>>() {{ provider.getSportIntensity(start, start, this); }}.code);

        List<?> sedentary = new Reply<List<com.huawei.hiresearch.sensorprosdk.datatype.sedentary.SedentaryData>>() {{
            provider.getSedentary(start, start + 7200, this); }}.await();
        // Timestamps are compared as boxed long values, so the timeStamp field must hold a long;
        // an Integer would not be equal to a Long in this list comparison.
        assertEquals(Arrays.asList((long) start, 1, (long) start + 3600, 0), Arrays.asList(field(sedentary.get(0), "timeStamp"),
            field(sedentary.get(0), "status"), field(sedentary.get(1), "timeStamp"), field(sedentary.get(1), "status")));

        new Reply<byte[]>() {{ provider.configAppWorkOut(5, this); }}.await();
        // The app workout type 5 is stored by the device as the hex string "05" under setting 50.
        assertEquals("05", motion.settings.get(50));
    }

    @Test
    public void customAlarmsSettingsSpo2AndFiles() {
        connect();
        CustomProvider custom = SensorProManager.getInstance().getCustomProvider();
        AlarmClock clock = new AlarmClock();
        clock.setIndex(1);
        clock.setAlarmEnable(true);
        clock.setAlarmClockHour(7);
        clock.setAlarmClockMin(30);
        clock.setAlarmCycle(new int[] {1, 3, 5});
        clock.setAlarmName("walk");
        // One alarm is written and then read back; every field set above, the cycle days included,
        // must survive the round trip.
        new Reply<byte[]>() {{ custom.configAlarmClock(Collections.singletonList(clock), this); }}.await();
        AlarmClock back = new Reply<List<AlarmClock>>() {{ custom.queryAlarmClock(this); }}.await().get(0);
        assertEquals(Arrays.asList(1, true, 7, 30, "walk"), Arrays.asList(back.getIndex(), back.isAlarmEnable(),
            back.getAlarmClockHour(), back.getAlarmClockMin(), back.getAlarmName()));
        assertArrayEquals(new int[] {1, 3, 5}, back.getAlarmCycle());

        new Reply<byte[]>() {{ custom.configSpo2(1, this); }}.await();
        new Reply<byte[]>() {{ custom.startBloodPressureCollectCustomData(60, 30, 120, this); }}.await();
        // Waits until setting 80 exists, the second of the two settings written, before checking
        // both.
        waitFor("both blood-pressure settings", () -> motion.settings.containsKey(80));
        // Upper-cased so the check does not depend on the case of the hex letters; 0x3C is the 60
        // passed to the start call.
        assertEquals("01003C", motion.settings.get(73).toUpperCase());
        // 0x1E and 0x78 are the 30 and 120 given to startBloodPressureCollectCustomData.
        assertEquals("03001E0078", motion.settings.get(80).toUpperCase());
        new Reply<byte[]>() {{ custom.stopBloodPressureCollectCustomData(this); }}.await();
        // Stopping rewrites the same setting with all zeros instead of removing it.
        waitFor("blood pressure off", () -> motion.settings.get(80).equals("0000000000"));
        new Reply<byte[]>() {{ custom.setPowerConsumption(1, this); }}.await();
        // Only the length is checked: 16 hex digits, i.e. 8 bytes.
        assertEquals(16, motion.settings.get(86).length());
        new Reply<byte[]>() {{ custom.clearCustomData(this); }}.await();
        assertEquals("00", motion.settings.get(0x31));
        new Reply<byte[]>() {{ custom.startCollectEcgData(new SensorProEcgSceneConfigure()
            .setScene(SensorProEcgSceneConfigure.Scene.WALK_OUTSIDE), this); }}.await();
        assertEquals("4200", motion.settings.get(1));

        int start = (int) (sensor.now() / 1000) - 3600;
        Spo2RawData spo2 = new Reply<List<Spo2RawData>>() {{ custom.getCustomSpo2Data(start, start + 600, this); }}.await().get(0);
        assertArrayEquals(new int[] {97, 98, 96}, spo2.getSpo2Data());
        assertArrayEquals(new int[] {90, 91, 92}, spo2.getSqiData());
        assertEquals(start, spo2.getStartTimeStamp());

        byte[] content = "custom file content".getBytes();
        // The file handler for 0x30 returns the content only for business 12 and type 3, so
        // getting it back proves both numbers reached the device.
        sensor.files.put(0x30, (business, type) -> business == 12 && type == 3 ? content : new byte[0]);
        assertArrayEquals(content, new Reply<byte[]>() {{ custom.customTransferFile(12, 3, "custom.bin", 0x30, this); }}.await());
    }

    @Test
    public void deviceLogDirectConnectAndReconnect() throws Exception {
        connect();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs");
        // The export writes into the cache directory's "logs" folder and answers with the paths of
        // the files it wrote.
        List<String> logs = new Reply<List<String>>() {{ devices.exportDeviceLog(dir.getPath(), this); }}.await();
        assertEquals(2, logs.size());
        assertTrue(logs.stream().allMatch(name -> new File(name).exists()));
        assertEquals("E 0001 watchdog\n", new String(Files.readAllBytes(new File(dir, "mcu_error.log").toPath())));
        assertEquals("I 0002 boot\nI 0003 collect\n", new String(Files.readAllBytes(new File(dir, "mcu_event.log").toPath())));

        devices.disConnectCurrent();
        waitFor("disconnected", () -> lastState() == 3);
        SensorProDeviceInfo info = new SensorProDeviceInfo(sensor.device);
        Reply<String> direct = new Reply<>();
        // Connects to the device info directly, without a scan; each poll below moves the main
        // looper's clock 10 ms, then the code must be 0 and the state must reach connected.
        devices.directConnectDevice(info, direct);
        waitFor("the direct connection", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            return direct.code != null;
        });
        assertEquals(0, (int) direct.code);
        waitFor("directly connected", () -> lastState() == 2);

        devices.disConnectCurrent();
        waitFor("disconnected again", () -> lastState() == 3);
        // a try that finds Bluetooth off ends that reconnect; once it is on, a new one runs
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The idle right after this runs the first try while Bluetooth is still off.
        devices.startReConnectThread(info, 3);
        shadowOf(getMainLooper()).idle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        devices.startReConnectThread(info, 3);
        // the monitor tries again every 5 s of the main looper's clock
        waitFor("reconnected by the monitor", () -> {
            // Steps of 500 ms, so the 5 s retry interval passes within about ten polls.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return lastState() == 2;
        });
        int before = states.size();
        // After the link drops, first wait for any new report, then keep the clock moving until
        // the SDK has reconnected by itself.
        sensor.drop();
        waitFor("dropped", () -> states.size() > before);
        waitFor("back after the drop", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return lastState() == 2;
        });
    }

    @Test
    public void collectFilesDownloadToTheGivenPath() throws Exception {
        connect();
        DownloadProvider download = DownloadProvider.getInstance();
        // The device lists two collect files; only the first one's name and both lengths are
        // checked.
        List<CollectDataInfo> files = new Reply<List<CollectDataInfo>>() {{ download.readCollectFileInfo(this); }}.await();
        assertEquals(2, files.size());
        assertEquals(Arrays.asList("collect_data0.bin", 400), Arrays.asList(files.get(0).getFileName(), files.get(0).getFileLen()));
        assertEquals(500, files.get(1).getFileLen());

        // Number 2 selects the second listed file, which is written as collect_data1.bin under the
        // given folder.
        new Reply<FinishCode>() {{ download.downloadDataFileByNumber(2, "/motion/collect", this); }}.await();
        // The root folder is a private static field of CommonFileInfoTask, read by reflection; the
        // download path is appended to it.
        Field root = CommonFileInfoTask.class.getDeclaredField("LOG_PATH");
        root.setAccessible(true);
        byte[] written = Files.readAllBytes(new File(root.get(null) + "/motion/collect/collect_data1.bin").toPath());
        assertEquals(500, written.length);
        // Byte i of the file is checked as the low byte of 2 * i: 499 * 2 = 998, whose low byte is
        // 230, which is -26 as a Java byte.
        assertEquals((byte) (499 * 2), written[499]);
    }

    @Test
    public void otaUpgradeSendsTheFirmwareFile() throws Exception {
        connect();
        // A 756-byte little-endian image made of three records, each a 2-byte tag and a 2-byte
        // length followed by that many bytes, so each position jump is 4 plus the length: 136
        // gives 140, 32 gives 36, 48 gives 52.
        ByteBuffer image = ByteBuffer.allocate(756).order(ByteOrder.LITTLE_ENDIAN);
        // The first record holds a 500, a zero, 64 zero bytes and the version text "2.0.1", which
        // the device must end up reporting as its firmware version.
        image.putShort((short) 1).putShort((short) 136).putInt(500).putInt(0).put(new byte[64]).put("2.0.1".getBytes()).position(140);
        image.putShort((short) 2).putShort((short) 32).put("20260101".getBytes()).position(140 + 36);
        image.putShort((short) 5).putShort((short) 48).position(140 + 88);
        image.putShort((short) 0xFF00);
        // After the 0xFF00 marker at offset 228, each remaining byte holds the low byte of its own
        // offset, so the copy the device receives can be compared in full.
        while (image.hasRemaining()) {
            image.put((byte) image.position());
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firmware.bin");
        Files.write(file.toPath(), image.array());

        List<Long> progress = new CopyOnWriteArrayList<>();
        // An array, so the anonymous callback can set it; -1 means the upgrade has not ended, 0
        // means success, and any other value is the error code.
        int[] result = {-1};
        UpgradeProvider.getInstance().begin(RuntimeEnvironment.getApplication(), new SensorProDeviceInfo(sensor.device), file.getPath(),
            new SensorProOtaCallback() {
                public void onError(int errorCode) {
                    result[0] = errorCode;
                }

                public void onSuccess() {
                    result[0] = 0;
                }

                public void onProgress(ReceivePackageInfo info) {
                    progress.add(info.getReceivedFileSize());
                }
            });
        // the upgrade reconnects on the SDK's threads: the clock moves along with the wait, so the
        // device goes on advertising (every 100 ms) until their scan sees it
        waitFor("the upgrade ends", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            return result[0] != -1;
        });
        assertEquals(0, result[0]);
        assertEquals("2.0.1", motion.firmwareVersion);
        assertArrayEquals(image.array(), motion.firmware.toByteArray());
        // The last progress report must count the whole 756-byte file.
        assertEquals(756L, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void otaUpgradeOfADeviceOutOfRangeEndsWithAnError() {
        // A device info that was never scanned or bonded, pointing to a firmware path that does
        // not exist.
        SensorProDeviceInfo absent = new SensorProDeviceInfo();
        absent.setDeviceName("STAG-0000");
        absent.setDeviceIdentify("00:11:22:33:44:55");
        int[] result = {-1};
        UpgradeProvider.getInstance().begin(RuntimeEnvironment.getApplication(), absent, "/none.bin", new SensorProOtaCallback() {
            public void onError(int errorCode) {
                result[0] = errorCode;
            }

            public void onSuccess() {
                result[0] = 0;
            }

            public void onProgress(ReceivePackageInfo info) {
            }
        });
        waitFor("the upgrade ends", () -> {
            // Each poll advances the main looper's clock by 100 ms, so any waiting the upgrade
            // does on that clock can run out and the error can arrive.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return result[0] != -1;
        });
        assertEquals(120005, result[0]);
    }
}
