/*
 * Runs a foreground service that scans for and connects to a Bluetooth sensor through
 * SensorProManager, and publishes scan, connection, battery and gait results through the
 * companion's LiveData fields, which screens observe without binding. Callers use the companion's
 * start functions, which send an "operateAction" extra that onStartCommand dispatches to scanning,
 * connecting or disconnecting. Connection progress arrives through a registered state monitor
 * whose handlers set mainStagDevice and start or cancel the timeout and mode check jobs. On
 * success they start collection, store gait samples in the Room table and schedule periodic upload
 * work. On disconnect or failure they remove the monitor and stop the service, and a disconnect
 * first tries to upload unsent rows.
 */
package com.zenvolix.jingge.module.device

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import androidx.work.WorkManager

import com.zenvolix.jingge.App
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.entity.TrainEntity
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.postRequest
import com.zenvolix.jingge.room.TrainDatabase
import com.zenvolix.jingge.tools.safeCancel
import com.zenvolix.jingge.worker.ReportDataUploadWorker
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteIMUConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteMAGConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.UserProfileConfig
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureDataArray
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.LogKit

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import rxhttp.toParser
import rxhttp.tryAwait

/**
 * Holds only per-instance job and listener handles; everything screens read lives in the companion
 * object, so it outlives any single service instance.
 */
class STagBleXService : LifecycleService() {


    /**
     * Pending two-minute connect timeout; it is replaced each time startConnectTimeoutCheckJob
     * runs and cancelled on success, disconnect or failure.
     */
    private var connectTimeoutCheckJob: Job? = null
    /**
     * Delayed check launched after a successful connection and cancelled on disconnect or failure.
     */
    private var modeCheckJob: Job? = null
    /**
     * Kept so onDestroy can unregister the same listener instance from the app's Bluetooth client.
     */
    private var bluetoothStateListener: BluetoothStateListener? = null

