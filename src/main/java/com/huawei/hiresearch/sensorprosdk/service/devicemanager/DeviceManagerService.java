/*
 * Singleton service that finds supported Bluetooth sensor devices, connects to one of them and
 * reports each connection-state change to the registered state listeners. A scan is started
 * through HWDeviceMgr with a wrapping callback that filters results by name, drops repeated
 * addresses and counts finished or canceled events before passing them on. A direct connect first
 * reports state 1, then scans for the device's Bluetooth type and calls connectSelectedDevice when
 * the target address appears. Later state changes arrive through the listener from
 * getDeviceListener, which fans them out and drives DeviceStatusMonitor reconnects. Replies to
 * device commands enter through receive and are routed by the command id in byte 1.
 */
package com.huawei.hiresearch.sensorprosdk.service.devicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.devicemgr.HWDeviceMgr;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.capacity.CapacityConstants;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备管理服务
 *
 */
public class DeviceManagerService extends SensorBaseService {
    private static final String TAG = "DeviceManagerService";

    /**
     * DeviceManagerService instance.
     */
    private static volatile DeviceManagerService mDeviceManagerService = null;

    /**
     * HWDeviceMgr工具类.
     */
    private HWDeviceMgr mHWDeviceMgr;

    /**
     * 锁对象.
     */
    private final Object lockObject = new Object();

    /**
     * Devices already passed on during the current filtered scan. The public discoverDevice
     * replaces it with a new empty list before each scan, and distinctDevice reads it, so it stays
     * null until that method has run once.
     */
    private List<BluetoothDevice> mBTDeviceList;
    /**
     * 设备状态监听.
     */
    private Map<String, SensorProDeviceStateCallback> mDeviceStateCallbacks;

    /**
     * 设备状态监控.
     */
    private DeviceStatusMonitor deviceStatusMonitor;

    /**
     * 构造函数.
     *
     */
    private DeviceManagerService() {
        // The service registers under the device-manager service id; the state-callback map starts
        // with capacity 2 and grows as listeners are added.
        super(CapacityConstants.SERVICE_ID_DEVICE_MANAGER);
        mHWDeviceMgr = HWDeviceMgr.getInstance();
        mDeviceStateCallbacks = new HashMap<>(2);
        deviceStatusMonitor = DeviceStatusMonitor.getInstance();
    }

