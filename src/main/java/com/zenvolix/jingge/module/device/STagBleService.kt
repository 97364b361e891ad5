/*
 * Runs an Android service that drives a sensor tag through a sensor SDK: it scans for devices,
 * connects and remembers one, configures it and streams gait data into a local database. Callers
 * use the companion helpers, which start the service with an operateAction code plus extras, and
 * onStartCommand turns each code into a call. A bind runs as one coroutine that connects, saves
 * the MAC and name, pushes a profile, reads the battery, registers the feature callback, starts a
 * data-polling loop and schedules upload work. It then starts a watchdog that reconnects or
 * refreshes the battery. Connection, scan, battery and gait state go out through LiveData, and
 * lastReceivedDataTime, shared by the data callbacks and the polling loop, decides when real-time
 * collection is requested again.
 */
package com.zenvolix.jingge.module.device

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import androidx.work.WorkManager
import com.zenvolix.jingge.App
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.entity.TrainEntity
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.room.TrainDatabase
import com.zenvolix.jingge.tools.isBluetoothTurnOn
import com.zenvolix.jingge.tools.isGpsOpen
import com.zenvolix.jingge.tools.isRunning
import com.zenvolix.jingge.tools.safeCancel
import com.zenvolix.jingge.worker.ReportDataUploadWorker
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteMAGConfigure
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.UserProfileConfig
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureDataArray
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccDataArray
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.GyroDataArray
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagDataArray
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceStateCallback
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.ToastKit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import permissions.dispatcher.PermissionUtils

/**
 * Bluetooth on/off comes from the app-wide BluetoothClient, while scanning, connecting and data
 * collection go through the SensorProManager singleton providers.
 */
class STagBleService : BaseBleService() {

    private val client: BluetoothClient by lazy { (CommonApp.obtain() as App).bluetoothClient }
    /**
     * Turning Bluetooth off marks the connection as disconnected at once, because no SDK state
     * callback is relied on for that case.
     */
    private val bluetoothStateListener = object : BluetoothStateListener() {
        override fun onBluetoothStateChanged(isTurnOn: Boolean) {
            LogKit.d(javaClass.simpleName, "isTurnOn:$isTurnOn")
            liveBluetoothToggleState.postValue(isTurnOn)
            if (!isTurnOn) {
                liveConnectingDeviceState.postValue(CONNECT_STATE_DISCONNECT)
            }
        }
    }

    /**
     * Holds the results of the current scan. The same list instance is posted to
     * liveScanResultList each time, so observers get a reference that later discoveries keep
     * adding to.
     */
    private val scanDeviceList = arrayListOf<BluetoothDevice>()

