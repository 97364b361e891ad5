/*
 * Robolectric tests that drive the SDK's health, motion and custom providers against a simulated
 * sensor and check each result where it lands, either in the callbacks or in the values the
 * simulated device recorded. setUp authorises the SDK, builds the sensor with a HealthDevice
 * installed on it, scans, connects and blocks until the state monitor reports the connection, so
 * every test starts connected, with a query window that opens at the device's start. Most tests go
 * through fetch or call, which hand a Reply to the provider and block on its answer. Wherever the
 * SDK needs time to pass, the Robolectric main looper is advanced by hand.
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
import android.os.SystemClock;

import com.google.gson.Gson;
import com.huawei.hiresearch.sensorprosdk.SensorDeviceJobsTest.Reply;
import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.Respiration.RespirationData;
import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialResult;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialResultInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.audio.AudioData;
import com.huawei.hiresearch.sensorprosdk.datatype.battery.BatteryInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.bloodpressure.BloodPressureInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.DataCollectConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.spo2.RealTimeSpo2Data;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIData;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.HeartRateZone;
import com.huawei.hiresearch.sensorprosdk.datatype.gps.GpsData;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.RRIRawFeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterAvgData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawFeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RriDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.wearable.WearStatus;
import com.huawei.hiresearch.sensorprosdk.provider.CustomProvider;
import com.huawei.hiresearch.sensorprosdk.provider.DeviceProvider;
import com.huawei.hiresearch.sensorprosdk.provider.HealthProvider;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProAtrialResultCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.DataConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.provider.convert.RawOsaDataUtils;
import com.huawei.hiresearch.sensorprosdk.service.callback.AtrialCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SensorProSleepDetailCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepStatusPoint;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.UserProfile;
import com.huawei.hiresearch.sensorprosdk.utils.CycleAtrialDataHelper;
import com.study.apnea.model.bean.algorithm.OsaAppOutputS;
import com.study.heart.model.bean.HeartRateAlgResultBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubdevice.HealthDevice;
import stubdevice.SensorDevice;

/** The health jobs of HealthProvider, from the provider call to the device stand-in and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthJobsTest {
    /**
     * Simulated sensor: tests add command and file handlers to it and read how many collections it
     * is running.
     */
    private SensorDevice sensor;

    /**
     * Device behaviour installed on the sensor; it supplies the data the assertions expect and
     * records the switch values it receives, keyed as in the assertions.
     */
    private HealthDevice device;

    private DeviceProvider devices;

    private HealthProvider health;

    /**
     * The query window used by every history call runs from the device's start time to 3600 after
     * it.
     */
    private int start;

    private int end;

    @Before
    public void setUp() throws Exception {
        SdkTestAuth.ready();
        devices = SensorProManager.getInstance().getDeviceProvider();
        health = SensorProManager.getInstance().getHealthProvider();
        sensor = new SensorDevice();
        device = HealthDevice.install(sensor);
        start = device.start;
        end = start + 3600;
        SensorDeviceJobsTest.Scan scan = SensorDeviceJobsTest.scan(devices);
        Reply<String> connect = new Reply<>();
        List<SensorProDeviceInfo> states = new CopyOnWriteArrayList<>();
        // Registered before connecting so that no state change is missed.
        devices.registerStateMonitor("health", (code, info) -> states.add(info));
        devices.connectBTDevice(scan.found.get(0), connect);
        // Only the newest state is checked, because earlier entries can hold other states on the
        // way to the connected code 2.
        waitFor("connected", () -> !states.isEmpty() && states.get(states.size() - 1).getDeviceConnectState() == 2);
    }

    @After
    public void tearDown() {
        // Tests switch the kind to 1 or 9, so it is put back to 8 for the next test.
        kind(8);
        devices.removeStateMonitor("health");
        // Runs the work already posted to the main looper before the device is removed.
        shadowOf(getMainLooper()).idle();
        devices.removeBTDevice(new SensorProDeviceInfo(sensor.device), new Reply<>());
    }

    /** The device kind the SDK reads from its support list: 8 band (STAG), 1 watch, 9 GT3. */
    private void kind(int itemType) {
        CheckUtils.getSupport(RuntimeEnvironment.getApplication(), sensor.name).setDeviceItemType(itemType);
    }

    private <T> T fetch(BiConsumer<HealthProvider, Reply<T>> call) {
        // A new Reply for each call, so the answers of different calls cannot mix; await blocks
        // until this one is answered.
        Reply<T> reply = new Reply<>();
        call.accept(health, reply);
        return reply.await();
    }

    /** A result type without getters, read as the app's Gson reads it. */
    private static double field(Object value, String name) {
        // Gson reads every number back here as a double, which is why expected values such as 1.0
        // and 90.0 are written as doubles.
        return new Gson().toJsonTree(value).getAsJsonObject().get(name).getAsDouble();
    }

    /**
     * The expected first value is compared with equals after boxing, so its literal type must
     * match the extractor's: 60 for an int getter, 36.5f for a float getter, 1.0 for field.
     */
    private <T> void history(int count, Object first, Function<T, Object> value, BiConsumer<HealthProvider, Reply<List<T>>> call) {
        List<T> result = fetch(call);
        assertEquals(count, result.size());
        assertEquals(first, value.apply(result.get(0)));
    }

    @Test
    public void historyFilesOverTheBandTransfer() {
        // With the default kind 8, each query returns ten records in the window.
        history(10, 60, HrData::getHrValue, (h, r) -> h.getHrDataHistory(start, end, r));
        history(10, 95, Spo2FilterAvgData::getSpo2AVGViewData, (h, r) -> h.getSpo2DataHistory(start, end, r));
        history(10, 95, Spo2FilterAvgData::getSpo2AVGViewData, (h, r) -> h.getSpo2SecondsDataHistory(start, end, r));
        history(10, 1.0, (WearStatus w) -> field(w, "status"), (h, r) -> h.getWearableState(start, end, r));
        history(10, 36.5f, TemperatureData::getMainBoardTemperature, (h, r) -> h.getTemperatureData(start, end, r));
        history(10, 14f, RespirationData::getRespRate, (h, r) -> h.getRespirationData(start, end, r));
        // Latitude is rounded to one decimal before the exact comparison: for example, 31.23 gives
        // 312.3, which rounds to 312 and becomes 31.2.
        history(10, 31.2, (GpsData g) -> Math.round(field(g, "latitude") * 10) / 10.0, (h, r) -> h.getGPSDataTrans(start, end, r));
        history(10, 1000, (RriDataArray a) -> a.getRriData().get(0).getRriValue(), (h, r) -> h.getRriDataHistory(start, end, r));
    }

    @Test
    public void historyFilesOverTheCommonFileService() {
        history(10, 60, RRIRawFeatureData::getCnt, (h, r) -> h.getOsaRriData(start, end, r));
        history(10, 95, (Spo2RawFeatureData d) -> d.getSpo2DataArray()[0], (h, r) -> h.getOsaSpo2Data(start, end, r));
        history(10, 95, (Spo2RawData d) -> d.getSpo2Data()[59], (h, r) -> h.getSpo2SecondsDataCommonTrans(start, end, r));
        history(10, 90.0, (BatteryInfo b) -> field(b, "battery"), (h, r) -> h.getBatteryData(start, end, r));
        // Serves the device's blood pressure content for this file key before the query is made.
        sensor.files.put(0x56, (b, e) -> device.bloodPressure());
        history(10, 118, BloodPressureInfo::getSystolicBP, (h, r) -> h.getBloodPressureData(start, end, r));
        // Kind 1 sends the same queries through the common file service; under it the per-second
        // SpO2 query gives 600 records instead of 10.
        kind(1);
        history(10, 60, HrData::getHrValue, (h, r) -> h.getHrDataHistory(start, end, r));
        history(10, 95, Spo2FilterAvgData::getSpo2AVGViewData, (h, r) -> h.getSpo2DataHistory(start, end, r));
        history(600, 95, Spo2FilterAvgData::getSpo2AVGViewData, (h, r) -> h.getSpo2SecondsDataHistory(start, end, r));
        history(10, 1000, (RriDataArray a) -> a.getRriData().get(0).getRriValue(), (h, r) -> h.getRriDataHistory(start, end, r));
        history(10, 1.0, (WearStatus w) -> field(w, "status"), (h, r) -> h.getWearableState(start, end, r));
        history(10, 640.0, (AudioData a) -> field(a, "size"), (h, r) -> h.getAudioData(start, end, r));
        history(10, 36.5f, TemperatureData::getMainBoardTemperature, (h, r) -> h.getTemperatureData(start, end, r));
        history(10, 14f, RespirationData::getRespRate, (h, r) -> h.getRespirationData(start, end, r));
        // Kind 9 is also checked, on temperature.
        kind(9);
        history(10, 36.5f, TemperatureData::getMainBoardTemperature, (h, r) -> h.getTemperatureData(start, end, r));
    }

    /**
     * Adapts a provider method that takes a SensorProCallback to fetch, which works because the
     * Reply is passed in as that callback.
     */
    private <T> T call(BiConsumer<HealthProvider, SensorProCallback<T>> call) {
        return fetch((h, r) -> call.accept(h, r));
    }

    @Test
    public void sleepHeartRateAndAtrialSwitchesReachTheDevice() {
        // Each call is followed by a check of the value the device recorded under the key it was
        // sent to; notifyAsleep and notifyAwake write 0 and 1 to the same key.
        call(HealthProvider::openScientificSleepSwitch);
        assertEquals(1, (int) device.switches.get(0x0716));
        call(HealthProvider::notifyAsleep);
        assertEquals(0, (int) device.switches.get(0x0718));
        call(HealthProvider::notifyAwake);
        assertEquals(1, (int) device.switches.get(0x0718));
        call(HealthProvider::openHrActualSwitch);
        assertEquals(1, (int) device.switches.get(0x071C));
        call(HealthProvider::openBackgroundAtriaMeasure);
        // The background state is read back as a string: 01 after opening and 02 after closing.
        assertEquals("01", call(HealthProvider::getBackgroundAtriaState));
        call(HealthProvider::closeBackgroundAtrialMeasure);
        assertEquals("02", call(HealthProvider::getBackgroundAtriaState));
        call(HealthProvider::startAtriaMeasureData);
        assertEquals(1, (int) device.switches.get(0x2303));
        call(HealthProvider::stopAtriaMeasureData);
        assertEquals(2, (int) device.switches.get(0x2303));
        HeartRateZone zone = new HeartRateZone();
        zone.setFitnessThreshold(100);
        // The explicit type argument is needed because T cannot be inferred from the lambda; the
        // threshold set on the zone is what the device records.
        this.<byte[]>fetch((h, r) -> SensorProManager.getInstance().getMotionProvider().configHeartRateRange(zone, r));
        assertEquals(100, (int) device.switches.get(0x0721));
    }

    /** Records an atrial measurement. */
    static class Measure implements AtrialCallback {
        /**
         * Fields are written from the SDK's threads and polled by the test, hence the thread-safe
         * list and the volatile fields.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();

        volatile int items;

        volatile boolean stable;

        volatile HeartRateAlgResultBean result;

        volatile Integer error;

        public void onDataChanged(List<AtrialDataInfo> list) {
            // Counts items across batches; the test compares this with how many items the device
            // pushed.
            items += list.size();
        }

        public void onGetResult(HeartRateAlgResultBean value) {
            result = value;
        }

        public void onSignalUnStable() {
            // An unstable signal is stored as error -1 so that the measuring loop stops.
            error = -1;
        }

        public void onSignalProgressChanged(int value) {
            progress.add(value);
        }

        public void onSignalStable() {
            stable = true;
        }

        public void onError(int code, String message) {
            error = code;
        }
    }

    /** A field of the SDK's atrial task: status 1 checks the signal, 2 measures; isOpen while the sensor measures. */
    private Object atrialTask(String name) {
        try {
            // Reads private fields of the SDK's task service by reflection, through the helper in
            // MotionJobsTest; a failed lookup becomes an AssertionError so the test fails at once.
            return MotionJobsTest.field(MotionJobsTest.field(health, "taskService"), name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void atrialMeasurementGivesTheHeartRateOfThePushedPulse() {
        Measure measure = new Measure();
        health.startAtriaWithMeasureData(10, measure);
        // The clock only starts moving once the device has recorded the start value 1.
        waitFor("measuring", () -> device.switches.getOrDefault(0x2303, 0) == 1);
        // The SDK works on its own threads while the test moves the clock: ten items wait for their
        // verdict, the third good one for the measuring phase, and the clock stops when the 10 s
        // measurement ends, until the SDK has closed it (an item after that would be measured too).
        long end = Long.MAX_VALUE;
        // Each round advances the looper clock by 50 ms and then waits for the SDK to catch up.
        while (SystemClock.uptimeMillis() < end && measure.error == null) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Catching up means every pushed item has been seen and, before the signal is stable,
            // one progress report has been made per ten items; after that, the task must have left
            // status 1.
            waitFor("the items", () -> measure.items == device.atrialItems
                && (measure.stable ? (int) atrialTask("status") != 1 : measure.progress.size() == measure.items / 10));
            // end is set only once, at the first round with a stable signal, to 10000 ms of looper
            // time later.
            end = measure.stable && end == Long.MAX_VALUE ? SystemClock.uptimeMillis() + 10000 : end;
        }
        waitFor("the measurement closed", () -> (int) atrialTask("status") != 2);
        waitFor("a result", () -> measure.result != null || measure.error != null);
        assertEquals(null, measure.error);
        // Three progress reports arrive before the signal is stable.
        assertEquals(Arrays.asList(33, 66, 100), measure.progress);
        assertTrue(measure.stable);
        assertEquals(100, measure.result.getAveragehr());
        waitFor("the sensor closed", () -> !(boolean) atrialTask("isOpen"));
        assertEquals(2, (int) device.switches.get(0x2303));
        // Second part: once startAtriaMeasureData is switched on, raw atrial data reaches the
        // notification callback with the PPG samples the device sent.
        List<AtrialDataInfo> pushed = new CopyOnWriteArrayList<>();
        health.registerNotificationAtrialCallback((code, list) -> pushed.addAll(list));
        call(HealthProvider::startAtriaMeasureData);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("an atrial item", () -> !pushed.isEmpty());
        assertEquals(Arrays.asList(20000, 20325, 20595, 20761, 20796), pushed.get(0).getPpg_data_list());
        call(HealthProvider::stopAtriaMeasureData);
    }

    @Test
    public void realTimeMeasurementsReachTheirCallbacks() {
        // Thread-safe lists, because the SDK adds to them from its own threads.
        List<Object> hr = new CopyOnWriteArrayList<>(), rri = new CopyOnWriteArrayList<>(), spo2 = new CopyOnWriteArrayList<>();
        List<EcgInfo> ecg = new CopyOnWriteArrayList<>();
        health.registerNotificationHRCallback((code, data) -> hr.add(data));
        health.registerNotificationRRICallback((code, data) -> rri.add(data));
        health.registerNotificationSpo2Callback((code, data) -> spo2.add(data));
        health.registerNotificationECGCallback((code, data) -> ecg.add(data));
        DataCollectConfigure config = new DataCollectConfigure();
        config.setHrSwitch(true);
        config.setRriSwitch(true);
        config.setSpo2Swich(true);
        // ECG is not enabled in this configuration, so its callback must stay empty.
        config.setMeasureTimeOut(60000);
        this.<byte[]>call((h, r) -> h.startRealtimeMeasureData(config, r));
        // One second of looper time lets the device push its first samples.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("heart rate, RRI and SpO2", () -> !hr.isEmpty() && !rri.isEmpty() && !spo2.isEmpty());
        assertEquals(device.hr(1), ((HrData) hr.get(0)).getHrValue());
        // Element 13 of the RRI array must equal the interval in ms for the device's heart rate in
        // second 1: at 75 bpm, 60000 / 75 = 800.
        assertEquals(60000 / device.hr(1), ((RRIData) rri.get(0)).getRriValue()[13]);
        assertEquals(device.spo2(1), ((RealTimeSpo2Data) spo2.get(0)).getSpo2Value());
        assertTrue(ecg.isEmpty());
        call(HealthProvider::stopMeasureData);
        // collecting back at 0 shows that the stop reached the sensor.
        assertEquals(0, sensor.collecting);
        this.<byte[]>call(HealthProvider::startEcgMeasureData);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("ECG", () -> !ecg.isEmpty());
        assertEquals(9000, ecg.get(0).getEcgData()[9]);
        call(HealthProvider::stopEcgMeasureData);
        assertEquals(0, sensor.collecting);
    }

    @Test
    public void unitePpgReachesTheFeatureCallbackFilteredFromTheEighteenthSecond() {
        kind(1);
        CustomProvider custom = SensorProManager.getInstance().getCustomProvider();
        // Collects PPG only, parsed, so the feature callback receives PPG arrays.
        SensorProUniteCollectTypeConfigure ppg = new SensorProUniteCollectTypeConfigure().setCollectPpg(true);
        ppg.setParseData(true);
        this.<byte[]>call((h, r) -> custom.startActiveAndOfflineCustomData(ppg, new SensorProUniteCollectTypeConfigure(), new SensorProUnitePPGConfigure(), r));
        List<int[]> green = new CopyOnWriteArrayList<>();
        health.registerFeatureDataCallback((code, data) -> green.add(data.getSensorData().getPpgDataArray().getPpgG1Values()));
        // One frame per second of looper time; frames is a per-iteration copy because the lambda
        // needs an effectively final variable.
        for (int second = 1; second <= 18; second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            int frames = second;
            waitFor("a PPG frame", () -> green.size() == frames);
        }
        // the filter waits for 17 frames, then takes each frame (its samples negated) less its mean
        assertNull(green.get(16));
        // Only the first five samples are compared.
        assertArrayEquals(new int[] {200, 100, 0, -100, -200}, Arrays.copyOf(green.get(17), 5));
        this.<byte[]>call((h, r) -> custom.stopCollectCustomData(r));
        assertEquals(0, sensor.collecting);
    }

    /** Records the periods of an atrial history. */
    static class Periods<T> extends Reply<List<T>> implements SensorProAtrialResultCallback<T> {
        /**
         * Progress is ignored; the results arrive through the Reply that this class extends.
         */
        public void onProgress(int status, int current, Progress progress) {
        }
    }

    @Test
    public void atrialHistoryPeriodsAreAnalysed() {
        Periods<AtrialResult> periods = new Periods<>();
        health.getAtrialData(start, end, periods);
        List<AtrialResult> results = periods.await();
        // The window holds two periods: a sinus rhythm period with an average of 75, then a
        // suspected fibrillation period whose PPG data is stamped 600 after start.
        assertEquals(2, results.size());
        assertEquals(75, results.get(0).getAveragehr());
        assertEquals(CycleAtrialDataHelper.RESULT_SINUS_RHYTHM, results.get(0).getHeartHealthType());
        assertEquals(CycleAtrialDataHelper.RESULT_SUSPECTED_ATRIAL_FIBRILLATION, results.get(1).getHeartHealthType());
        assertEquals(start + 600, results.get(1).getPPGData().getTimeStamp());
        Periods<AtrialResultInfo> infos = new Periods<>();
        health.getAtrialInfoData(start, end, infos);
        // The second info entry has type 1.
        assertEquals(1, infos.await().get(1).getType());
    }

    /** Records the progress and the answer of a sleep job. */
    static class Sleep<T> implements SensorProSleepDetailCallback<T> {
        final List<Integer> progress = new CopyOnWriteArrayList<>();

        volatile Integer code;

        volatile T data;

        public void onResponse(int errorCode, T value) {
            // data is set before the volatile code, so once await sees a code, data is already in
            // place.
            data = value;
            code = errorCode;
        }

        public void onProgress(int code, int value) {
            progress.add(value);
        }

        /**
         * Blocks until a response arrives, then requires error code 0.
         */
        T await() {
            waitFor("sleep staged", () -> code != null);
            assertEquals(0, (int) code);
            return data;
        }
    }

    @Test
    public void sleepIsStagedFromTheNightFiles() {
        UserProfile user = new UserProfile();
        // Expected stage sequence of the first sample; it is the same on every route checked
        // below.
        String staged = "4422111224";
        Sleep<SleepAlgDetailData> band = new Sleep<>();
        health.getSleepDetails(user, start, end, band);
        assertEquals(staged, band.await().getSleepAlgSampleDataArray().get(0).getStatus());
        // Staging on the band also leaves the device holding 1 under the key that notifyAwake
        // writes to.
        assertEquals(1, device.switches.get(0x0718).intValue());
        assertEquals(70.0, field(band.data.getSleepAlgStatisticDataArray().get(0), "sleepEfficiency"), 0);
        Sleep<List<SleepStatusPoint>> points = new Sleep<>();
        health.getSleepStatusDetails(user, start, end, points);
        assertEquals(10, points.await().size());
        Sleep<SleepAlgDetailData> deprecated = new Sleep<>();
        health.getSleepDetailsDeprecated(user, start, end, deprecated);
        assertEquals(staged, deprecated.await().getSleepAlgSampleDataArray().get(0).getStatus());
        // Kind 9 stages from the night files; its progress must include 85, and the list is
        // printed if it does not.
        kind(9);
        Sleep<SleepAlgDetailData> files = new Sleep<>();
        health.getSleepDetails(user, start, end, files);
        assertEquals(staged, files.await().getSleepAlgSampleDataArray().get(0).getStatus());
        assertTrue(files.progress.toString(), files.progress.contains(85));
    }

    @Test
    public void sleepApneaRunsOnTheNightsSleepSpo2AndRri() {
        // The apnea analysis of the window finds exactly one desaturation.
        assertEquals(1, this.<OsaAppOutputS>fetch((h, r) -> h.getSleepApnea(start, end, r)).getDesaturationCount());
    }

    @Test
    public void parsersDropAPartialLastRecord() {
        // A 32-byte header, two 5-byte records (a 4-byte little-endian time and a 1-byte value)
        // and 3 bytes too few for a third, 45 bytes in all, from which the parser keeps 2 records.
        byte[] hr = new byte[32 + 5 * 2 + 3];
        ByteBuffer.wrap(hr, 32, 10).order(ByteOrder.LITTLE_ENDIAN).putInt(start).put((byte) 61).putInt(start + 60).put((byte) 62);
        assertEquals(2, DataConvertUtils.getHrData(hr).size());
        // Zeros of 32 + 192 + 100 bytes: the header, one full 192-byte record and a 100-byte
        // partial one that must be dropped.
        byte[] spo2 = Arrays.copyOf(new byte[32], 32 + 192 + 100);
        // Fills the first record: 60 at its start and the timestamp in ms at its offset 184.
        ByteBuffer.wrap(spo2).order(ByteOrder.LITTLE_ENDIAN).putInt(32, 60).putLong(32 + 184, start * 1000L);
        assertEquals(1, RawOsaDataUtils.getOsaSpo2RawData(spo2).size());
    }

    @Test
    public void anErrorTlvAndAnEmptyFileReachTheCaller() {
        // This command key is answered with UNSUPPORTED, and the history call must receive the
        // code that ErrorMsgConvertUtils gives for 100001.
        sensor.commands.put(0x0A01, (tlv, tree) -> SensorDevice.UNSUPPORTED);
        Reply<List<HrData>> refused = new Reply<>();
        health.getHrDataHistory(start, end, refused);
        waitFor("an error", () -> refused.code != null);
        assertEquals(ErrorMsgConvertUtils.convert(100001), (int) refused.code);
        // An empty file for this key yields an answer that carries a code but no data.
        sensor.files.put(0x59, (b, e) -> new byte[0]);
        Reply<List<BatteryInfo>> empty = new Reply<>();
        health.getBatteryData(start, end, empty);
        waitFor("an empty answer", () -> empty.code != null);
        assertEquals(null, empty.data);
    }
}
