/*
 * Starts over-the-air device upgrades through a single shared instance. Each begin overload checks
 * SDK authorization and, only if it is valid, hands the context, target device and package path to
 * UpgradeManager, which then reports through the OTA callback.
 */
package com.huawei.hiresearch.sensorprosdk.provider;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProOtaCallback;
import com.huawei.hiresearch.sensorprosdk.provider.interfaces.IUpgradeProvider;
import com.huawei.hiresearch.sensorprosdk.service.ota.UpgradeManager;
import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;

/**
 * OTA升级类
 *
 */
public class UpgradeProvider implements IUpgradeProvider {
    private static final String TAG = "UpgradeProvider";

    /**
     * Taken once from UpgradeManager, when the single instance is built.
     */
    private UpgradeManager upgradeManager;

    private UpgradeProvider() {
        upgradeManager = UpgradeManager.getInstance();
    }

    /**
     * 获取本类单例对象
     *
     * @return 本类单例对象
     */
    public static UpgradeProvider getInstance() {
        return SingletonInnerHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when this holder class is first loaded, which is on the first
     * getInstance call. The JVM runs class initialization only once, so concurrent first calls get
     * the same instance.
     */
    private static class SingletonInnerHolder {
        private static final UpgradeProvider INSTANCE = new UpgradeProvider();
    }

    /**
     * 设备升级（注：需确保upgradePackagePath包路径下的升级包为待升级设备对应的升级包）
     *
     * @param context            上下文对象
     * @param currentDeviceInfo  蓝牙设备信息类
     * @param upgradePackagePath 升级包路径
     * @param callback           蓝牙升级回调
     */
    public void begin(Context context, SensorProDeviceInfo currentDeviceInfo,
        String upgradePackagePath, SensorProOtaCallback callback) {

        // When authorization is not valid, 120002 is reported through onError and the upgrade is
        // never started.
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onError(120002);
            return;
        }
        upgradeManager.begin(context, currentDeviceInfo, upgradePackagePath, callback);
    }

    /**
     * 通过蓝牙设备对象进行设备升级
     */
    public void begin(Context context, BluetoothDevice bluetoothDevice, String path,
        SensorProOtaCallback callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onError(120002);
            return;
        }
        // Same check and hand-off as the other overload, but the target is a BluetoothDevice
        // rather than SDK device info.
        upgradeManager.begin(context, bluetoothDevice, path, callback);

    }

}