    /**
     * Registering here and unregistering in onDestroy ties the Bluetooth listener to the service's
     * lifetime.
     */
    override fun onCreate() {
        super.onCreate()
        this.client.registerBluetoothStateListener(bluetoothStateListener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as from a system restart, skips dispatch and only runs the base handling.
        intent ?: return super.onStartCommand(intent, flags, startId)
        // A missing action reads as -1, which matches no branch, so the command does nothing
        // beyond the base handling.
        when (intent.getIntExtra("operateAction", -1)) {
            OPERATE_START_SCAN -> scanDevice()
            OPERATE_BIND_DEVICE -> {
                // The arg1 and arg2 keys match the bundle built by connectDeviceService. Without a
                // device the command is dropped.
                val deviceInfo = intent.getParcelableExtra<BluetoothDevice>("arg1")
                val isReconnect = intent.getBooleanExtra("arg2", false)
                deviceInfo ?: return super.onStartCommand(intent, flags, startId)
                bindDevice(deviceInfo, isReconnect)
            }
            OPERATE_UNBIND_DEVICE -> disconnectDevice(false)
            OPERATE_SYNC_PERSONAL_INFO -> syncPersonalInfoToDevice()
            OPERATE_RECONNECT_SAVED_DEVICE -> connectSavedDevice()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun activeWatchDogForConnection() {
        // The first check runs after 180,000 ms (3 × 60 × 1000) and then again every 180,000 ms
        // until watchDogJob is cancelled with the service's lifecycle scope.
        watchDogJob = rxLifeScope.launch {
            delay(3 * 60 * 1000)
            while (true) {
                LogKit.w(javaClass.simpleName, "1、5分钟后经过看门狗的门前，看看它有有没有偷懒")
                LogKit.w(javaClass.simpleName, "2、看看蓝牙打开没，要是没有也管不了")
                // A null value, meaning no Bluetooth state has been posted yet, counts as on, so
                // only an explicit false skips the round.
                if (liveBluetoothToggleState.value != false) {
                    LogKit.w(javaClass.simpleName, "3、绑定过设备没有？如果没有就不管了")
                    if (DeviceConfigMMKV.hasSavedDevice()) {
                        LogKit.w(javaClass.simpleName, "4、绑定过了，看看是不是已经连接好了，如果是连接了也不管了")
                        val connectState = liveConnectingDeviceState.value
                        // If the device is connected, the round only refreshes the battery.
                        // Otherwise it reconnects, unless a bind coroutine is still running.
                        if (connectState != CONNECT_STATE_CONNECT_SUCCESS) {
                            LogKit.d(javaClass.simpleName, "5、是不是正在连呢？正在连的话就不好插手了")
                            if (!bindingDeviceJob.isRunning()) {
                                LogKit.d(javaClass.simpleName, "6、没有在连，那就最后看看信息全不全")
                                if (DeviceConfigMMKV.hasSavedDevice()) {
                                    LogKit.d(javaClass.simpleName, "7、信息是全的，重连吧")
                                    connectSavedDevice()
                                }
                            }
                        } else {
                            readBatteryInfo()
                        }
                    }
                }
                delay(3 * 60 * 1000)
            }
        }
    }

    override fun connectSavedDevice() {
        LogKit.d(javaClass.simpleName, "连接之前保存的设备")
        // A running bind coroutine owns the connection, so this returns without doing anything.
        // Both the MAC and the name must be non-empty, which saveConfig provides.
        if (bindingDeviceJob.isRunning()) return
        val deviceMac = DeviceConfigMMKV.deviceMac
        val deviceName = DeviceConfigMMKV.deviceName
        if (!deviceMac.isNullOrEmpty() && !deviceName.isNullOrEmpty()) {
            LogKit.d(javaClass.simpleName, "看看都保存了啥 mac:$deviceMac, name:$deviceName")
        }
    }

    override fun scanDevice() {
        // The list is cleared and posted before scanning, so observers see an empty result while
        // the state is scanning.
        liveScanDeviceState.postValue(SCAN_STATE_SCANNING)
        scanDeviceList.clear()
        liveScanResultList.postValue(scanDeviceList)
        val provider = SensorProManager.getInstance().deviceProvider
        provider.scanDevice(8, object : SensorProDeviceDiscoverCallback {
            override fun onDeviceDiscoveryFinished() {
                liveScanDeviceState.postValue(SCAN_STATE_STOPPED)
            }

            override fun onDeviceDiscoveryCanceled() {
                liveScanDeviceState.postValue(SCAN_STATE_CANCELLED)
            }

            // Only devices with a non-null MAC and name are kept, and a name equal to the literal
            // string NULL is skipped. A second report of a MAC already listed is ignored, so each
            // address appears once.
            override fun onDeviceDiscovered(device: BluetoothDevice?) {
                device ?: return
                val deviceMac = device.address
                val deviceName = device.name
                deviceMac ?: return
                deviceName ?: return
                if (deviceName == "NULL") return
                val sameDevice = scanDeviceList.firstOrNull { it.address == deviceMac }
                if (sameDevice == null) {
                    scanDeviceList.add(device)
                    liveScanResultList.postValue(scanDeviceList)
                }
            }

            // A scan failure is reported with the same stopped state as a normal finish, so
            // observers cannot tell the two apart.
            override fun onFailure(errorCode: Int) {
                liveScanDeviceState.postValue(SCAN_STATE_STOPPED)
            }
        })
    }

    override fun bindDevice(bluetoothDevice: BluetoothDevice, isReconnect: Boolean) {
        // The job is kept in bindingDeviceJob so that connectSavedDevice and the watchdog can see
        // a bind in progress and stay out of it.
        bindingDeviceJob = rxLifeScope.launch {
            liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECTING)
            // Only reconnects check location permission, GPS and Bluetooth first. Each failed
            // check shows a toast, posts the fail state and ends the bind before any connection
            // attempt.
            if (isReconnect) {
                val locationPermission = Manifest.permission.ACCESS_FINE_LOCATION
                if (!PermissionUtils.hasSelfPermissions(this@STagBleService, locationPermission)) {
                    ToastKit.show(R.string.lack_of_location_permission)
                    liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECT_FAIL)
                    return@launch
                }
                if (!isGpsOpen(this@STagBleService)) {
                    ToastKit.show(R.string.gps_required)
                    liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECT_FAIL)
                    return@launch
                }
                if (!isBluetoothTurnOn()) {
                    ToastKit.show(R.string.need_to_turn_on_bt)
                    liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECT_FAIL)
                    return@launch
                }
            }
            val isConnected = connectDevice(bluetoothDevice)
            if (!isConnected) {
                liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECT_FAIL)
                delay(1000)
                // isReconnect is passed as preserveData. A failed reconnect keeps the saved device
                // for the watchdog, while a failed fresh bind clears it and stops the service.
                disconnectDevice(isReconnect)
                return@launch
            }
            // The setup calls are spaced by fixed delays, so each SDK request is issued a set time
            // after the previous one. saveConfig runs first so that hasSavedDevice is true when
            // the watchdog starts.
            delay(2 * 1000)
            saveConfig(bluetoothDevice)
            syncPersonalInfoToDevice()
            delay(1000)
            readBatteryInfo()
            delay(1000)
            registerDataInfo()
            delay(1000)
            startDataDetection()
            delay(1000)
            // Cancelling all work tagged train_report_upload before enqueuing means repeated binds
            // do not leave earlier tagged upload work queued beside the new request.
            WorkManager.getInstance(CommonApp.obtain()).cancelAllWorkByTag("train_report_upload")
            WorkManager.getInstance(CommonApp.obtain()).enqueue(ReportDataUploadWorker.periodicUpload)
            if (!watchDogJob.isRunning()) {
                activeWatchDogForConnection()
            }
        }
    }

    /**
     * Turns the SDK callback into a suspending Boolean: result code 0 resumes true and any other
     * code resumes false. The static state listener is registered again on each call.
     */
    override suspend fun connectDevice(bluetoothDevice: BluetoothDevice): Boolean = suspendCoroutine {
        SensorProManager.getInstance().deviceProvider.registerStateMonitor(bleConnectStatusListener)
        SensorProManager.getInstance().deviceProvider.connectBTDevice(bluetoothDevice, object : SensorProCallback<String> {
            override fun onResponse(code: Int, msg: String?) {
                if (code == 0) {
                    LogKit.d(this@STagBleService.javaClass.simpleName, "连接成功, code: 0, msg $msg")
                    it.resume(true)
                } else {
                    LogKit.d(this@STagBleService.javaClass.simpleName, "连接失败, code: $code, msg: $msg")
                    it.resume(false)
                }
            }
        })
    }

    /**
     * Disconnecting resets lastReceivedDataTime to -1 and cancels the polling loop, so no further
     * real-time requests go out.
     */
    override fun disconnectDevice(preserveData: Boolean) {
        SensorProManager.getInstance().deviceProvider.disConnectCurrent()
        lastReceivedDataTime = -1
        dataDetectJob.safeCancel()
        // preserveData false also wipes the saved device and stops the service, so the watchdog
        // has nothing left to reconnect.
        if (!preserveData) {
            DeviceConfigMMKV.clearConfig()
            stopSelf()
        }
        // -1 is the battery value posted whenever no device is connected, here and in onDestroy.
        liveDeviceBattery.postValue(-1)
        liveConnectingDeviceState.postValue(CONNECT_STATE_DISCONNECT)
    }

    override fun syncPersonalInfoToDevice() {
        // With no originUser stored, nothing is sent to the device.
        if (UserMMKV.originUser == null) return

        val profileConfig = UserProfileConfig()
        profileConfig.height = 135
        profileConfig.weight = 45
        profileConfig.age = 15
        profileConfig.gender = 1
        SensorProManager.getInstance().motionProvider.configUserProfile(profileConfig) { code, msg -> }
    }

    fun readBatteryInfo() {
        // On success, msg carries the battery value that is posted as is. A non-zero code only
        // logs, so observers keep the last value.
        SensorProManager.getInstance().deviceProvider.getBattery { code, msg ->
            if (code != 0) {
                LogKit.w("getBattery", "read battery failure")
                return@getBattery
            }
            LogKit.d("getBattery", "$msg%")
            liveDeviceBattery.postValue(msg)
        }
    }

    fun startDataDetection() {
        // dataDetectJob is static, so cancelling it here stops any earlier loop before the new one
        // starts.
        dataDetectJob.safeCancel()
        dataDetectJob = rxLifeScope.launch {
            delay(4000)
            while (true) {
                // Asks for real-time data again once more than 4000 ms have passed since the last
                // data. While lastReceivedDataTime is -1, offset is the current epoch millis plus
                // one, so the first pass after the initial 4000 ms wait always requests data.
                val offset = System.currentTimeMillis().minus(lastReceivedDataTime)
                LogKit.d("dataDetection", "相差时间:$offset")
                if (offset > 4000) {
                    LogKit.d("dataDetection", "开始读取数据")
                    readRealTimeData()
                }
                delay(4000)
            }
        }
    }

    fun registerDataInfo() {
        // The timestamp is updated before the null checks, so even callbacks with no feature data
        // keep the polling loop from asking again.
        SensorProManager.getInstance().customProvider.registerFeatureDataCallback { code, msg ->
            lastReceivedDataTime = System.currentTimeMillis()
            // 获取传感数据
            val featureData: FeatureData = msg ?: return@registerFeatureDataCallback

            val gaitData = featureData.postureData?.gaitPostureDataArray
            gaitData ?: return@registerFeatureDataCallback

            LogKit.d("realTimeData", "gaitData: ${JsonKit.parseToJson(gaitData)}")
            liveGaitData.postValue(gaitData)

            val gaitPositureInfoList = gaitData.gaitPostureDataList
            // Only the first entry of the gait list is stored, stamped with the array's timeStamp.
            // An empty list is still posted to liveGaitData but writes nothing.
            val gaitPositionInfo = gaitPositureInfoList.firstOrNull() ?: return@registerFeatureDataCallback
            // The database insert runs in its own coroutine, so the SDK callback returns without
            // waiting for the write.
            rxLifeScope.launch {
                val recordTime = gaitData.timeStamp
                val trainEntity = gaitPositionInfo.toTrainEntity(recordTime)
                TrainDatabase.db.TrainDao().insertAll(trainEntity)
            }
        }
    }

    fun saveConfig(bluetoothDevice: BluetoothDevice) {
        // Clearing first means nothing from a previously saved device survives beside the new name
        // and MAC.
        DeviceConfigMMKV.clearConfig()
        DeviceConfigMMKV.deviceName = bluetoothDevice.name
        DeviceConfigMMKV.deviceMac = bluetoothDevice.address
    }

    /**
     * Copies every gait metric field by field into a TrainEntity. The only value that does not
     * come from the posture entry is the record time passed in.
     */
    fun GaitPostureData.toTrainEntity(recordTime: Long) = TrainEntity(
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

    /**
     * Destroying the service drops the connection, clears the saved device and cancels the upload
     * work. A later reconnect therefore needs a new bind.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.client.unregisterBluetoothStateListener(bluetoothStateListener)
        SensorProManager.getInstance().deviceProvider.disConnectCurrent()
        liveConnectingDeviceState.postValue(CONNECT_STATE_DISCONNECT)
        liveDeviceBattery.postValue(-1)
        DeviceConfigMMKV.clearConfig()
        WorkManager.getInstance(CommonApp.obtain()).cancelAllWorkByTag("train_report_upload")
    }

    companion object {

        /**
         * Static, so the polling loop is shared by every instance of the service, and cancelling
         * it in disconnectDevice or startDataDetection affects any running loop.
         */
        private var dataDetectJob: Job? = null

        /**
         * Epoch millis of the last SDK data or collection response. -1 means none since the last
         * disconnect, and any value that old makes the polling loop request data.
         */
        var lastReceivedDataTime = -1L

        /**
         * Maps the SDK connection state codes onto the LiveData states. A null info or any other
         * code changes nothing.
         */
        private val bleConnectStatusListener = SensorProDeviceStateCallback { code, info ->
            LogKit.w("DeviceStateCallback", "设备连接状态更新，code:$code, mac:${info?.deviceIdentify}, deviceInfo:$info")
            when (info?.deviceConnectState) {
                1 -> {
                    // 设备连接中
                    liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECTING)
                }
                2 -> {
                    // 设备已连接
                    liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECT_SUCCESS)
                }
                3 -> {
                    // A disconnect is only published while a device is saved, so after an unbind
                    // has cleared the config, late SDK disconnect events are ignored.
                    if (DeviceConfigMMKV.hasSavedDevice()) {
                        liveConnectingDeviceState.postValue(CONNECT_STATE_DISCONNECT)
                    }
                }
                4 -> {
                    liveConnectingDeviceState.postValue(CONNECT_STATE_CONNECT_FAIL)
                }
            }
        }

        /**
         * A null action leaves operateAction unset, and an empty bundle is not attached. On
         * Android O and later the service is started with startForegroundService.
         */
        private fun startService(action: Int? = null, args: Bundle? = null) {
            val app = (CommonApp.obtain() as App)
            val intent = Intent(app, STagBleService::class.java)
            if (action != null) {
                intent.putExtra("operateAction", action)
            }
            if (args != null && args.size() > 0) {
                intent.putExtras(args)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                app.startForegroundService(intent)
            } else {
                app.startService(intent)
            }
        }

        fun startScanService() {
            startService(OPERATE_START_SCAN)
        }

        fun stopScanService() {
            startService(OPERATE_STOP_SCAN)
        }

        fun connectDeviceService(deviceInfo: BluetoothDevice, isConnectFromSavedDevice: Boolean) {
            // isConnectFromSavedDevice arrives as isReconnect, which turns on the pre-connect
            // checks and keeps the saved device if connecting fails.
            val args = bundleOf("arg1" to deviceInfo, "arg2" to isConnectFromSavedDevice)
            startService(OPERATE_BIND_DEVICE, args)
        }

        fun disconnectDeviceService() {
            startService(OPERATE_UNBIND_DEVICE)
        }

        fun reconnectSavedDevice() {
            startService(OPERATE_RECONNECT_SAVED_DEVICE)
        }

        fun syncPersonalInfoToDeviceService() {
            startService(OPERATE_SYNC_PERSONAL_INFO)
        }

        /**
         * 读取实时数据
         */
        fun readRealTimeData(block: SensorProCallback<ByteArray>? = null) {
            // 实时数据数据类型配置
            val realTimeMeasureConfig = SensorProUniteCollectTypeConfigure()
            realTimeMeasureConfig.isStorageFile = false               // 否存储文件
            realTimeMeasureConfig.isParseData = true                  // 解析数据开关
            realTimeMeasureConfig.realtimeMesureTimeOut = 3000L * 60L * 100L    // 超时时间设置
            // Accelerometer, gyroscope, magnetometer and gait posture collection are all switched
            // on, together with the wear check.
            realTimeMeasureConfig.isCollectAcc = true
            realTimeMeasureConfig.isCollectGyro = true
            realTimeMeasureConfig.isCollectMag = true
            realTimeMeasureConfig.isCollectGaitPosture = true
            realTimeMeasureConfig.isCheckWearCollect = true
            realTimeMeasureConfig.realtimeMesureTimeOut = 3000L * 60L * 100L

            // 开始采集数据
            val customProvider = SensorProManager.getInstance().customProvider
            // The second collect configuration is a fresh default object. Only the magnetometer
            // frequency is set, to the 100 Hz enum value.
            customProvider.startNewActiveAndOfflineCustomData(
                realTimeMeasureConfig,
                SensorProUniteCollectTypeConfigure(),
                SensorProUniteConfigure().also {
                    it.magConfigure = SensorProUniteMAGConfigure().also { configure ->
                        configure.frequency = SensorProUniteMAGConfigure.FrequencyHZ.Frequency_100HZ
                    }
                },
                block ?: object : SensorProCallback<ByteArray> {
                    override fun onResponse(code: Int, result: ByteArray?) {
                        lastReceivedDataTime = System.currentTimeMillis()
                        LogKit.i(javaClass.simpleName, "开启 code: $code, result: ${result?.let { JsonKit.parseToJson(it) } ?: ""}")
                    }
                })
        }

        /**
         * 结束实时数据采集
         */
        fun stopRealTimeData(resultBlock: (code: Int, ByteArray) -> Unit) {
            // 停止实时数据采集
            val customProvider = SensorProManager.getInstance().customProvider
            // The result is logged and then handed unchanged, together with the code, to
            // resultBlock.
            customProvider.stopCollectCustomData { code, result ->
                LogKit.i(javaClass.simpleName, "开启 code: $code, result: ${JsonKit.parseToJson(result)}")
                resultBlock(code, result)
            }
        }

        /**
         * Posted by scanDevice, which clears the list at the start of each scan and adds devices
         * as they are found.
         */
        val liveScanResultList = MutableLiveData<List<BluetoothDevice>>()

        /**
         * Holds the battery value from getBattery, or -1 when no device is connected.
         */
        val liveDeviceBattery = MutableLiveData<Int>()

        val liveAccData = MutableLiveData<AccDataArray>()
        val liveGyroData = MutableLiveData<GyroDataArray>()
        val liveMagData = MutableLiveData<MagDataArray>()
        /**
         * Fed by the feature data callback with the full gait posture array, before only its first
         * entry is saved to the database.
         */
        val liveGaitData = MutableLiveData<GaitPostureDataArray>()
    }
}
