/*
 * Bootstraps the SDK: init stores the application context in SensorApplication, starts logging and
 * the device status listener, and creates the single instance on the first call. The constructor
 * first obtains every service singleton, then builds the four providers that the getters return.
 * Until init has run, getInstance returns null; later init calls replace the context and rerun the
 * logging and listener setup, but keep the existing instance and its providers.
 */
package com.huawei.hiresearch.sensorprosdk;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.devicemgr.DeviceStatusMonitor;
import com.huawei.hiresearch.sensorprosdk.provider.CustomProvider;
import com.huawei.hiresearch.sensorprosdk.provider.DeviceProvider;
import com.huawei.hiresearch.sensorprosdk.provider.HealthProvider;
import com.huawei.hiresearch.sensorprosdk.provider.MotionProvider;
import com.huawei.hiresearch.sensorprosdk.service.alarm.AlarmService;
import com.huawei.hiresearch.sensorprosdk.service.atrial.AtrialHeartService;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.service.custom.CustomUniteService;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.service.fitness.FitnessService;
import com.huawei.hiresearch.sensorprosdk.service.heartrate.HeartRateService;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.MaintenanceService;
import com.huawei.hiresearch.sensorprosdk.service.osa.OsaService;
import com.huawei.hiresearch.sensorprosdk.service.ota.OtaService;
import com.huawei.hiresearch.sensorprosdk.service.workout.WorkOutService;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

/** Entry of the SDK: init once with the application, then use the providers. */
public class SensorProManager {
    /**
     * Set once by init and never cleared.
     */
    private static SensorProManager sInstance;

    /**
     * The providers are final and made in the constructor, so each getter returns the same object
     * for the life of the instance.
     */
    private final DeviceProvider mDeviceProvider;

    private final HealthProvider mHealthProvider;

    private final MotionProvider mMotionProvider;

    private final CustomProvider mCustomProvider;

    private SensorProManager() {
        // Each service registers with the dispatcher when made, so all are made before any data.
        DeviceManagerService.getInstance();
        FitnessService.getInstance();
        MaintenanceService.getInstance();
        CustomUniteService.getInstance();
        HeartRateService.getInstance();
        AtrialHeartService.getInstance();
        WorkOutService.getInstance();
        AlarmService.getInstance();
        OsaService.getInstance();
        CommonFileTransService.getInstance();
        OtaService.getInstance();
        mDeviceProvider = new DeviceProvider();
        mHealthProvider = new HealthProvider();
        mMotionProvider = new MotionProvider();
        mCustomProvider = new CustomProvider();
    }

    /** The key is the app's authorisation key; it grants nothing by itself. */
    public static synchronized void init(Context context, String key) {
        // Only the application context is stored, so an activity passed here is not held.
        SensorApplication.setContext(context.getApplicationContext());
        LogUtils.init();
        DeviceStatusMonitor.getListener().init();
        // init is synchronized, so the null check and the creation happen as one step and
        // concurrent first calls build a single instance.
        if (sInstance == null) {
            sInstance = new SensorProManager();
        }
    }

    public static void setDebugLog(boolean open) {
        LogUtils.setOpen(open);
    }

    public static SensorProManager getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return SensorApplication.getContext();
    }

    public DeviceProvider getDeviceProvider() {
        return mDeviceProvider;
    }

    public HealthProvider getHealthProvider() {
        return mHealthProvider;
    }

    public MotionProvider getMotionProvider() {
        return mMotionProvider;
    }

    public CustomProvider getCustomProvider() {
        return mCustomProvider;
    }
}
