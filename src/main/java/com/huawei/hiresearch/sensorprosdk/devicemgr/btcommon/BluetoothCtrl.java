package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import java.lang.reflect.Method;

/**
 * Methods are looked up by name at runtime. If a method is absent, getMethod throws
 * NoSuchMethodException to the caller. Exceptions raised inside the target arrive wrapped in
 * InvocationTargetException.
 */
public class BluetoothCtrl {

    /**
     * Paired.
     *
     * @param btDev btDev
     * @return boolean
     * @throws Exception throws
     */
    public static boolean createBond(BluetoothDevice btDev) throws Exception {
        Method createBondMethod = btDev.getClass().getMethod("createBond");
        // The cast unboxes the result, so a null return would throw NullPointerException.
        return (boolean) createBondMethod.invoke(btDev);
    }

    /**
     * Removed from the pair of mate.
     *
     * @param btDev btDev
     * @return boolean
     * @throws Exception throws
     */
    public static boolean removeBond(BluetoothDevice btDev) throws Exception {
        Method removeBondMethod = btDev.getClass().getMethod("removeBond");
        return (boolean) removeBondMethod.invoke(btDev);
    }

    /**
     * Connect to the mobile HFP.
     *
     * @param btHfp btHfp
     * @param btDev btDev
     * @return boolean
     * @throws Exception throws
     */
    public static boolean connectHFP(BluetoothHeadset btHfp , BluetoothDevice btDev) throws Exception {
        // The lookup needs the exact parameter type BluetoothDevice.class.
        Method connectMethod = btHfp.getClass().getMethod("connect", BluetoothDevice.class);
        return (boolean) connectMethod.invoke(btHfp, btDev);
    }

    /**
     * Set the HFP priority of the device.
     *
     * @param btHfp    btHfp
     * @param btDev    btDev
     * @param priority priority
     * @return boolean
     * @throws Exception throws
     */
    public static boolean setHFPPriority(BluetoothHeadset btHfp, BluetoothDevice btDev, int priority) throws Exception {
        // The parameter type must be int.class, not Integer.class, or getMethod will not match the
        // primitive parameter.
        Method connectMethod = btHfp.getClass().getMethod("setPriority", BluetoothDevice.class, int.class);
        return (boolean) connectMethod.invoke(btHfp, btDev, priority);
    }

}