    override fun onCreate() {
        super.onCreate()

        // Notification channels need API 26. The companion uses startForegroundService on the same
        // versions, which requires this startForeground call; older versions run without a
        // foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "STag service",
                "Bluetooth runtime service",
                NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(channel)
            val builder = Notification.Builder(this, channel.id).apply {
                setContentTitle(getString(R.string.data_syncing_service))
                setContentText(getString(R.string.bt_data_service_is_running))
                setWhen(System.currentTimeMillis())
                setSmallIcon(R.mipmap.ic_app_logo)
                setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources, R.mipmap.ic_app_logo
                    )
                )
            }
            startForeground(1, builder.build())
        }

        (CommonApp.obtain() as App).bluetoothClient.registerBluetoothStateListener(object :
            BluetoothStateListener() {
            override fun onBluetoothStateChanged(openOrClosed: Boolean) {
                // Only the adapter being switched off is reported; switching it back on leaves
                // liveConnectState unchanged.
                if (!openOrClosed) {
                    liveConnectState.postValue(CONNECT_DIS)
                }
            }

        }.also { bluetoothStateListener = it })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra gives null or -1, which matches no branch, so the call
        // does nothing.
        when (intent?.getIntExtra("operateAction", -1)) {
            OPERATE_START_SCAN -> {
                startScan()
            }
            OPERATE_START_CONNECT -> {
                // The device is the one startConnectBleDevice put under "arg1"; if it is absent,
                // nothing happens.
                intent?.getParcelableExtra<BluetoothDevice>("arg1")
                    ?.let {
                        startConnect(it)
                    }
            }
            OPERATE_START_DISCONNECT -> {

                // With no known connected device, only the SDK's current connection is dropped;
                // otherwise the stored device is removed from the SDK.
                if (mainStagDevice == null) {
                    SensorProManager.getInstance().deviceProvider.disConnectCurrent()
                } else {
                    SensorProManager.getInstance().deviceProvider.removeBTDevice(SensorProDeviceInfo(mainStagDevice)) { code, msg ->
                        LogKit.d(javaClass.simpleName, "removeBTDevice: code=$code msg=$msg")
                    }
                }

            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Reports progress through liveScanState: SCAN_ING at the start, and SCAN_FINISH whether
     * discovery ends, is cancelled or fails.
     */
    private fun startScan() {
        liveScanState.postValue(SCAN_ING)
        // Cleared first so that observers reading the list after SCAN_FINISH see only this scan's
        // devices.
        bleDeviceScanResultList.clear()
        SensorProManager.getInstance().deviceProvider.scanDevice(
            8,
            object : SensorProDeviceDiscoverCallback {
                override fun onDeviceDiscovered(device: BluetoothDevice?) {
                    // Devices without a name or address are skipped, and a device seen again is
                    // skipped by address, so the list holds each address once.
                    if (device == null || device.name == null || device.address == null) return
                    if (bleDeviceScanResultList.any { device.address == it.address }) return
                    bleDeviceScanResultList.add(device)
                }

                override fun onDeviceDiscoveryFinished() {
                    liveScanState.postValue(SCAN_FINISH)
                }

                override fun onDeviceDiscoveryCanceled() {
                    liveScanState.postValue(SCAN_FINISH)
                }

                override fun onFailure(errorCode: Int) {
                    liveScanState.postValue(SCAN_FINISH)
                }
            }
        )
    }

    /**
     * Registers the state monitor before the connect call, so the monitor is in place for the
     * first state report.
     */
    private fun startConnect(bluetoothDevice: BluetoothDevice) {
        liveConnectState.postValue(CONNECT_ING)
        setDeviceStateMonitor(bluetoothDevice)
        SensorProManager.getInstance().deviceProvider.connectBTDevice(bluetoothDevice) { code, msg ->
            LogKit.d(javaClass.simpleName, "connectBTDevice: code = $code msg = $msg")
            // Only a 0 code from the connect request starts the two-minute timeout here; with any
            // other code, liveConnectState stays at CONNECT_ING unless the monitor reports a new
            // state.
            if (code == 0) {
                startConnectTimeoutCheckJob()
            }
        }
    }

    private fun setDeviceStateMonitor(bluetoothDevice: BluetoothDevice) {
        // Registered under STATE_MONITOR_SERVICE_ID. Each handler below first runs its lambda,
        // which posts the matching liveConnectState value, and then updates mainStagDevice and the
        // jobs.
        SensorProManager.getInstance().deviceProvider.registerStateMonitor(STATE_MONITOR_SERVICE_ID) { code, info ->
            LogKit.d(javaClass.simpleName, "stateMonitor: $info")
            // 1 connecting, 2 connected, 3 disconnected, 4 connect failed
            when (info.deviceConnectState) {
                1 -> {
                    onConnecting { liveConnectState.postValue(CONNECT_ING) }
                }
                2 -> {
                    onConnectSuccess(bluetoothDevice) { liveConnectState.postValue(CONNECT_SUCCESS) }
                }
                4 -> {
                    onConnectFail { liveConnectState.postValue(CONNECT_FAIL) }
                }
                3 -> {
                    onDisconnect { liveConnectState.postValue(CONNECT_DIS) }
                }
                else -> {
                    //noop;
                }
            }

        }
    }

    /**
     * A connecting report clears mainStagDevice and restarts the timeout, so the two minutes
     * always count from the latest connecting report.
     */
    private fun onConnecting(liveDataPost: () -> Unit) {
        liveDataPost.invoke()
        mainStagDevice = null
        startConnectTimeoutCheckJob()
    }

    /**
     * Stores the device and cancels the timeout at once. The SDK setup is posted to the main
     * looper: user profile, battery read, collection start, gait subscription, mode check and
     * upload work.
     */
    private fun onConnectSuccess(bluetoothDevice: BluetoothDevice, liveDataPost: () -> Unit) {
        liveDataPost.invoke()
        mainStagDevice = bluetoothDevice
        connectTimeoutCheckJob.safeCancel()
        Handler(mainLooper).post {

            SensorProManager.getInstance().motionProvider.configUserProfile(userProfileConfig) { code, msg ->
                LogKit.d(
                    javaClass.simpleName,
                    "configUserProfile: code = $code msg = $msg"
                )
            }

            SensorProManager.getInstance().deviceProvider.getBattery { code, battery ->
                LogKit.d(javaClass.simpleName, "getBattery: code = $code battery = $battery")
                if (code == 0) {
                    liveBattery.postValue(battery)
                }
            }

            // Active collection gets setActiveConfig with isOfflineMode false, so no file is
            // stored; the offline configuration is left at its defaults.
            val activeConfig = setActiveConfig(SensorProUniteCollectTypeConfigure(), false)
            val offLineConfig = SensorProUniteCollectTypeConfigure()
            val togetherConfig = setTogetherConfig(SensorProUniteConfigure())
            SensorProManager.getInstance().customProvider.startNewActiveAndOfflineCustomData(
                activeConfig, offLineConfig, togetherConfig
            ) { code, msg ->
                LogKit.d(javaClass.simpleName, "start realtime collect: code = $code msg = $msg")
            }
            // Callbacks without posture gait data are ignored. Otherwise the whole array goes to
            // liveGaitData, and only its first entry is stored, stamped with the array's
            // timeStamp.
            SensorProManager.getInstance().healthProvider.registerFeatureDataCallback { code, data ->
                data.postureData?.gaitPostureDataArray?.let { gaitPostureDataArray ->
                    LogKit.v(javaClass.simpleName, JsonKit.parseToJson(gaitPostureDataArray))
                    liveGaitData.postValue(gaitPostureDataArray)
                    gaitPostureDataArray.gaitPostureDataList.firstOrNull()?.let { first ->
                        rxLifeScope.launch {
                            // The stored recordTime is what onDisconnect compares with
                            // UserMMKV.latestUploadTime when it picks rows to upload.
                            TrainDatabase.db.TrainDao().insertAll(
                                first.toTrainEntity(gaitPostureDataArray.timeStamp)
                            )
                        }
                    }
                }
            }
            startModeCheckJob()
            // Work tagged ReportDataUploadWorker.TAG is cancelled before periodicUpload is
            // enqueued, so earlier work with that tag does not run alongside the new request after
            // a reconnect.
            WorkManager.getInstance(CommonApp.obtain()).cancelAllWorkByTag(ReportDataUploadWorker.TAG)
            WorkManager.getInstance(CommonApp.obtain()).enqueue(ReportDataUploadWorker.periodicUpload)
        }
    }

    /**
     * Stops both jobs and the state monitor, then uploads unsent rows in a coroutine; every path
     * of that coroutine ends with stopSelf.
     */
    private fun onDisconnect(liveDataPost: () -> Unit) {
        liveDataPost.invoke()
        mainStagDevice = null
        connectTimeoutCheckJob.safeCancel()
        modeCheckJob.safeCancel()
        SensorProManager.getInstance().deviceProvider.removeStateMonitor(STATE_MONITOR_SERVICE_ID)
        // Launched in the service's lifecycle scope, so stopSelf comes last on each path, after
        // the database and network work has finished.
        rxLifeScope.launch {
            //上传剩余数据
            val dao = TrainDatabase.db.TrainDao()
            // Only records newer than UserMMKV.latestUploadTime are uploaded on disconnect.
            val newList = dao.queryAll().filter {
                // The comparison is strict: with latestUploadTime at 1000, rows stamped 999 and
                // 1000 are skipped and a row stamped 1001 is sent.
                it.recordTime > UserMMKV.latestUploadTime
            }
            // With nothing to upload the coroutine stops the service and returns here, without
            // deleting rows.
            if (newList.isEmpty()) {
                LogKit.d(javaClass.simpleName, "disconnect: newList is empty")
                stopSelf()
                return@launch
            }
            // cancelLimitCheck is sent as true only here, not in the mode check's upload.
            postRequest("https://api.gait-service.example:9013/gait/report/upload",
                hashMapOf(
                    "userId" to UserMMKV.originUser?.id,
                    "inspectorId" to UserMMKV.mainSubject?.id,
                    "measureDataList" to newList,
                    "cancelLimitCheck" to true
                )
            ).toParser(object :
                ResultBodyParser<Any?>() {}).tryAwait {
                // tryAwait runs this block when the request fails and then yields null. The run
                // block below handles any null result by stopping the service and keeping the rows
                // in the table.
                LogKit.d(javaClass.simpleName, "upload record after disconnect：${it.message}")
            } ?: run {
                stopSelf()
                return@launch
            }
            LogKit.d(javaClass.simpleName, "upload record after disconnect：success")
            // Rows are deleted only after a successful upload, and deleteAll removes every row,
            // including those older than latestUploadTime that were not sent.
            TrainDatabase.db.TrainDao().deleteAll()
            stopSelf()
        }
    }

    /**
     * Unlike onDisconnect, this keeps mainStagDevice until removeBTDevice reports code 0, and it
     * runs the teardown and stopSelf on the main looper.
     */
    private fun onConnectFail(liveDataPost: () -> Unit) {
        liveDataPost.invoke()
        connectTimeoutCheckJob.safeCancel()
        modeCheckJob.safeCancel()
        Handler(mainLooper).post {
            SensorProManager.getInstance().deviceProvider.removeStateMonitor(STATE_MONITOR_SERVICE_ID)
            if (mainStagDevice == null) {
                SensorProManager.getInstance().deviceProvider.disConnectCurrent()
            } else {
                SensorProManager.getInstance().deviceProvider.removeBTDevice(SensorProDeviceInfo(mainStagDevice)) { code, msg ->
                    LogKit.d(javaClass.simpleName, "onConnectFail: code=$code msg=$msg")
                    if (code == 0) {
                        mainStagDevice = null
                    }
                }
            }
            stopSelf()
        }
    }

    /**
     * Replaces any pending timeout. After 2 × 60 × 1000 = 120000 ms, the teardown and a
     * CONNECT_FAIL post happen only if the state is still CONNECT_ING; any other state ends the
     * job quietly.
     */
    private fun startConnectTimeoutCheckJob() {
        connectTimeoutCheckJob.safeCancel()
        connectTimeoutCheckJob = rxLifeScope.launch {
            delay(2 * 60 * 1000L)
            // LiveData.value holds only values already delivered on the main thread, so a
            // postValue that is still pending is not seen here.
            if (liveConnectState.value != CONNECT_ING) return@launch
            if (mainStagDevice == null) {
                SensorProManager.getInstance().deviceProvider.disConnectCurrent()
            } else {
                SensorProManager.getInstance().deviceProvider.removeBTDevice(SensorProDeviceInfo(mainStagDevice)) { code, msg ->
                    LogKit.d(javaClass.simpleName, "onConnectTimeout: code=$code msg=$msg")
                    if (code == 0) {
                        mainStagDevice = null
                    }
                }
            }
            // CONNECT_FAIL is posted directly and the state monitor stays registered, unlike in
            // onConnectFail.
            liveConnectState.postValue(CONNECT_FAIL)
        }
    }

    /**
     * Runs once, 5 × 60 × 1000 = 300000 ms after a connection. It restarts collection if the
     * device is not collecting, refreshes the battery and uploads the local table when it holds
     * enough rows.
     */
    private fun startModeCheckJob() {
        modeCheckJob.safeCancel()
        modeCheckJob = rxLifeScope.launch {
            delay(5 * 60 * 1000L)
            //检查日志采集模式
            SensorProManager.getInstance().customProvider.readCustomConfigMessage { code, data ->
                LogKit.d(
                    javaClass.simpleName,
                    "checkJob:currentMode: code = $code mode = $data"
                )
                // A failed config read only skips the restart; the battery and upload steps below
                // do not depend on this callback.
                if (code != 0) return@readCustomConfigMessage
                if (data.switchStatus != 1 /*1 代表开始采集*/) {
                    val activeConfig =
                        setActiveConfig(SensorProUniteCollectTypeConfigure(), false)
                    val offLineConfig = SensorProUniteCollectTypeConfigure()
                    val togetherConfig = setTogetherConfig(SensorProUniteConfigure())
                    SensorProManager.getInstance().customProvider.startNewActiveAndOfflineCustomData(
                        activeConfig, offLineConfig, togetherConfig
                    ) { code, msg ->
                        LogKit.d(
                            javaClass.simpleName,
                            "checkJob:start realtime collect: code = $code msg = $msg"
                        )
                    }
                }
            }

            //检查电量
            SensorProManager.getInstance().deviceProvider.getBattery { code, battery ->
                LogKit.d(javaClass.simpleName, "checkJob: code = $code battery = $battery")
                if (code == 0) {
                    liveBattery.postValue(battery)
                }
            }

            //检查本地记录
            val dao = TrainDatabase.db.TrainDao()
            val newList = dao.queryAll()
            // With 49 rows nothing is sent; with 50 or more, all rows are sent, with no time
            // filter as there is on disconnect.
            if (newList.size < 50) return@launch
            postRequest(
                "https://api.gait-service.example:9013/gait/report/upload",
                hashMapOf(
                    "userId" to UserMMKV.originUser?.id,
                    "inspectorId" to UserMMKV.mainSubject?.id,
                    "measureDataList" to newList
                )
            ).toParser(object :
                ResultBodyParser<Any?>() {}).tryAwait {
                LogKit.d(javaClass.simpleName, "checkJob: upload localRecord: ${it.message}")
            } ?: return@launch
            LogKit.d(javaClass.simpleName, "checkJob: upload localRecord success")
        }

    }

    /**
     * Fills the passed object in place and returns it, so callers create and configure it in one
     * expression. Both callers pass false, so file storage is off.
     */
    private fun setActiveConfig(config: SensorProUniteCollectTypeConfigure, isOfflineMode: Boolean)
            : SensorProUniteCollectTypeConfigure {
        config.isStorageFile = isOfflineMode //是否进行文件存储
        config.isParseData = true //是否返回解析后的特征数据
        config.rriInterval =
            10 //输出rri参考值的间隔时间
        config.realtimeMesureTimeOut =
            10 * 60 * 1000L // 设置本次测量的长度，单位：毫秒
        config.isCollectAcc = true // 是否采集加速度数据
        config.isCollectGyro = true// 是否采集陀螺仪数据
        config.isCollectMag = true // 是否采集磁力计数据
        config.isCollectGaitPosture = true // 是否采集步态数据
        config.isCheckWearCollect = true //是否采集佩戴状态数据
        return config
    }

    /**
     * Sets the PPG, IMU and magnetometer settings on the passed object and returns that same
     * object.
     */
    private fun setTogetherConfig(config: SensorProUniteConfigure): SensorProUniteConfigure {
        val ppgChannelConfig = SensorProUnitePPGConfigure()
        ppgChannelConfig.frequency =
            SensorProUnitePPGConfigure.FrequencyHZ.Frequency_100HZ //ppg 采样率
        ppgChannelConfig.lightType =
            SensorProUnitePPGConfigure.LightType.THREE_LIGHT_MODE // ppg 光源
        ppgChannelConfig.ppgChanel = SensorProUnitePPGConfigure.PPGChannel.FULL // ppg 通道
        config.ppgConfigure = ppgChannelConfig
        val imuConfig = SensorProUniteIMUConfigure()
        imuConfig.frequency =
            SensorProUniteIMUConfigure.FrequencyHZ.Frequency_100HZ // imu 采样率
        config.imuConfigure = imuConfig
        val magConfig = SensorProUniteMAGConfigure()
        magConfig.frequency =
            SensorProUniteMAGConfigure.FrequencyHZ.Frequency_100HZ // mag 采样率
        config.magConfigure = magConfig
        return config
    }


    /**
     * Disconnects and removes the monitor without any condition, so ending the service also ends
     * the sensor connection. The Bluetooth listener is unregistered only if onCreate stored one.
     */
    override fun onDestroy() {
        super.onDestroy()
        SensorProManager.getInstance().deviceProvider.disConnectCurrent()
        SensorProManager.getInstance().deviceProvider.removeStateMonitor(STATE_MONITOR_SERVICE_ID)
        bluetoothStateListener?.let {
            (CommonApp.obtain() as App).bluetoothClient.unregisterBluetoothStateListener(it)
        }
    }

    /**
     * Copies each gait field of one sample into a Room entity; recordTime comes from the caller,
     * which passes the array's timeStamp.
     */
    fun GaitPostureData.toTrainEntity(recordTime: Long): TrainEntity {
        return TrainEntity(
            recordTime = recordTime,
            runningStatus = runningStatus,
            validStride = validStride,
            speed = speed,
            cadence = cadence,
            strideLength = strideLength,
            stanceTime = stanceTime,
            swingTime = swingTime,
            bipedalTime = bipedalTime,
            flightTime = flightTime,
            touchAngle = touchAngle,
            toeoffAngle = toeoffAngle,
            touchRoll = touchRoll,
            toeoffRoll = toeoffRoll,
            platformRoll = platformRoll,
            touchImpact = touchImpact,
            toeoffImpact = toeoffImpact,
            activePeak = activePeak,
            g2Impact = g2Impact,
            g2ImpactTimes = g2ImpactTimes,
            g4Impact = g4Impact,
            g4ImpactTimes = g4ImpactTimes,
            g6Impact = g6Impact,
            g6ImpactTimes = g6ImpactTimes,
            g8Impact = g8Impact,
            g8ImpactTimes = g8ImpactTimes,
            g10Impact = g10Impact,
            g10ImpactTimes = g10ImpactTimes,
            kneeLoad = kneeLoad,
            platformTime = platformTime
        )
    }

    /**
     * Static state lets activities observe results and start actions without binding. Each start
     * function launches the service with an operateAction extra.
     */
    companion object {

        /**
         * Values of the operateAction extra that onStartCommand dispatches on.
         */
        const val OPERATE_START_SCAN = 1
        const val OPERATE_START_CONNECT = 2
        const val OPERATE_START_DISCONNECT = 3

        /**
         * Values posted to liveScanState.
         */
        const val SCAN_ING = 100
        const val SCAN_FINISH = 101

        /**
         * Values posted to liveConnectState; CONNECT_DIS is also posted when the Bluetooth adapter
         * turns off.
         */
        const val CONNECT_ING = 200
        const val CONNECT_SUCCESS = 201
        const val CONNECT_FAIL = 202
        const val CONNECT_DIS = 203
        /**
         * Every register and remove call for the state monitor uses this same key.
         */
        private const val STATE_MONITOR_SERVICE_ID = "STATE_MONITOR"

        /**
         * Set on a connected report, and cleared on a connecting report, on disconnect or after a
         * successful removal. When it is null, the teardown paths call disConnectCurrent instead
         * of removeBTDevice.
         */
        var mainStagDevice: BluetoothDevice? = null
        /**
         * Written by scan callbacks and read by screens after SCAN_FINISH; cleared when each scan
         * starts.
         */
        val bleDeviceScanResultList = mutableListOf<BluetoothDevice>()

        /**
         * Written with postValue from SDK callbacks and coroutines, so observers receive the
         * values on the main thread.
         */
        val liveBattery = MutableLiveData<Int>()
        val liveGaitData = MutableLiveData<GaitPostureDataArray>()
        val liveScanState = MutableLiveData<Int>()
        val liveConnectState = MutableLiveData<Int>()

        fun startScanBleDevice() {
            startService(OPERATE_START_SCAN)
        }

        fun startConnectBleDevice(deviceInfo: BluetoothDevice) {
            startService(OPERATE_START_CONNECT, bundleOf("arg1" to deviceInfo))
        }

        fun startDisconnectBleDevice() {
            startService(OPERATE_START_DISCONNECT)
        }

        /**
         * A null action or an empty bundle adds no extra; an intent without operateAction reaches
         * the -1 default in onStartCommand and does nothing.
         */
        private fun startService(action: Int? = null, args: Bundle? = null) {
            val app = CommonApp.obtain() as App
            val intent = Intent(app, STagBleXService::class.java)
            action?.let { intent.putExtra("operateAction", it) }
            args?.let {
                if (it.size() > 0)
                    intent.putExtras(it)
            }
            // On these API levels, startForegroundService relies on the startForeground call that
            // onCreate makes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                app.startForegroundService(intent)
            } else {
                app.startService(intent)
            }
        }

        /**
         * Fixed profile sent through configUserProfile after each successful connection.
         */
        private val userProfileConfig = UserProfileConfig().apply {
            height = 135
            weight = 45
            birthday = intArrayOf(2010, 10, 10)
            gender = 1
        }
    }
}
