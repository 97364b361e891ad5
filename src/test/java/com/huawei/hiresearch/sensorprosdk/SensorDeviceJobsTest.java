/*
 * Drives the device jobs the app uses against a SensorDevice: scanning and its errors, connecting
 * and reconnecting, battery and clock, the user profile, real-time collection, queued commands and
 * gait history. It also defines the helpers MotionJobsTest reuses: Reply stores one callback's
 * code and data, Scan records discovery results, waitFor polls a condition and can idle the main
 * looper, and scan() starts a scan and runs its first 300 ms. Tests that need a link call
 * connect() first; setUp readies the SDK and creates a new sensor, and tearDown removes the
 * monitor and this sensor's bond.
 */
package com.huawei.hiresearch.sensorprosdk;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectTaskStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteIMUConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteMAGConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.UserProfileConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData;
import com.huawei.hiresearch.sensorprosdk.devicemgr.HWDeviceMgr;
import com.huawei.hiresearch.sensorprosdk.provider.CustomProvider;
import com.huawei.hiresearch.sensorprosdk.provider.DeviceProvider;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubdevice.SensorDevice;

/** The SDK jobs the app drives, from its provider calls to the device stand-in and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorDeviceJobsTest {
    /**
     * A new sensor for every test; its device and name are what the scan and the state reports
     * must show.
     */
    private SensorDevice sensor;

    private DeviceProvider devices;

    /**
     * Reports from the "test" state monitor, appended from SDK threads and read by the test
     * thread, hence the copy-on-write list.
     */
    private final List<SensorProDeviceInfo> states = new CopyOnWriteArrayList<>();

    /** Records one answer of the SDK. */
    static class Reply<T> implements SensorProTransFileCallback<T> {
        /**
         * Null until the SDK answers; volatile because the SDK's threads write it and the test
         * thread polls it.
         */
        volatile Integer code;

        volatile T data;

        @Override
        public void onResponse(int errorCode, T value) {
            // Data is set before code, so a reader that sees code set also sees the data that came
            // with it.
            data = value;
            code = errorCode;
        }

        @Override
        public void onProgress(Progress progress) {
        }

        /**
         * Waits for the code, fails unless it is 0, and returns the data, which can be null for a
         * successful answer with nothing in it.
         */
        T await() {
            waitFor("an answer", () -> code != null);
            assertEquals(0, (int) code);
            return data;
        }
    }

    static class Scan implements SensorProDeviceDiscoverCallback {
        final List<BluetoothDevice> found = new CopyOnWriteArrayList<>();

        volatile boolean finished;

        /**
         * Stays 0 until onFailure stores the error code.
         */
        volatile int failure;

        public void onDeviceDiscovered(BluetoothDevice device) {
            found.add(device);
        }

        public void onDeviceDiscoveryFinished() {
            finished = true;
        }

        public void onDeviceDiscoveryCanceled() {
        }

        public void onFailure(int errorCode) {
            failure = errorCode;
        }
    }

    static void waitFor(String what, BooleanSupplier done) {
        // The default form also idles the main looper on every poll.
        waitFor(what, done, true);
    }

    /** Waits for other threads; with idleMain, the main looper also runs what is due. */
    static void waitFor(String what, BooleanSupplier done, boolean idleMain) {
        // At most 2000 polls with 10 ms sleeps, so roughly 20 s of real time plus the looper work;
        // a condition that is already true returns without sleeping.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            if (idleMain) {
                shadowOf(getMainLooper()).idle();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the wait end early without
                // notice.
                throw new AssertionError(e);
            }
        }
        // The condition is checked again here, so a condition that becomes true during the last
        // sleep still passes; otherwise `what` is the failure message.
        assertTrue(what, done.getAsBoolean());
    }

    private int lastState() {
        return states.isEmpty() ? 0 : states.get(states.size() - 1).getDeviceConnectState();
    }

    @Before
    public void setUp() throws Exception {
        SdkTestAuth.ready();
        devices = SensorProManager.getInstance().getDeviceProvider();
        sensor = new SensorDevice();
    }

    @After
    public void tearDown() {
        devices.removeStateMonitor("test");
        devices.removeBTDevice(new SensorProDeviceInfo(sensor.device), new Reply<>());
    }

    /** A scan for the band kind, its first 300 ms on the main looper's clock run. */
    static Scan scan(DeviceProvider devices) {
        // Returns while discovery may still run; callers that need the finished flag move the
        // clock on further, as the scan test does.
        Scan scan = new Scan();
        devices.scanDevice(8, scan);
        // Runs the first 300 ms of the main looper's clock so that discovery callbacks posted in
        // that span reach the Scan.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return scan;
    }

    /** As STagBleXService: monitor, scan, connect, connected after the handshake. */
    private void connect() {
        devices.registerStateMonitor("test", (code, info) -> states.add(info));
        Scan scan = scan(devices);
        Reply<String> connect = new Reply<>();
        devices.connectBTDevice(scan.found.get(0), connect);
        // Polls without idling the main looper until the connect callback has a code and at least
        // one state has been reported.
        waitFor("connecting", () -> connect.code != null && !states.isEmpty(), false);
        assertEquals(0, (int) connect.code);
        waitFor("connected after the handshake", () -> lastState() == 2);
    }

    @Test
    public void scanFindsTheSensorAndReportsItsErrors() {
        Scan scan = scan(devices);
        // Ten more seconds of the looper's clock let the scan finish, after which exactly this
        // sensor must have been found.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(sensor.device), scan.found);
        assertEquals(sensor.name, scan.found.get(0).getName());
        assertTrue(scan.finished);

        Scan unsupported = new Scan();
        // Each failure is checked right after its call, so the error is reported within the call
        // itself.
        devices.scanDevices(Arrays.asList("Band-X1"), unsupported);
        assertEquals(120001, unsupported.failure);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_COARSE_LOCATION);
        Scan noLocation = new Scan();
        devices.scanDevice(8, noLocation);
        assertEquals(120006, noLocation.failure);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Scan off = new Scan();
        devices.scanDevice(8, off);
        // Location permission is still denied here, so expecting 120004 means the Bluetooth-off
        // case is reported ahead of the permission case.
        assertEquals(120004, off.failure);
    }

    @Test
    public void connectReportsStatesAndTheDeviceInfo() {
        connect();
        // The first report has state 1; the last one, after the handshake, carries the name,
        // model, version and item type read from the device.
        assertEquals(1, states.get(0).getDeviceConnectState());
        SensorProDeviceInfo info = states.get(states.size() - 1);
        assertEquals(sensor.name, info.getDeviceName());
        assertEquals("STAG-1", info.getDeviceModel());
        assertEquals("1.0.3", info.getVersion());
        assertEquals(8, info.getDeviceItemType());

        int before = states.size();
        sensor.drop();
        // The first report after the drop must be the disconnected state 3, and then the SDK must
        // reconnect without any further call from the test.
        waitFor("a dropped link reports disconnected", () -> states.size() > before && states.get(before).getDeviceConnectState() == 3);
        waitFor("reconnected", () -> lastState() == 2);
        devices.disConnectCurrent();
        waitFor("disconnected", () -> lastState() == 3);
        Reply<String> removed = new Reply<>();
        devices.removeBTDevice(new SensorProDeviceInfo(sensor.device), removed);
        removed.await();
        // After removal, the SDK's list of used devices must have no entry with this sensor's
        // address.
        assertTrue(HWDeviceMgr.getInstance().getUsedDeviceList().stream().noneMatch(d -> d.getDeviceIdentify().equals(sensor.device.getAddress())));
    }

    @Test
    public void batteryAndDeviceTime() {
        connect();
        // After connect, the device clock must be within one second of the system clock.
        assertTrue(Math.abs(sensor.now() - System.currentTimeMillis()) < 1000);
        assertEquals(87, (int) new Reply<Integer>() {{ devices.getBattery(this); }}.await());
        sensor.battery = 42;
        // Changing the sensor's battery value between calls means the second call must reach the
        // device and not reuse the first answer.
        assertEquals(42, (int) new Reply<Integer>() {{ devices.getBattery(this); }}.await());

        long later = System.currentTimeMillis() + 3600_000L;
        new Reply<Integer>() {{ devices.setDeviceTime(later, this); }}.await();
        // The device clock must follow the new time, one hour ahead, within one second.
        assertTrue(Math.abs(sensor.now() - later) < 1000);
    }

    @Test
    public void userProfileReachesTheDevice() {
        connect();
        UserProfileConfig profile = new UserProfileConfig();
        profile.setHeight(135);
        profile.setWeight(45);
        profile.setBirthday(new int[] {2010, 10, 10});
        profile.setGender(1);
        new Reply<byte[]>() {{ SensorProManager.getInstance().getMotionProvider().configUserProfile(profile, this); }}.await();
        assertEquals(135, (int) sensor.profile.get(1));
        assertEquals(45, (int) sensor.profile.get(2));
        // The birthday is packed as the year in the high 16 bits and the month and day in one byte
        // each: 2010 is 0x07DA and 10 is 0x0A, giving 0x07DA0A0A.
        assertEquals(0x07DA0A0A, (int) sensor.profile.get(4));
        assertEquals(1, (int) sensor.profile.get(5));
    }

    @Test
    public void realTimeCollectionDeliversGaitFromPushedFrames() {
        connect();
        SensorProUniteCollectTypeConfigure active = new SensorProUniteCollectTypeConfigure();
        // Data is parsed and not stored, with accelerometer, gyro, magnetometer and gait
        // collection switched on; the offline configuration passed below is left empty.
        active.setStorageFile(false);
        active.setParseData(true);
        active.setRriInterval(10);
        active.setRealtimeMesureTimeOut(10 * 60 * 1000L);
        active.setCollectAcc(true);
        active.setCollectGyro(true);
        active.setCollectMag(true);
        active.setCollectGaitPosture(true);
        active.setCheckWearCollect(true);
        SensorProUniteConfigure together = new SensorProUniteConfigure();
        together.setPpgConfigure(new SensorProUnitePPGConfigure().setFrequency(SensorProUnitePPGConfigure.FrequencyHZ.Frequency_100HZ)
            .setLightType(SensorProUnitePPGConfigure.LightType.THREE_LIGHT_MODE).setPpgChanel(SensorProUnitePPGConfigure.PPGChannel.FULL));
        together.setImuConfigure(new SensorProUniteIMUConfigure().setFrequency(SensorProUniteIMUConfigure.FrequencyHZ.Frequency_100HZ));
        together.setMagConfigure(new SensorProUniteMAGConfigure().setFrequency(SensorProUniteMAGConfigure.FrequencyHZ.Frequency_100HZ));
        SensorProManager sdk = SensorProManager.getInstance();
        new Reply<byte[]>() {{ sdk.getCustomProvider().startNewActiveAndOfflineCustomData(active, new SensorProUniteCollectTypeConfigure(), together, this); }}.await();
        List<FeatureData> features = new CopyOnWriteArrayList<>();
        sdk.getHealthProvider().registerFeatureDataCallback((code, data) -> features.add(data));
        // Frames only come after a keep-alive has been sent; the clock is then moved on 2 s so
        // that the pushed frames are delivered.
        waitFor("keep-alive", () -> sensor.keepAlives > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("two real-time frames", () -> features.size() >= 2);

        FeatureData first = features.get(0);
        GaitPostureData gait = first.getPostureData().getGaitPostureDataArray().getGaitPostureDataList().get(0);
        assertEquals(120f, gait.getStrideLength(), 0f);
        assertEquals(110f, gait.getCadence(), 0f);
        // The first frame carries 5 magnetometer values, 5 accelerometer values and 10 gyro
        // values.
        assertEquals(5, first.getPostureData().getMagDataArray().getMagValueIntArray().length);
        assertEquals(5, first.getSensorData().getAccDataArray().getAccValueArray().length);
        assertEquals(10, first.getSensorData().getGyroDataArray().getGyroValueArray().length);

        CollectTaskStatus status = new Reply<CollectTaskStatus>() {{ sdk.getCustomProvider().readCustomConfigMessage(this); }}.await();
        assertEquals(1, status.getSwitchStatus());
        assertTrue(status.isAccCollecting() && status.isGyroCollecting() && status.isMagCollecting());
        // A PPG configuration was passed, but PPG collection was never switched on in the active
        // configuration, so it must not be reported as collecting.
        assertFalse(status.isPpgCollecting());
        new Reply<byte[]>() {{ sdk.getCustomProvider().stopCollectCustomData(this); }}.await();
        // After stopping, the switch status must read 0 again.
        assertEquals(0, new Reply<CollectTaskStatus>() {{ sdk.getCustomProvider().readCustomConfigMessage(this); }}.await().getSwitchStatus());
    }

    @Test
    public void aStatusReadQueuedBehindTheStartGetsItsOwnReply() {
        connect();
        SensorProUniteCollectTypeConfigure active = new SensorProUniteCollectTypeConfigure();
        active.setStorageFile(false);
        active.setParseData(true);
        active.setRealtimeMesureTimeOut(60 * 1000L);
        active.setCollectAcc(true);
        CustomProvider custom = SensorProManager.getInstance().getCustomProvider();
        Reply<byte[]> started = new Reply<>();
        Reply<CollectTaskStatus> status = new Reply<>();
        // not awaited in between: the read is sent once the start has its reply
        custom.startNewActiveAndOfflineCustomData(active, new SensorProUniteCollectTypeConfigure(), new SensorProUniteConfigure(), started);
        custom.readCustomConfigMessage(status);
        started.await();
        // The status reply must be the read's own reply, showing collection switched on, and not
        // the reply to the start.
        assertEquals(1, status.await().getSwitchStatus());
        new Reply<byte[]>() {{ custom.stopCollectCustomData(this); }}.await();
    }

    @Test
    public void gaitHistoryComesOverTheCommonFileService() {
        connect();
        // Whole seconds one hour before the system clock; the walk is recorded on the sensor from
        // that moment, in milliseconds.
        int start = (int) (System.currentTimeMillis() / 1000) - 3600;
        sensor.recordWalk(start * 1000L, 30);
        List<GaitPostureHistoryData> history = new Reply<List<GaitPostureHistoryData>>() {{
            SensorProManager.getInstance().getHealthProvider().getSTAGHistoryData(start + 5, start + 24, this); }}.await();
        // The range start + 5 to start + 24 includes both ends, which gives 24 - 5 + 1 = 20
        // entries, one per second.
        assertEquals(20, history.size());
        // History timestamps come back in milliseconds, so the first one is (start + 5) * 1000.
        assertEquals((start + 5) * 1000L, history.get(0).getTimeStamp());
        assertEquals(6f, history.get(0).getValidStride(), 0f);
        assertEquals(120f, history.get(19).getStrideLength(), 0f);
    }
}