    /** 取得该类单例实例.
     *
     * @return 该类的单例
     */
    public static DeviceManagerService getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the volatile field lets other threads see a fully built instance.
        if (null == mDeviceManagerService) {
            synchronized (DeviceManagerService.class) {
                if (null == mDeviceManagerService) {
                    mDeviceManagerService = new DeviceManagerService();
                }
            }
        }
        return mDeviceManagerService;
    }

    /**
     * 返回设备回调.
     *
     * @return 设备回调
     */
    @Override
    protected IBaseResponseCallback<DeviceInfo> getDeviceListener() {
        // Each state event is converted and sent to every state listener with code 0 before
        // reconnect handling. For state 2 the monitor stops reconnecting and remembers this device
        // as the reconnect target; for states 3 or 4 the monitor is asked to reconnect the device.
        IBaseResponseCallback<DeviceInfo> mDeviceListener = new IBaseResponseCallback<DeviceInfo>() {

            @Override
            public void onResponse(int responseCode, DeviceInfo returnObject) {
                SensorProDeviceInfo sensorProDeviceInfo = createSensorProDeviceInfo(returnObject);
                LogUtils.info(TAG, "getDeviceListener:" + returnObject.toString());
                responseConnectCallback(0, sensorProDeviceInfo);
                if (returnObject.getDeviceConnectState() == 2) {
                    deviceStatusMonitor.stopReconnect();
                    deviceStatusMonitor.setReconnectDeviceIdentify(returnObject.getDeviceIdentify());
                } else if (returnObject.getDeviceConnectState() == 3
                        || returnObject.getDeviceConnectState() == 4) {
                    deviceStatusMonitor.tryToReconnect(returnObject);
                }
            }
        };
        return mDeviceListener;
    }

    /**
     * Copies the fields of the manager's DeviceInfo into the public info type; the item type is
     * worked out by CheckUtils from the device name alone.
     */
    private SensorProDeviceInfo createSensorProDeviceInfo(DeviceInfo returnObject) {
        SensorProDeviceInfo sensorProDeviceInfo = new SensorProDeviceInfo();
        sensorProDeviceInfo.setDeviceName(returnObject.getDeviceName());
        sensorProDeviceInfo.setDeviceIdentify(returnObject.getDeviceIdentify());
        sensorProDeviceInfo.setDeviceConnectState(returnObject.getDeviceConnectState());
        sensorProDeviceInfo.setVersion(returnObject.getDeviceSoftVersion());
        sensorProDeviceInfo.setProductType(returnObject.getProductType());
        sensorProDeviceInfo.setDeviceModel(returnObject.getDeviceModel());
        sensorProDeviceInfo.setUUID(returnObject.getUUID());
        sensorProDeviceInfo.setReturnCode(returnObject.getReturnCode());
        sensorProDeviceInfo.setDeviceItemType(CheckUtils.getDeviceItemType(
                SensorApplication.getContext(),
                returnObject.getDeviceName()));
        return sensorProDeviceInfo;
    }

    /**
     * Used by directConnectDevice. A null filter makes the callback pass on every discovered
     * device, repeats included, and a size of 1 means the first finished or canceled event is
     * passed on. Type 2 requires coarse location permission and otherwise fails with 120006.
     */
    private void discoverDevice(int discoverType, SensorProDeviceDiscoverCallback mSensorProDeviceDiscoverCallback) {
        if (discoverType == 2
                && !checkPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mSensorProDeviceDiscoverCallback.onFailure(120006);
            return;
        }

        IBTDeviceDiscoverCallback iBTDeviceDiscoverCallback = createDiscoverCallback(null, mSensorProDeviceDiscoverCallback, 1);
        mHWDeviceMgr.startScanDevices(discoverType, iBTDeviceDiscoverCallback);
    }
    /**
     * 去除重复设备
     *
     * @param btDevice 蓝牙设备
     * @return 是否重复
     */
    private boolean distinctDevice(BluetoothDevice btDevice) {
        // Linear search by address. Entries that are null or have a null address are skipped, so
        // they never count as a match.
        for (BluetoothDevice device : mBTDeviceList) {
            if (device != null && device.getAddress() != null) {
                if (device.getAddress().equals(btDevice.getAddress())) {
                    LogUtils.info(TAG,"repeat deviceName=" + btDevice.getName());
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 扫描设备.
     *
     * @param filterNameList               过滤名称集合
     * @param sensorProDeviceDiscoverCallback 设备回调
     */
    public void discoverDevice(List<String> filterNameList, SensorProDeviceDiscoverCallback sensorProDeviceDiscoverCallback) {
        // Checks run in this order and the first failure wins: empty list gives 120003, Bluetooth
        // off gives 120004, unsupported first name gives 120001, and missing location permission
        // for type 2 gives 120006. A null list throws here.
        if (filterNameList.isEmpty()) {
            sensorProDeviceDiscoverCallback.onFailure(120003);
            return;
        }
        LogUtils.info(TAG, "begin to scan device,support=" + filterNameList.get(0));
        if (!checkBluetoothState()) {
            sensorProDeviceDiscoverCallback.onFailure(120004);
            return;
        }
        // Only the first filter name decides the support check and the permission check; the other
        // names only add their Bluetooth types below.
        String deviceName = filterNameList.get(0);
        if (!CheckUtils.checkSupport(SensorApplication.getContext(), deviceName)) {
            sensorProDeviceDiscoverCallback.onFailure(120001);
            return;
        }

        SupportVersion mSupportVersion = CheckUtils.getSupport(SensorApplication.getContext(), deviceName);
        // Collects the distinct Bluetooth types of all supported filter names; names that
        // getSupport does not know add nothing.
        Set<Integer> btTypeSet = new HashSet<>();
        LogUtils.info(TAG,"btTypeSet size filterNameList :" + JSON.toJSONString(filterNameList));
        for (String filterName : filterNameList) {
            SupportVersion supportVersion = CheckUtils.getSupport(SensorApplication.getContext(), filterName);
            if (supportVersion != null) {
                btTypeSet.add(supportVersion.getBTType());
            }

        }
        if (mSupportVersion.getBTType() == 2
                && !checkPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            sensorProDeviceDiscoverCallback.onFailure(120006);
            return;
        }

        // Starting from an empty list means a device seen in an earlier scan is reported again in
        // this one.
        mBTDeviceList = new ArrayList<>();
        // The number of distinct types is the number of finished or canceled events the callback
        // waits for. Example: filter names of types 1 and 2 give size 2, so scan type 3 is used
        // and only the second finished event reaches the caller.
        IBTDeviceDiscoverCallback iBTDeviceDiscoverCallback = createDiscoverCallback(filterNameList, sensorProDeviceDiscoverCallback, btTypeSet.size());
        LogUtils.info(TAG,"btTypeSet size:" + btTypeSet.size() + "; " + JSON.toJSONString(btTypeSet));
        // One type scans that type directly; more than one type scans with type 3.
        if (btTypeSet.size() == 1) {
            Iterator<Integer> iterator = btTypeSet.iterator();
            int btType = iterator.next();
            LogUtils.info(TAG,"btType:" + btType);
            mHWDeviceMgr.startScanDevices(btType, iBTDeviceDiscoverCallback);
        } else {
            mHWDeviceMgr.startScanDevices(3, iBTDeviceDiscoverCallback);
        }
    }

    /** 取消设备扫描.
     */
    public void cancelBTDeviceDiscovery() {
        mHWDeviceMgr.cancelBTDeviceDiscovery();
    }

    /**
     * True only when the device has a default adapter and that adapter is enabled.
     */
    private boolean checkBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private boolean checkPermissionGranted(String manifestPermission) {
        return ContextCompat.checkSelfPermission(SensorApplication.getContext(), manifestPermission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Case-insensitive substring match. Example: filter "abc" matches the name "XABCY". Callers
     * check first that the name is not empty.
     */
    private boolean checkFilterDevice(BluetoothDevice device, List<String> filterNameList) {
        for (String filterName : filterNameList) {
            if (device.getName().toLowerCase().contains(filterName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each returned callback keeps its own finish and cancel counters, so scans do not share
     * counts.
     */
    private IBTDeviceDiscoverCallback createDiscoverCallback(List<String> filterNameList,
                                                             SensorProDeviceDiscoverCallback sensorProDeviceDiscoverCallback, int btTypeSize) {
        IBTDeviceDiscoverCallback mIBTDeviceDiscoverCallback = new IBTDeviceDiscoverCallback() {
            private int count = 0;
            private int cancelCount = 0;

            @Override
            public void onDeviceDiscovered(BluetoothDevice device) {
                if (device != null) {
                    LogUtils.info(TAG,"onDeviceDiscovered name=" + device.getName());
                    // With a filter, a device is passed on only if it has a non-empty name,
                    // matches a filter and has an address not yet in mBTDeviceList. Without a
                    // filter every non-null device is passed on unchanged.
                    if (filterNameList != null && !filterNameList.isEmpty()) {
                        if (!TextUtils.isEmpty(device.getName())
                                && checkFilterDevice(device, filterNameList)) {
                            if (!distinctDevice(device)) { //设备去重
                                LogUtils.info(TAG,"add name=" + device.getName());
                                mBTDeviceList.add(device);
                                sensorProDeviceDiscoverCallback.onDeviceDiscovered(device);
                            }
                        }

                    } else {
                        sensorProDeviceDiscoverCallback.onDeviceDiscovered(device);
                    }
                }
            }

            @Override
            public void onDeviceDiscoveryFinished() {
                // Only the event whose count equals btTypeSize is passed on. With btTypeSize 2 the
                // first finish is only logged and the second reaches the caller; any later events
                // make the count larger than btTypeSize and are only logged.
                count++;
                LogUtils.info(TAG, "onDeviceDiscoveryFinished count" + count);
                if (count == btTypeSize) {
                    sensorProDeviceDiscoverCallback.onDeviceDiscoveryFinished();
                } else {
                    LogUtils.info(TAG,"onDeviceDiscoveryFinished");
                }
            }

            @Override
            public void onDeviceDiscoveryCanceled() {
                // Uses the same counting as finish events, with its own counter, so cancel and
                // finish events do not add to each other.
                cancelCount ++;
                LogUtils.info(TAG,"onDeviceDiscoveryCanceled count "+ cancelCount);
                if (cancelCount == btTypeSize) {
                    LogUtils.info(TAG,"onDeviceDiscoveryCanceled");
                    sensorProDeviceDiscoverCallback.onDeviceDiscoveryCanceled();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtils.error(TAG,"discover failed");
                sensorProDeviceDiscoverCallback.onFailure(errorCode);
            }
        };
        return mIBTDeviceDiscoverCallback;
    }

    /**
     * Builds a minimal DeviceInfo from the identify, the name and the Bluetooth type looked up by
     * name, and returns silently when the name is not supported. The reconnect target is set
     * before the monitor starts its attempts with the given count.
     */
    public void startReConnectThread(SensorProDeviceInfo selectedDeviceInfo, int reConnectCount){
        DeviceInfo mCurrentDeviceInfo = new DeviceInfo();
        mCurrentDeviceInfo.setDeviceIdentify(selectedDeviceInfo.getDeviceIdentify());
        mCurrentDeviceInfo.setDeviceName(selectedDeviceInfo.getDeviceName());
        SupportVersion mSupportVersion = CheckUtils.getSupport(SensorApplication.getContext(), selectedDeviceInfo.getDeviceName());
        if(mSupportVersion == null){
            return;
        }
        mCurrentDeviceInfo.setDeviceBTType(mSupportVersion.getBTType());
        deviceStatusMonitor.setReconnectDeviceIdentify(selectedDeviceInfo.getDeviceIdentify());
        deviceStatusMonitor.tryToReconnect(mCurrentDeviceInfo, reConnectCount);
    }
    /**
     * 选中设备连接.
     *
     * @param selectedDevice   设备信息
     * @param sensorProCallback 设备回调
     */
    public void connectSelectedDevice(BluetoothDevice selectedDevice, SensorProCallback<String> sensorProCallback) {

        // An unsupported name is rejected with 120003. The device must also be in HWDeviceMgr's
        // scan result, compared by address ignoring case, or the call fails with 120005.
        boolean isSupport = CheckUtils.checkSupport(SensorApplication.getContext(),
                selectedDevice.getName());
        if (!isSupport) {
            sensorProCallback.onResponse(120003, "connect device type is not supported");
            return;
        }
        boolean deviceScaned = false;
        for (BluetoothDevice device : mHWDeviceMgr.getScanResult()) {
            if (device.getAddress().equalsIgnoreCase(selectedDevice.getAddress())) {
                deviceScaned = true;
                break;
            }
        }
        if (!deviceScaned) {
            sensorProCallback.onResponse(120005, "connect device is not scan device");
            return;
        }
        // Pending reconnect attempts are stopped before the new connect request. The 0 response
        // only confirms the request; the connection result arrives later as state events.
        deviceStatusMonitor.stopReconnect();
        mHWDeviceMgr.connectSelectedDevice(selectedDevice);
        sensorProCallback.onResponse(0,"");
    }
    /**
     * 注册状态监听.
     *
     * @param deviceIdentify 监听标识
     * @param SensorProDeviceStateCallback 设备状态回调
     */
    public void registerStateMonitor(String deviceIdentify,SensorProDeviceStateCallback SensorProDeviceStateCallback) {
        // Listeners are keyed by identify, so registering a second callback under the same key
        // replaces the first.
        if (null == mDeviceStateCallbacks) {
            mDeviceStateCallbacks = new HashMap<>();
        }
        mDeviceStateCallbacks.put(deviceIdentify, SensorProDeviceStateCallback);
    }

    /**
     * 取消注册状态监听.
     *
     * @param deviceIdentify 监听标识
     */
    public void removeStateMonitor(String deviceIdentify) {
        mDeviceStateCallbacks.remove(deviceIdentify);
    }

    /** 直接连接设备.
     *
     * @param btDevice 设备信息
     * @param sensorProCallback 返回结果
     */
    public void directConnectDevice(
            BluetoothDevice btDevice, SensorProCallback<String> sensorProCallback) {
        // The event info built from btDevice is what the state listeners receive for every report
        // made during this attempt.
        SensorProDeviceInfo eventDeviceInfo = new SensorProDeviceInfo(btDevice);
        if (!checkBluetoothState()) {
            int returnCode = 120004;
            sensorProCallback.onResponse(returnCode, "bluetooth is closed");
            reportFailedState(eventDeviceInfo, returnCode);
            return;
        }

        SupportVersion mSupportVersion = CheckUtils.getSupport(SensorApplication.getContext(), btDevice.getName());
        if (mSupportVersion != null) {
            eventDeviceInfo.setDeviceConnectState(1);
            responseConnectCallback(0, eventDeviceInfo);
            // The private discoverDevice is used here, so for type 2 without location permission
            // the impl's onFailure runs and the caller gets 120003, not 120006.
            discoverDevice(
                    mSupportVersion.getBTType(),
                    new SensorProDeviceDiscoverCallbackImpl(sensorProCallback, btDevice, eventDeviceInfo));
        } else {
            sensorProCallback.onResponse(120003, "connect device type is not supported");
            reportFailedState(eventDeviceInfo, 120003);
        }
    }

    /**直接连接设备.
     *
     * @param sensorProDeviceInfo 设备信息
     * @param sensorProCallback 返回结果
     */
    public void directConnectDevice(
            SensorProDeviceInfo sensorProDeviceInfo, SensorProCallback<String> sensorProCallback) {
        // Same flow as the overload above, but the target is matched by this info's identify, and
        // the same object is updated with each reported state.
        if (!checkBluetoothState()) {
            sensorProCallback.onResponse(120004, "bluetooth is closed");
            sensorProDeviceInfo.setDeviceConnectState(4);
            responseConnectCallback(120004, sensorProDeviceInfo);
            return;
        }

        SupportVersion mSupportVersion = CheckUtils.getSupport(SensorApplication.getContext()
                , sensorProDeviceInfo.getDeviceName());
        if (mSupportVersion != null) {
            sensorProDeviceInfo.setDeviceConnectState(1);
            responseConnectCallback(0,sensorProDeviceInfo);
            discoverDevice(
                    mSupportVersion.getBTType(),
                    new SensorProDeviceDiscoverCallback() {
                        //需要判断是否发现
                        boolean isDiscovered = false;
                        // Starts true and is cleared by any discovery event, so a cancel reports
                        // failure only after at least one device was seen and before the scan
                        // finished or failed.
                        boolean isDiscoverFinished = true;

                        @Override
                        public void onDeviceDiscovered(BluetoothDevice device) {
                            LogUtils.info("onDeviceDiscovered name=" + device.getName());
                            isDiscoverFinished = false;
                            if (device.getAddress().equalsIgnoreCase(sensorProDeviceInfo.getDeviceIdentify())) {
                                isDiscovered = true;
                                // Each matching event calls connectSelectedDevice, which checks
                                // again that the device is in HWDeviceMgr's scan result.
                                connectSelectedDevice(device, sensorProCallback);
                            }
                        }

                        @Override
                        public void onDeviceDiscoveryFinished() {
                            isDiscoverFinished = true;
                            if(!isDiscovered){
                                sensorProCallback.onResponse(120005, "can not discover distinct device");
                                reportFailedState(sensorProDeviceInfo, 120005);
                            }
                        }

                        @Override
                        public void onDeviceDiscoveryCanceled() {
                            if (!isDiscovered) {
                                if (!isDiscoverFinished) {
                                    sensorProCallback.onResponse(120005, "can not discover distinct device");
                                    reportFailedState(sensorProDeviceInfo, 120005);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            isDiscoverFinished = true;
                            if (!isDiscovered) {
                                sensorProCallback.onResponse(120003, "can not discover distinct device");
                                reportFailedState(sensorProDeviceInfo, 120003);
                            }
                        }
                    });

        } else {
            sensorProCallback.onResponse(120003, "connect device type is not supported");
            reportFailedState(sensorProDeviceInfo, 120003);
        }
    }

    /**
     * Sets state 4 on the info, then sends it with the given return code to every state listener.
     */
    private void reportFailedState(SensorProDeviceInfo eventDeviceInfo, int returnCode) {
        eventDeviceInfo.setDeviceConnectState(4);
        responseConnectCallback(returnCode, eventDeviceInfo);
    }


    /** 断开指定设备.
     *
     * @param sensorProDeviceInfo 设备扫描信息
     */
    public void disConnect(SensorProDeviceInfo sensorProDeviceInfo) {
        // Refuses only when some other device is connected. When no device is connected the call
        // still goes on to clear the reconnect state.
        if (getConnectDeviceInfo() != null) {
            if(!getConnectDeviceInfo().getDeviceIdentify().equalsIgnoreCase(sensorProDeviceInfo.getDeviceIdentify())){
                LogUtils.error(TAG, "device not connect");
                return;
            }
        }
        disConnect();
    }
    public void disConnect(){
        // Disconnects the connected device if there is one, then clears the reconnect target and
        // stops reconnect attempts in either case.
        DeviceInfo deviceInfo = getConnectDeviceInfo();
        if(deviceInfo != null){
            mHWDeviceMgr.disconnectBTDevice(deviceInfo.getDeviceIdentify());
        }
        deviceStatusMonitor.setReconnectDeviceIdentify("");
        deviceStatusMonitor.stopReconnect();
    }

    /** 断开设备后删除存储信息.
     *
     * @param sensorProDeviceInfo 断开device
     * @param sensorProCallback 结果回调
     */
    public void removeConnectedDevice(SensorProDeviceInfo sensorProDeviceInfo, SensorProCallback<String> sensorProCallback) {
        // When a different device is connected, the caller still gets 0 with null, but nothing is
        // removed and the reconnect state is left as it is.
        if (getConnectDeviceInfo() != null) {
            if(!getConnectDeviceInfo().getDeviceIdentify().equalsIgnoreCase(sensorProDeviceInfo.getDeviceIdentify())){
                LogUtils.error(TAG, "device not connect");
                sensorProCallback.onResponse(0,null);
                return;
            }
        }
        // getDeviceInfo falls back to a placeholder built from the identify, so removeUsedDevice
        // receives either the stored entry or that placeholder.
        DeviceInfo deviceInfo = getDeviceInfo(sensorProDeviceInfo.getDeviceIdentify());
        if (deviceInfo != null) {
            mHWDeviceMgr.removeUsedDevice(deviceInfo);
        } else {
            LogUtils.error(TAG, "device not error.");
        }
        deviceStatusMonitor.setReconnectDeviceIdentify("");
        deviceStatusMonitor.stopReconnect();
        sensorProCallback.onResponse(0,null);
    }


    /** 查询manager 的当前deviceinfo.
     *
     * @return DeviceInfo
     */
    public DeviceInfo getCurrentDeviceInfo() {
        // Returns the first used device whose active state is 1, or null when the manager, its
        // list or a match is missing. The lock also serializes this method with
        // getConnectDeviceInfo.
        synchronized (lockObject) {
            List<DeviceInfo> devices;
            if (mHWDeviceMgr != null) {
                devices = mHWDeviceMgr.getUsedDeviceList();
                if (devices != null) {
                    for (DeviceInfo device : devices) {
                        if (1 == device.getDeviceActiveState()) {
                            return device;
                        }
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Same search as getCurrentDeviceInfo, but it matches connect state 2. disConnect and
     * removeConnectedDevice use it to find the device they act on.
     */
    public DeviceInfo getConnectDeviceInfo() {
        synchronized (lockObject) {
            List<DeviceInfo> devices;
            if (mHWDeviceMgr != null) {
                devices = mHWDeviceMgr.getUsedDeviceList();
                if (devices != null) {
                    for (DeviceInfo device : devices) {
                        if (2 == device.getDeviceConnectState()) {
                            return device;
                        }
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /** 根据mac查询deviceinfo, 未找到时新建.
     *
     * @param deviceMac mac
     * @return DeviceInfo
     */
    public DeviceInfo getDeviceInfo(String deviceMac) {
        // Matches identifies ignoring case and skips entries with a null identify. This method
        // does not take lockObject, and it returns the placeholder from createDevice without
        // storing it.
        List<DeviceInfo> devices = mHWDeviceMgr.getUsedDeviceList();
        for (DeviceInfo deviceInfo : devices) {
            final String deviceInfoIdentify = deviceInfo.getDeviceIdentify();
            if (deviceInfoIdentify != null && deviceInfoIdentify.equalsIgnoreCase(deviceMac)) {
                return deviceInfo;
            }
        }
        return createDevice(deviceMac);
    }

    /** 设置设备时间.
     *
     * @param timStamp 时间戳
     * @param callBack 回调函数
     */
    public void setDeviceTime(long timStamp, IBaseResponseCallback callBack) {
        // Tag 01 with length 04 is followed by the four-byte time; the total is sent through
        // sendDeviceCommand with command id 5, and the reply returns through receive case 5.
        String timeStamp = HEXUtils.int2Uint32Hex(timStamp);
        // The payload is TLV 01 with the time in seconds as unsigned 32-bit hex, then TLV 02 with
        // a zone offset of 0, sent as data type 5.
        String time = "0104" + timeStamp;
        int dataType = 5;
        String dataSet = time + "02020000";
        sendDeviceCommand(dataType, dataSet, callBack);
    }

    /** 获取设备电池电量.
     *
     * @param callBack 功能回调
     */
    public void getBattery(IBaseResponseCallback callBack) {
        String dataSet;
        DeviceInfo deviceInfo;

        // The payload is one byte, 00, with a leading byte that depends on the protocol of the
        // current device: 08 for protocol 0 and 01 otherwise. It is sent with command id 8, and
        // the reply is parsed in getBatteryCallback.
        dataSet = "00";

        deviceInfo = getCurrentDeviceInfo();
        if ((deviceInfo != null)
                && (deviceInfo.getDeviceProtocol() == 0)) {
            dataSet = "08" + dataSet;
        } else {
            dataSet = "01" + dataSet;
        }

        sendDeviceCommand(8, dataSet, callBack);
    }

    /**
     * A reply longer than three bytes with 127 in byte 2 is treated as a timeout and gives 0. For
     * protocol 0 the level is byte 14, capped at 100. Otherwise the hex text from character 8 to
     * the end is parsed in base 16 and capped at 100, and a parse failure gives 0.
     */
    private int getBatteryCallback(byte[] data) {
        DeviceInfo deviceInfo = getCurrentDeviceInfo();
        int battery;
        if ((deviceInfo != null)
                && (deviceInfo.getDeviceProtocol() == 0)) {

            if ((data.length > 3)
                    && (127 == data[2])) {
                LogUtils.error(TAG, "getResult() get V0 battery level timeout.");
                battery = 0;
            } else {
                battery =
                        (data[14] <= 100)
                                ? data[14]
                                : 100;
            }
        } else {
            if ((data.length > 3)
                    && (127 == data[2])) {
                LogUtils.error(TAG, "getResult() get !V0 battery level timeout.");
                battery = 0;
            } else {
                try {
                    String dataStr = HEXUtils.byteToHex(data);
                    battery =
                            Integer.parseInt(
                                    (String) dataStr.subSequence(8, dataStr.length()), 16);
                    if (battery > 100) {
                        battery = 100;
                    }
                } catch (NumberFormatException ex) {
                    LogUtils.error(TAG, "Exception = " + ex.getMessage());
                    battery = 0;
                }
            }
        }
        return battery;
    }


    /**
     * Placeholder device whose name and identify are both the MAC, with active and connect states
     * 0 and product type -1.
     */
    private DeviceInfo createDevice(String deviceMac) {
        DeviceInfo device = new DeviceInfo();

        device.setDeviceActiveState(0);
        device.setDeviceConnectState(0);
        device.setDeviceName(deviceMac);
        device.setProductType(-1);
        device.setDeviceIdentify(deviceMac);
        return device;
    }




    /**
     * Sends the code and event to every registered listener and skips null entries. An exception
     * from one listener is logged and does not stop the others. The event may be null, as in bond
     * errors.
     */
    private void responseConnectCallback(int resCode, SensorProDeviceInfo event) {
        LogUtils.info(TAG,"report device state="+(event == null ? "null" : event.getDeviceConnectState()));
        for (SensorProDeviceStateCallback callback : mDeviceStateCallbacks.values()) {
            if (callback != null) {
                try {
                    callback.onResponse(resCode,event);
                } catch (Exception e) {
                    LogUtils.error(TAG,"device on response failed,"+e.getMessage());
                }


            }
        }
    }
    /**
     * 管理设备接收响应的数据，并处理.
     *
     * @param deviceInfo 设备信息
     * @param workMode   工作模式
     * @param data       收到的byte[]数据
     */
    @Override
    public void receive(DeviceInfo deviceInfo, int workMode, byte[] data) {
        // Messages that are null or no longer than one byte are dropped, because byte 1 holds the
        // command id used for routing.
        byte cmdIDResult;
        if ((data == null) || (data.length <= 1)) {
            LogUtils.warn(TAG, "discard the receive msg! ");
            return;
        }
        cmdIDResult = data[1];
        LogUtils.info(TAG, "receive,data commandId= " + cmdIDResult);
        switch (cmdIDResult) {
            case 8:
                // 100000 marks success: other codes are passed on with a null result, and success
                // carries the parsed battery level.
                int mBatteryError = UnPackageUtils.getBTErrorCode(data);
                if (mBatteryError != 100000) {
                    procCallback(8, mBatteryError, null);
                } else {
                    procCallback(8, 100000, getBatteryCallback(data));
                }
                break;
            case 5:
                // Any other code is passed on with a null result; on success the result is the
                // success code itself.
                if (UnPackageUtils.getBTErrorCode(data) != 100000) {
                    procCallback(cmdIDResult, UnPackageUtils.getBTErrorCode(data), null);
                } else {
                    procCallback(5, 100000, UnPackageUtils.getBTErrorCode(data));
                }
                break;
            case 28:
                // Command 28 carries the bond status and is handled separately by processBond.
                processBond(data);
                break;
            default:
                break;
        }
    }

    /**
     * Sends code 500003 with a null event to every state listener to report a failed bond.
     */
    private void responseBondState() {
        LogUtils.info(TAG, "wsignal get response 011C error");
        responseConnectCallback(500003, null);
    }

    private void processBond(byte[] data) {
        LogUtils.info(TAG, "processBond:" + HEXUtils.byteToHex(data));
        // Uses the same error check as the battery reply: 127 in byte 2 of a reply longer than
        // three bytes. Otherwise the 3-byte reply 01 01 00 is sent back as command 28.
        if ((data.length > 3)
                && (127 == data[2])) {
            // 响应码错误时，上报绑定失败
            responseBondState();
        } else {
            // 手表绑定成功后，手机端需要进行响应确认。
            ByteBuffer sb = ByteBuffer.allocate(3);
            sb.put((byte) 0x01);
            sb.put((byte) 0x01);
            sb.put((byte) 0x00);
            LogUtils.info(TAG, "send respone message bond status:" + HEXUtils.byteToHex(sb.array()));
            sendDeviceCommand(28, sb.array());
        }
    }

    @Override
    public ReturnObject convert(int mSystemControlType, byte[] resultData) {
        // Only logs the raw data; every call returns code 500001 with no result.
        LogUtils.info(TAG, "getResult(): " + HEXUtils.byteToHex(resultData));
        return new ReturnObject<>(500001, null);
    }

    /**
     * Named version of the callback in the SensorProDeviceInfo overload, used by the
     * BluetoothDevice overload. It matches the target by btDevice's address.
     */
    class SensorProDeviceDiscoverCallbackImpl implements SensorProDeviceDiscoverCallback {
        private SensorProCallback<String> sensorProCallback;
        private BluetoothDevice btDevice;
        private SensorProDeviceInfo eventDeviceInfo;
        boolean isDiscovered = false;
        /**
         * Starts true and is cleared by any discovery event, so a cancel reports failure only when
         * devices were seen, no match was found and the scan had not finished or failed.
         */
        boolean isDiscoverFinished = true;

        @Override
        public void onDeviceDiscovered(BluetoothDevice device) {
            LogUtils.info("onDeviceDiscovered name=" + device.getName());
            isDiscoverFinished = false;
            if (device.getAddress().equalsIgnoreCase(btDevice.getAddress())) {
                isDiscovered = true;
                connectSelectedDevice(device, sensorProCallback);
            }
        }

        @Override
        public void onDeviceDiscoveryFinished() {
            isDiscoverFinished = true;
            if(!isDiscovered){
                sensorProCallback.onResponse(120005, "can not discover distinct device");
                reportFailedState(eventDeviceInfo, 120005);
            }
        }

        @Override
        public void onDeviceDiscoveryCanceled() {
            if (!isDiscovered) {
                if (!isDiscoverFinished) {
                    sensorProCallback.onResponse(120005, "can not discover distinct device");
                    reportFailedState(eventDeviceInfo, 120005);
                }
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // The incoming error code is ignored; the caller and the listeners receive 120003 when
            // no match was found.
            isDiscoverFinished = true;
            if (!isDiscovered) {
                sensorProCallback.onResponse(120003, "can not discover distinct device");
                reportFailedState(eventDeviceInfo, 120003);
            }
        }

        /**
         * Keeps the caller's callback, the target device and the event info that state reports are
         * sent with.
         */
        public SensorProDeviceDiscoverCallbackImpl(SensorProCallback<String> sensorProCallback, BluetoothDevice btDevice, SensorProDeviceInfo eventDeviceInfo) {
            this.sensorProCallback = sensorProCallback;
            this.btDevice = btDevice;
            this.eventDeviceInfo = eventDeviceInfo;
        }
    }
}
