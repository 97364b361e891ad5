/*
 * Abstract base for a lifecycle-aware Bluetooth service that subclasses extend. Subclasses must
 * supply the suspend `connectDevice`, which reports success as a Boolean, and `disconnectDevice`.
 * The other hooks do nothing unless a subclass overrides them. `onCreate` promotes the service to
 * the foreground before any subclass work. The companion holds operation codes, state codes and
 * LiveData holders that live for the whole process, not one service instance.
 */
package com.zenvolix.jingge.module.device

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.graphics.BitmapFactory
import android.os.Build
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import com.zenvolix.jingge.R
import kotlinx.coroutines.Job

abstract class BaseBleService : LifecycleService() {

    protected abstract suspend fun connectDevice(bluetoothDevice: BluetoothDevice): Boolean

    protected open fun scanDevice() {}

    protected open fun connectSavedDevice() {}

    protected abstract fun disconnectDevice(preserveData: Boolean)

    protected open fun syncPersonalInfoToDevice() {}

    protected open fun activeWatchDogForConnection() {}

    protected open fun bindDevice(bluetoothDevice: BluetoothDevice, isReconnect: Boolean) {

    }

    /**
     * This class only declares these coroutine job slots and never assigns or cancels them, so
     * starting and cancelling those jobs is left to subclass code.
     */
    protected var bindingDeviceJob: Job? = null
    protected var watchDogJob: Job? = null


    override fun onCreate() {
        // `LifecycleService` dispatches its ON_CREATE event inside `super.onCreate()`, so this
        // call stays first.
        super.onCreate()
        // Run as a foreground service with a silent channel on Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // With `IMPORTANCE_NONE`, posts on this channel make no sound and do not show in the
            // shade.
            val mChannel = NotificationChannel(
                "Sensor service",
                "Bluetooth runtime service",
                NotificationManager.IMPORTANCE_NONE
            )
            // Creating a channel whose id already exists does not replace it, so this can run on
            // every service creation.
            mNotificationManager.createNotificationChannel(mChannel)
            val builder = Notification.Builder(this, mChannel.id)
            builder.setContentTitle(getString(R.string.data_syncing_service))
            builder.setContentText(getString(R.string.bt_data_service_is_running))
            builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_app_logo)
            val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_app_logo)
            builder.setLargeIcon(largeIcon)
            val notification = builder.build()
            // Notification id 1 is nonzero, as `startForeground` requires. Below Android O this
            // branch is skipped and the service never enters the foreground.
            startForeground(1, notification)
        }
    }

    companion object {
        /**
         * Operation codes 11 to 17 are all distinct from each other.
         */
        const val OPERATE_START_SCAN = 11
        const val OPERATE_STOP_SCAN = 12
        const val OPERATE_BIND_DEVICE = 13
        const val OPERATE_DISCONNECT_DEVICE = 14
        const val OPERATE_UNBIND_DEVICE = 15
        const val OPERATE_SYNC_PERSONAL_INFO = 16
        const val OPERATE_RECONNECT_SAVED_DEVICE = 17

        //连接中
        const val CONNECT_STATE_CONNECTING = 32

        //连接成功
        const val CONNECT_STATE_CONNECT_SUCCESS = 33

        //连接断开
        const val CONNECT_STATE_DISCONNECT = 201

        //连接失败
        const val CONNECT_STATE_CONNECT_FAIL = 134

        //扫描中
        const val SCAN_STATE_SCANNING = 22

        //扫描停止
        const val SCAN_STATE_STOPPED = 23

        /**
         * Scan states run 22 to 24, but connect states are not sequential (32, 33, 134, 201).
         * State checks should therefore test exact values, not ranges.
         */
        const val SCAN_STATE_CANCELLED = 24

        /**
         * These holders are companion-level and have no value until first set. Observers may see a
         * value left by a previous service instance.
         */
        val liveBluetoothToggleState = MutableLiveData<Boolean>()

        val liveScanDeviceState = MutableLiveData<Int>()

        val liveConnectingDeviceState = MutableLiveData<Int>()

        val liveDeviceBattery = MutableLiveData<Int>()
    }

}
