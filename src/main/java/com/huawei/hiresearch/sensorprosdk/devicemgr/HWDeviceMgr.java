/*
 * Owns the single connection to a Bluetooth sensor device and runs its connection handshake before
 * the device is reported as usable. Connection-state changes and incoming data arrive through one
 * state callback registered with BTSDKApi. A state of 2, arriving when no handshake is running and
 * the stored state is not already 2, starts a request/response chain in which each device reply,
 * routed by its first two bytes, triggers the next command, until handleHandshakeSuccess records
 * the device or reportConnectFail sets state 4. The fields mDeviceIdentify, mDeviceConnectState,
 * mProductType and mDuringHandshake are shared by that chain, by the time-change receiver and by
 * sendDeviceData, which sends only while the state is 2. Listeners are told of state changes
 * through a Handler on the shared send thread, not on the caller's thread.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BTDeviceMgrUtil;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BTHandshakeManager;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceBondStateCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceMonitorCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btsdkapi.BTSDKApi;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.DispatchManager;
import com.huawei.hiresearch.sensorprosdk.devicemgr.hichain.HiChain3Client;
import com.huawei.hiresearch.sensorprosdk.devicemgr.hichain.HiChain3CommandUtil;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.CommonUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理器，提供设备操作接口和设备连接状态的监听接口。
 */
public class HWDeviceMgr {
    private static final String TAG = "HWDeviceMgr";

    /**
     * A framed outgoing command reserves exactly this many bytes for its service ID and for its
     * command ID, ahead of the payload; see sendDeviceData.
     */
    private static final int COMMAND_ID_LENGTH = 1;
    private static final int SERVICE_ID_LENGTH = 1;

    /**
     * Incoming frames are routed during the handshake by byte 0 (service ID) and byte 1 (command
     * ID), compared against these constants.
     */
    private static final int NOTIFICATION_SERVICE_ID = 2;
    private static final int COMMAND_ID_SET_TIME = 5;

    /**
     * Replies to service 1 carry the handshake steps: 7 product info, 5 set time, 2 service list,
     * 3 command list, 18 activity types. Service 2 command 5 is the notification-type reply, so
     * [1,5,...] and [2,5,...] go to different handlers.
     */
    private static final int DEVICE_MANAGER_SERVICE_ID = 1;
    private static final int COMMAND_ID_GET_SERVICE_ID = 2;
    private static final int COMMAND_ID_GET_COMMAND_ID = 3;
    private static final int COMMAND_ID_PRODUCT_INFO = 7;
    private static final int COMMAND_ID_SUPPORTED_ACTIVITY_TYPE = 18;
    private static final int COMMAND_ID_GET_MESSAGE_SUPPORT_INFO = 5;
    //定义单例
    private static HWDeviceMgr mInstance = null;
    /**
     * Lock object for lazy singleton creation in both getInstance overloads.
     */
    private static final Object object = new Object();

    /**
     * Sent to the device in the HUID command during a protocol 2 handshake; it is static, so every
     * getInstance(String) or setUid call overwrites it for the whole process.
     */
    public static String huid = "";


    //定义蓝牙device相关
    private BTSDKApi mBTSDKApi = null;

    /**
     * Identify of the current device; empty means none. The time-change receiver returns early on
     * empty, and sendDeviceData addresses every outgoing command to this value.
     */
    private String mDeviceIdentify = "";
    private String mDeviceModel = "";

    /**
     * -1 means unknown. A name-based lookup or the device's product-info reply fills it in, and
     * the time-change receiver uses 0 to choose the VB1 time command.
     */
    private int mProductType = -1;
    /**
     * Starts at 3. A successful handshake sets 2, reportConnectFail sets 4, and any other non-2
     * value comes straight from the connection callback; removeUsedDevice resets it to 3.
     */
    private int mDeviceConnectState = 3;
    /**
     * True from the first 2 state report until success or a later non-2 state. While set, repeated
     * 2 reports are ignored and onDataReceived checks frames for handshake replies.
     */
    private boolean mDuringHandshake = false;
    /**
     * Devices that have completed a handshake. At most one entry has active state 1, and
     * getActiveDeviceIndex picks the first such entry.
     */
    private List<DeviceInfo> mDeviceInfoList = new ArrayList<>();
    private BTDeviceMgrUtil mBTDeviceMgrUtil = BTDeviceMgrUtil.getBTDeviceMgrUtilInstance();
    private String mDeviceSoftVersion = "";

    private Context mContext = SensorApplication.getContext();
    private IBTDeviceMonitorCallback ibtDeviceMonitorCallback = null;

    /**
     * Returns the list itself, which callers use as the monitor when they add to it, remove from
     * it or copy it.
     */
    public synchronized Object getDeviceInfoListHandle() {
        return mDeviceInfoList;
    }

    /**
     * Lazily creates the one instance under the lock, so concurrent first calls cannot create two
     * managers.
     */
    public static HWDeviceMgr getInstance() {
        LogUtils.info(TAG, "HWDeviceMgr getInstance()");
        synchronized (object) {
            if (mInstance == null) {
                mInstance = new HWDeviceMgr();
            }
            return mInstance;
        }
    }

    /**
     * Sets huid on every call, even when the instance already exists, before the lock is taken.
     */
    public static HWDeviceMgr getInstance(String huAid) {
        huid = huAid;

        synchronized (object) {
            if (mInstance == null) {
                mInstance = new HWDeviceMgr();
            }
            return mInstance;
        }
    }


    /**
     * 设备管理器的监听器注册接口
     *
     * @param monitorCallback 设备连接状态的监听接口
     */
    public void registerDeviceMonitor(IBTDeviceMonitorCallback monitorCallback) {
        // Only one monitor is held; a second registration replaces the first, and null stops state
        // reports because SendHandler skips a null callback.
        ibtDeviceMonitorCallback = monitorCallback;
    }


    /**
     * The anonymous callback and receiver fields are initialized before this body runs, so the
     * objects registered here are never null.
     */
    private HWDeviceMgr() {
        LogUtils.warn(TAG, "Init BTSDK.");
        mBTSDKApi = BTSDKApi.getBTSDKAPiInstance();
        //注册BTSDK的设备状态回调，握手和数据分发都在此回调中处理
        mBTSDKApi.registerBTDeviceStateCallBack(mDeviceStateCallback);
        //此处设置HiChain3Client的设备状态回调
        HiChain3Client.setBtDeviceStateCallBack(mDeviceStateCallback);

        if (mContext != null) {
            // The same receiver is registered three times, once per action, so it fires for any of
            // time, date or time-zone changes while the context is available.
            mContext.registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            mContext.registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
            mContext.registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        }
        if (mBTDeviceMgrUtil != null) {
            mBTDeviceMgrUtil.registerBTDeviceBondStateCallBack(mBTDeviceBondStateCallback);
        }

        // State reports are posted to this thread's looper, so the monitor callback always runs on
        // the send thread.
        HandlerThread sendHandlerThread = ThreadManager.getInstance().getSendHandlerThread();
        mSendHandler = new SendHandler(sendHandlerThread.getLooper());
    }

    /**
     * Single entry point from the Bluetooth layer: connection states drive the handshake, and
     * frames are either consumed as handshake replies or passed to DispatchManager.
     */
    private final IBTDeviceStateCallback mDeviceStateCallback = new IBTDeviceStateCallback() {
        @Override
        public void onDeviceConnectionStateChanged(DeviceInfo deviceInfo, int state) {
            LogUtils.info(TAG, "Enter onDeviceConnectionStateChanged() with state = " + state);
            LogUtils.info(TAG, "Enter onDeviceConnectionStateChanged() with mDeviceConnectState = " + mDeviceConnectState);
            // A null deviceInfo is dropped without changing any state.
            if (mDeviceInfoList == null || deviceInfo == null) {
                return;
            }
            // Any state other than 2 is stored as-is, copied to the matching list entry, ends any
            // running handshake and is reported. For example, a disconnect during the product-type
            // step clears mDuringHandshake so the next 2 report starts a new handshake.
            if (2 != state) {
                mDeviceConnectState = state;
                deviceInfo.setDeviceConnectState(mDeviceConnectState);
                String strIdentify = deviceInfo.getDeviceIdentify();
                synchronized (getDeviceInfoListHandle()) {
                    int index = getDeviceInfoByIdentify(strIdentify);
                    if (-1 != index) {
                        mDeviceInfoList.get(index).setDeviceConnectState(state);
                        LogUtils.info(TAG, "Update DeviceInfo state with index = " + index);
                    }
                }
                mDuringHandshake = false;
                sendConnectStateBroadcast(deviceInfo);
            } else if (2 == mDeviceConnectState) {
                LogUtils.info(TAG, "Already finish handshake and repeat report connected.");
                // A protocol of -1 on the incoming info means its details must be copied from the
                // stored entry. If no stored entry matches, nothing is reported.
                if (-1 == deviceInfo.getDeviceProtocol()) {
                    LogUtils.info(TAG, "The device user choose already active and connect so report.");
                    int index = getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify());
                    if (-1 != index) {
                        deviceInfo.setDeviceActiveState(mDeviceInfoList.get(index).getDeviceActiveState());
                        deviceInfo.setProductType(mDeviceInfoList.get(index).getProductType());
                        deviceInfo.setDeviceName(mDeviceInfoList.get(index).getDeviceName());
                        deviceInfo.setDeviceProtocol(mDeviceInfoList.get(index).getDeviceProtocol());
                        sendConnectStateBroadcast(deviceInfo);
                    }
                } else {
                    LogUtils.info(TAG, "Already has the active device so report connected state.");
                    sendConnectStateBroadcast(deviceInfo);
                }
            } else if (mDuringHandshake) {
                LogUtils.info(TAG, "Already Start handshake.");
            } else {
                // The flag is set before any command is sent, so replies reaching onDataReceived
                // are checked as handshake frames.
                mDuringHandshake = true;
                if (2 == deviceInfo.getDeviceProtocol()) {
                    LogUtils.info(TAG, "Start to get product type.");
                    // Protocol 2 asks the device for its product type; its reply continues in
                    // handleGetProductType. The soft version is cleared first so a value from an
                    // earlier device is not kept when the reply lacks one.
                    mDeviceSoftVersion = "";
                    BTDeviceCommand btDeviceCommand = BTHandshakeManager.getBTDeviceProductType(deviceInfo.getDeviceBTType());
                    btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                    if (mBTSDKApi != null) {
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }

                    // The HUID command goes out only when one of the two features is enabled and
                    // HiChain3CommandUtil reports this identify as on; it is sent right after the
                    // product-type request.
                    if (CommonUtils.getIsSupportHichain3() || CommonUtils.getIsSupportHichainLite()) {
                        if (HiChain3CommandUtil.isHiChain3DeviceOn(deviceInfo.getDeviceIdentify())) {
                            LogUtils.info(TAG, " huid = " + huid);
                            BTDeviceCommand huidCommand = BTHandshakeManager.getHUIDCommand(huid);
                            huidCommand.setIdentify(deviceInfo.getDeviceIdentify());
                            if (mBTSDKApi != null) {
                                mBTSDKApi.sendBTDeviceData(huidCommand);
                            }
                        }
                    }
                } else {
                    // Other protocols derive the product type locally: first from the device name,
                    // then from the type already on the incoming info. If both give -1, the
                    // handshake ends here with a failure.
                    int productType = mBTDeviceMgrUtil.getDeviceTypeByName(deviceInfo.getDeviceName());
                    mProductType = productType;
                    if (-1 == mProductType) {
                        LogUtils.warn(TAG, "The product type is unknown base name.");
                        productType = deviceInfo.getProductType();
                        LogUtils.info(TAG, "Device product type = " + productType);
                        // mDuringHandshake is cleared before reporting failure, because
                        // reportConnectFail does not touch it.
                        if (-1 == productType) {
                            LogUtils.warn(TAG, "The product type is unknown base old device info.");
                            mDuringHandshake = false;
                            reportConnectFail(deviceInfo);
                            return;
                        }
                        mProductType = productType;
                    } else {
                        deviceInfo.setProductType(mProductType);
                    }
                    //these product types skip the time command
                    if (3 == mProductType || -2 == mProductType) {
                        handleHandshakeSuccess(deviceInfo);
                    } else {
                        // The time command depends on the protocol: 0 uses the VB1 form and
                        // anything else the GATT form. The reply is handled in
                        // handleSetDeviceTime.
                        BTDeviceCommand btDeviceCommand;
                        if (deviceInfo.getDeviceProtocol() == 0) {
                            btDeviceCommand = BTHandshakeManager.setVB1BTDeviceTime(mContext);
                        } else {
                            btDeviceCommand = BTHandshakeManager.setBTDeviceGATTTime();
                        }
                        btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                        if (mBTSDKApi != null) {
                            LogUtils.info(TAG, "Start to set device time.");
                            mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                        }
                    }
                }
            }
        }

        @Override
        public void onDataReceived(DeviceInfo deviceInfo, int type, byte[] dataContent) {
            // Outside a handshake every frame is dispatched untouched. During one, bytes 0 and 1
            // must be present because they are read to find the step. For example, [1,7,...] goes
            // to handleGetProductType.
            if (mDuringHandshake) {
                LogUtils.info(TAG, "Enter onDataReceived() Handshake with dataContent = " + HEXUtils.byteToHex(dataContent));
                if (DEVICE_MANAGER_SERVICE_ID == dataContent[0] && COMMAND_ID_PRODUCT_INFO == dataContent[1]) {
                    handleGetProductType(deviceInfo, dataContent);
                } else if (DEVICE_MANAGER_SERVICE_ID == dataContent[0] && COMMAND_ID_SET_TIME == dataContent[1]) {
                    handleSetDeviceTime(deviceInfo, dataContent);
                } else if (DEVICE_MANAGER_SERVICE_ID == dataContent[0] && COMMAND_ID_GET_SERVICE_ID == dataContent[1]) {
                    handleGetServiceIDListInfo(deviceInfo, dataContent);
                } else if (DEVICE_MANAGER_SERVICE_ID == dataContent[0] && COMMAND_ID_GET_COMMAND_ID == dataContent[1]) {
                    handleGetCommandIDListInfo(deviceInfo, dataContent);
                } else if (DEVICE_MANAGER_SERVICE_ID == dataContent[0] && COMMAND_ID_SUPPORTED_ACTIVITY_TYPE == dataContent[1]) {
                    handleGetSupportedActivityType(deviceInfo, dataContent);
                } else if (NOTIFICATION_SERVICE_ID == dataContent[0] && COMMAND_ID_GET_MESSAGE_SUPPORT_INFO == dataContent[1]) {
                    handleGetNotificationType(deviceInfo, dataContent);
                } else {//如果不是握手相关的应答，就直接分发数据
                    // 其中dataContent的0,1是服务ID和命令ID，从2开始是有效数据。
                    LogUtils.info(TAG, "handshake report data.");

                    // A frame that matches no handshake step is still passed on, so ordinary
                    // device data arriving during a handshake is not lost.
                    DispatchManager.getInstance().dispatch(deviceInfo, type, dataContent);
                }
            } else {
                DispatchManager.getInstance().dispatch(deviceInfo, type, dataContent);
            }
        }

        @Override
        public void onAckReceived(DeviceInfo deviceInfo, int type, byte[] dataContent) {
            // Acks are always dispatched, whether or not a handshake is running.
            DispatchManager.getInstance().dispatch(deviceInfo, type, dataContent);
        }
    };

    //系统时间时区改变发送时间给设备
    private BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the three registered actions. It resends the device time so the device
            // clock follows the phone's.
            if (intent != null && (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_DATE_CHANGED.equals(intent.getAction()))) {
                LogUtils.info(TAG, "System Time changed with type : " + intent.getAction() + " and with connect state : " + mDeviceConnectState);
                BTDeviceCommand btDeviceCommand;
                // Here the command form is chosen by product type 0, not by protocol as during the
                // handshake.
                if (0 == mProductType) {
                    btDeviceCommand = BTHandshakeManager.setVB1BTDeviceTime(mContext);
                } else {
                    btDeviceCommand = BTHandshakeManager.setBTDeviceGATTTime();
                }
                // With no current device there is nothing to address, so the command built above
                // is discarded.
                if (0 == mDeviceIdentify.length()) {
                    return;
                }
                // The time is sent only while the stored state is 2; otherwise the change is not
                // sent.
                if (2 == mDeviceConnectState) {
                    btDeviceCommand.setIdentify(mDeviceIdentify);
                    if (mBTSDKApi != null) {
                        LogUtils.info(TAG, "Start to set device time when system change.");
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }
                }
            }
        }
    };

    //此处是获取解绑成功的接口的实现
    private final IBTDeviceBondStateCallback mBTDeviceBondStateCallback = new IBTDeviceBondStateCallback() {
        @Override
        public void onBTDeviceBondNone(String deviceIdentify) {
            // An unbonded device is removed from the used list by identify, through the same path
            // as an explicit removal.
            LogUtils.info(TAG, "Enter onBTDeviceBondNone().");
            // bond none: remove from device info
            removeUsedDevice(deviceIdentify);
        }
    };


    /**
     * 开始扫描设备，扫描前先取消正在进行的扫描。
     *
     * @param scanTimeInMillis 发现的持续时间
     */
    public void startScanDevices(int scanTimeInMillis, IBTDeviceDiscoverCallback ibtDeviceDiscoverCallback) {
        LogUtils.info(TAG, "Enter startScanDevices().");
        // Any discovery already running is cancelled first so only one scan is active. The
        // callback receives results while the scan lasts for the given milliseconds.
        if (mBTSDKApi != null) {
            mBTSDKApi.cancelBTDeviceDiscovery();

            mBTSDKApi.startScanDevices(scanTimeInMillis, ibtDeviceDiscoverCallback);
        }
    }

    //关闭扫描
    public void cancelBTDeviceDiscovery() {
        LogUtils.info(TAG, "Enter startScanDevices().");
        if (mBTSDKApi != null) {
            mBTSDKApi.cancelBTDeviceDiscovery();
        }
    }


    //返回扫描到的结果
    public List<BluetoothDevice> getScanResult() {
        LogUtils.info(TAG, "Enter getScanResult().");
        // Returns null when the API object is absent; callers must handle that as well as an empty
        // list.
        if (mBTSDKApi != null) {
            return mBTSDKApi.getBTDeviceList();
        } else {
            return null;
        }
    }

    /**
     * 开始连接单一设备
     */
    public void connectSelectedDevice(BluetoothDevice connectedBluetoothDevice) {
        LogUtils.info(TAG, "Enter connectSelectedDevice().");
        if (mBTSDKApi != null) {
            // The current device is cleared before connecting. A state report for the new device
            // then starts the handshake in the state callback.
            mBTSDKApi.setCurrentDevice(null);
            mBTSDKApi.connectSelectedDevice(connectedBluetoothDevice);
        }
    }

    /**
     * 将设备从已使用设备列表中移除。
     */
    public void removeUsedDevice(String strIdentify) {
        LogUtils.info(TAG, "Enter removeUsedDevice().");
        if (strIdentify == null) {
            LogUtils.info(TAG, "Parameter is incorrect.");
            return;
        }
        // Matches are gathered first and removed afterwards, so the index loop never walks a list
        // that is shrinking. Identify comparison ignores case, and every matching entry is
        // removed.
        List<DeviceInfo> tempDeviceInfoList = new ArrayList<>();
        for (int index = 0; index < mDeviceInfoList.size(); index++) {
            String identify = mDeviceInfoList.get(index).getDeviceIdentify();
            LogUtils.info(TAG, "strIdentify=" + identify);
            LogUtils.info(TAG, "strTempIdentify=" + strIdentify);
            if (identify.equalsIgnoreCase(strIdentify)) {
                LogUtils.info(TAG, "wanted remove device identify = " + identify);
                // A match resets the manager's current-device state only when the removed entry
                // is the current device.
                if (identify.equalsIgnoreCase(mDeviceIdentify)) {
                    mProductType = -1;
                    mDeviceIdentify = "";
                    mDeviceConnectState = 3;
                }
                LogUtils.info(TAG, "Add wanted deleted device into list.");
                tempDeviceInfoList.add(mDeviceInfoList.get(index));
            }
        }
        // An identify with no match changes nothing and sends nothing to the API.
        if (0 != tempDeviceInfoList.size()) {
            synchronized (getDeviceInfoListHandle()) {
                for (DeviceInfo deviceInfo : tempDeviceInfoList) {
                    LogUtils.info(TAG, "Remove Device from list.");
                    mDeviceInfoList.remove(deviceInfo);
                }
            }
            // The Bluetooth layer gets the same removed entries so it can forget them too.
            if (mBTSDKApi != null) {
                mBTSDKApi.removeDeviceList(tempDeviceInfoList);
            }
        } else {
            LogUtils.info(TAG, "Do not need delete device.");
        }
    }

    /**
     * 进行设备信息的删除接口。
     *
     * @param deviceInfo 删除对象参数
     */
    public void removeUsedDevice(DeviceInfo deviceInfo) {
        LogUtils.info(TAG, "Enter removeUsedDevice().");
        if (deviceInfo == null) {
            LogUtils.info(TAG, "Parameter is incorrect.");
            return;
        }
        // Delegates by identify, so any stored entry with the same identify is removed, not just
        // this instance.
        this.removeUsedDevice(deviceInfo.getDeviceIdentify());
    }


    /**
     * 进行断开和设备的连接。
     */
    public void disconnectBTDevice(String deviceIdentify) {
        // Disconnection goes straight to the API; the state change then comes back through the
        // state callback.
        mBTSDKApi.disconnectBTDevice(deviceIdentify);
    }

    /**
     * Builds a fresh DeviceInfo from the listed fields so callers of getUsedDeviceList get objects
     * separate from the stored ones. Model and soft version are not set on the copy.
     */
    private DeviceInfo createDeviceInfo(DeviceInfo inputDeviceInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceActiveState(inputDeviceInfo.getDeviceActiveState());
        deviceInfo.setDeviceConnectState(inputDeviceInfo.getDeviceConnectState());
        deviceInfo.setDeviceName(inputDeviceInfo.getDeviceName());
        deviceInfo.setProductType(inputDeviceInfo.getProductType());
        deviceInfo.setDeviceIdentify(inputDeviceInfo.getDeviceIdentify());
        // An empty UUID falls back to the identify, the same rule handleHandshakeSuccess applies.
        if ("".equals(inputDeviceInfo.getUUID())) {
            deviceInfo.setUUID(inputDeviceInfo.getDeviceIdentify());
        } else {
            deviceInfo.setUUID(inputDeviceInfo.getUUID());
        }
        deviceInfo.setDeviceProtocol(inputDeviceInfo.getDeviceProtocol());
        deviceInfo.setDeviceBTType(inputDeviceInfo.getDeviceBTType());
        return deviceInfo;
    }

    /**
     * Delivers state reports to the monitor on the send thread's looper. handleMessage ignores
     * what and treats obj as the DeviceInfo to report.
     */
    private class SendHandler extends Handler {
        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message without a DeviceInfo, or arriving while no monitor is registered, is
            // dropped.
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            if (ibtDeviceMonitorCallback != null && deviceInfo != null) {
                LogUtils.info(TAG, "Enter sendConnectStateBroadcast2().state=" + deviceInfo.getDeviceConnectState());
                ibtDeviceMonitorCallback.onDeviceConnectionStateChanged(deviceInfo);
            }
        }
    }

    /**
     * Assigned once in the constructor from the shared send thread's looper.
     */
    private SendHandler mSendHandler;

    /**
     * Posts the DeviceInfo object itself, not a copy, so changes made to it before the message is
     * handled are seen by the monitor.
     */
    private void sendConnectStateBroadcast(DeviceInfo inputDeviceInfo) {
        LogUtils.info(TAG, "Enter sendConnectStateBroadcast().state=" + inputDeviceInfo.getDeviceConnectState());
        Message message = Message.obtain();
        message.obj = inputDeviceInfo;
        message.what = 1;
        mSendHandler.sendMessage(message);
    }

    /**
     * Frames a command for the current device: one byte service ID, one byte command ID, then the
     * payload. It is sent only while the stored state is 2; in any other state the command is
     * dropped without notice.
     */
    public void sendDeviceData(BTDeviceCommand deviceCommand) {
        LogUtils.info(TAG, "Enter sendDeviceData().");
        if (deviceCommand == null) {
            LogUtils.warn(TAG, "deviceCommand is null.");
            return;
        }
        LogUtils.info(TAG, "ServiceID = " + deviceCommand.getServiceID() + " CommandID = " + deviceCommand.getCommandID());
        if (2 == mDeviceConnectState) {
            BTDeviceCommand healthCommand = new BTDeviceCommand();
            // Sized as payload length + 1 + 1. For example, service 1, command 7 and a 3-byte
            // payload give a 5-byte buffer [01][07][p0 p1 p2]. With a null payload the remaining
            // dataLen bytes stay zero.
            ByteBuffer datasBuffer = ByteBuffer.allocate(deviceCommand.getDataLen() + SERVICE_ID_LENGTH + COMMAND_ID_LENGTH);
            datasBuffer.put(HEXUtils.hexToBytes(HEXUtils.intToHex(deviceCommand.getServiceID())));
            datasBuffer.put(HEXUtils.hexToBytes(HEXUtils.intToHex(deviceCommand.getCommandID())));
            if (deviceCommand.getDataContent() != null) {
                datasBuffer.put(deviceCommand.getDataContent());
                LogUtils.info(TAG, "command data = " + HEXUtils.byteToHex(deviceCommand.getDataContent()));
            } else {

                LogUtils.warn(TAG, "command data is null, if not OTA, data incorrect.");
            }
            ((Buffer) datasBuffer).flip();
            healthCommand.setDataContent(datasBuffer.array());
            healthCommand.setDataLen(datasBuffer.array().length);
            healthCommand.setNeedAck(deviceCommand.getNeedAck());
            healthCommand.setPriority(deviceCommand.getPriority());
            LogUtils.info(TAG, "mDeviceIdentify = " + mDeviceIdentify);
            // The frame is addressed to mDeviceIdentify; any identify set on the incoming command
            // is not used.
            healthCommand.setIdentify(mDeviceIdentify);
            healthCommand.setNeedEncrypt(deviceCommand.getNeedEncrypt());
            healthCommand.setServiceID(deviceCommand.getServiceID());
            healthCommand.setCommandID(deviceCommand.getCommandID());
            if (mBTSDKApi != null) {
                mBTSDKApi.sendBTDeviceData(healthCommand);
            }
        }
    }

    /**
     * Returns the index of the first entry whose active state is 1, or -1 for an empty list or
     * none active.
     */
    private int getActiveDeviceIndex() {
        LogUtils.info(TAG, "Enter getActiveDeviceIndex().");
        int index = -1;
        if (mDeviceInfoList != null && 0 != mDeviceInfoList.size()) {
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                if (1 == mDeviceInfoList.get(i).getDeviceActiveState()) {
                    index = i;
                    break;
                }
            }
        }
        LogUtils.info(TAG, "active device index = " + index);
        return index;
    }

    /**
     * Case-insensitive search that returns the first matching index, or -1 when the list is empty
     * or has no match.
     */
    private int getDeviceInfoByIdentify(String identify) {
        if (mDeviceInfoList == null || 0 == mDeviceInfoList.size()) {
            return -1;
        } else {
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                if (identify.equalsIgnoreCase(mDeviceInfoList.get(i).getDeviceIdentify())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True only when an active entry exists and its identify equals the given one, ignoring case.
     */
    private boolean checkActiveDevice(String identify) {
        int index = getActiveDeviceIndex();
        if (-1 != index) {
            if (mDeviceInfoList.get(index).getDeviceIdentify().equalsIgnoreCase(identify)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First-time path of a successful handshake. A duplicate identify returns before any state
     * changes. Otherwise the device becomes current, connected (2) and the only active entry.
     */
    private void addDeviceInfoToList(DeviceInfo deviceInfo) {
        LogUtils.info(TAG, "Enter addDeviceInfoToList().");
        if (-1 != getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify())) {
            LogUtils.info(TAG, "Find the same device during add device.");
            return;
        }
        mDeviceIdentify = deviceInfo.getDeviceIdentify();
        mDeviceConnectState = 2;
        deviceInfo.setDeviceActiveState(1);
        deviceInfo.setDeviceConnectState(2);

        // The active index is looked up before the add, so the search finds the previous active
        // entry, not the new one, and clears it.
        int index = getActiveDeviceIndex();
        if (-1 != index) {
            mDeviceInfoList.get(index).setDeviceActiveState(0);
        }
        synchronized (getDeviceInfoListHandle()) {
            mDeviceInfoList.add(deviceInfo);
        }
        // The Bluetooth layer is told which device is active and current before listeners hear of
        // the connection.
        if (mBTSDKApi != null) {
            mBTSDKApi.setActiveDevice(deviceInfo.getDeviceIdentify());
            mBTSDKApi.setCurrentDevice(deviceInfo);
            mBTSDKApi.setAddedDeviceSuccess(deviceInfo.getDeviceIdentify());
        }
        sendConnectStateBroadcast(deviceInfo);
    }

    /**
     * Reconnect path for the device that is already active. It refreshes the current identify,
     * fills missing type and name, and reports state 2.
     */
    private void handleDeviceEqualActiveDevice(DeviceInfo deviceInfo, int listIndex) {
        LogUtils.info(TAG, "Enter handleDeviceEqualActiveDevice().");
        mDeviceIdentify = deviceInfo.getDeviceIdentify();
        LogUtils.debug(TAG, "mDeviceIdentify = " + mDeviceIdentify);
        // An unknown type is taken from the active entry. If that is also -1, the method returns
        // without setting state 2 or reporting, and the handshake flag is already cleared.
        if (-1 == mProductType) {
            int index = getActiveDeviceIndex();
            if (-1 != index) {
                mProductType = mDeviceInfoList.get(index).getProductType();
                if (-1 == mProductType) {
                    LogUtils.warn(TAG, "List has this device but the product type is unknown.");
                    return;
                } else {
                    deviceInfo.setProductType(mProductType);
                }
            }
        }
        // A stored entry with an empty name takes the incoming name, or the identify when the
        // incoming name is null or empty.
        if ("".equals(mDeviceInfoList.get(listIndex).getDeviceName())) {
            String strName = deviceInfo.getDeviceName();
            LogUtils.debug(TAG, "====name3=====" + strName);
            if (null == strName || strName.equals("")) {
                mDeviceInfoList.get(listIndex).setDeviceName(deviceInfo.getDeviceIdentify());
            } else {
                mDeviceInfoList.get(listIndex).setDeviceName(deviceInfo.getDeviceName());
            }
        }
        mDeviceInfoList.get(listIndex).setDeviceConnectState(2);
        deviceInfo.setDeviceConnectState(2);
        mDeviceConnectState = 2;
        sendConnectStateBroadcast(deviceInfo);
    }


    /**
     * Reconnect path for a listed device that is not the active one. The caller always passes a
     * found index, so the warning branch is reached only on a -1 index.
     */
    private void handleDeviceUnequalActiveDevice(DeviceInfo deviceInfo, int listIndex) {
        LogUtils.info(TAG, "Enter handleDeviceUnequalActiveDevice().");
        int activeIndex = getActiveDeviceIndex();
        LogUtils.info(TAG, "activeDeviceIndex = " + activeIndex);
        if (-1 != listIndex) { //device is in the list
            // The product type comes from the incoming info; only when that is -1 and an active
            // entry exists is the active entry's type borrowed. If that is -1 too, the method
            // returns without reporting.
            mProductType = deviceInfo.getProductType();
            if (-1 == mProductType) {
                if (-1 != activeIndex) {
                    LogUtils.info(TAG, "mProductType is unknown.");
                    mProductType = mDeviceInfoList.get(activeIndex).getProductType();
                    if (-1 == mProductType) {
                        LogUtils.warn(TAG, "List has this device but the product type is unknown.");
                        return;
                    } else {
                        deviceInfo.setProductType(mProductType);
                    }
                }
            }
            String strIdentify = deviceInfo.getDeviceIdentify();
            LogUtils.debug(TAG, "Wanted Device Identify = " + strIdentify);
            // With no active entry, this one becomes active and the API is told to treat it as
            // active and current. Otherwise the active flag moves from the old entry to this one
            // when their identifies differ.
            if (-1 == activeIndex && -1 != listIndex) {
                LogUtils.info(TAG, "activeDeviceIndex do not exist and deviceInfoIndex exist.");
                mDeviceInfoList.get(listIndex).setDeviceActiveState(1);
                if (mBTSDKApi != null) {
                    LogUtils.info(TAG, "Start to set active device.");
                    mBTSDKApi.setActiveDevice(deviceInfo.getDeviceIdentify());
                    LogUtils.info(TAG, "Start to set current device.");
                    mBTSDKApi.setCurrentDevice(deviceInfo);
                }
            } else {
                String strActiveIdentify = mDeviceInfoList.get(activeIndex).getDeviceIdentify();
                LogUtils.info(TAG, "Active Device Identify = " + strActiveIdentify);
                if (!strActiveIdentify.equalsIgnoreCase(strIdentify)) {
                    LogUtils.info(TAG, "active is unequal with wanted device so set active info.");
                    mDeviceInfoList.get(activeIndex).setDeviceActiveState(0);
                    mDeviceInfoList.get(listIndex).setDeviceActiveState(1);
                }
            }
            // From here the device is current and connected (2), both in the list and on the
            // reported info.
            mDeviceIdentify = strIdentify;
            deviceInfo.setDeviceConnectState(2);
            deviceInfo.setDeviceActiveState(1);
            mDeviceInfoList.get(listIndex).setDeviceConnectState(2);
            mDeviceConnectState = 2;
            sendConnectStateBroadcast(deviceInfo);
        } else {
            LogUtils.warn(TAG, "List do not has this device.");
        }
    }

    private void reportConnectFail(DeviceInfo deviceInfo) {
        LogUtils.info(TAG, "Enter reportConnectFail()");
        // Sets state 4 on the manager, the info and any stored entry, then tells the API the
        // handshake failed. mDuringHandshake is left unchanged; a later state other than 2 clears
        // it.
        mDeviceConnectState = 4;
        deviceInfo.setDeviceConnectState(4);
        int deviceListIndex = getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify());
        if (-1 != deviceListIndex) {
            LogUtils.info(TAG, "Update DeviceInfo state");
            mDeviceInfoList.get(deviceListIndex).setDeviceConnectState(mDeviceConnectState);
        }
        if (mBTSDKApi != null) {
            mBTSDKApi.setDMSHandshakeFail(deviceInfo);
        }
    }

    /**
     * Only protocol 2 is handled here. A timeout, a type of -1 or a JSONException counts as a
     * failure.
     */
    private void handleGetProductType(DeviceInfo deviceInfo, byte[] dataContent) {
        // The reply is checked for a timeout first. The JSON "type" decides the outcome, while
        // device_model, soft_version and UUID are optional and copied when present.
        if (2 == deviceInfo.getDeviceProtocol()) {
            LogUtils.info(TAG, "Start to check Version Response.");
            if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent)) {
                LogUtils.info(TAG, "Get Version Command send timeout.");
                reportConnectFail(deviceInfo);
            } else {
                try {
                    JSONObject jsonObject = BTHandshakeManager.resolveDeviceProductType(mContext, dataContent);
                    int productType = jsonObject.getInt("type");
                    mProductType = productType;
                    mDeviceModel = "";
                    if (jsonObject.has("device_model")) {
                        mDeviceModel = jsonObject.getString("device_model");
                        deviceInfo.setDeviceModel(mDeviceModel);
                    }
                    LogUtils.info(TAG, "DeviceModel : " + mDeviceModel);
                    if (jsonObject.has("soft_version")) {
                        mDeviceSoftVersion = jsonObject.getString("soft_version");
                        deviceInfo.setDeviceSoftVersion(mDeviceSoftVersion);
                    }
                    LogUtils.info(TAG, "mDeviceSoftVersion : " + mDeviceSoftVersion);
                    // The current identify is recorded before the type is checked, so it is set
                    // even when the type turns out to be -1.
                    mDeviceIdentify = deviceInfo.getDeviceIdentify();
                    if (jsonObject.has("UUID")) {
                        deviceInfo.setUUID(jsonObject.getString("UUID"));
                    }
                    LogUtils.info(TAG, "productType : " + productType);
                    deviceInfo.setProductType(productType);
                    // A valid type continues the chain with the GATT time command, whose reply
                    // returns through handleSetDeviceTime.
                    if (-1 == productType) {
                        LogUtils.info(TAG, "Get Wrong Version Command.");
                        reportConnectFail(deviceInfo);
                    } else {
                        BTDeviceCommand btDeviceCommand = BTHandshakeManager.setBTDeviceGATTTime();
                        btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                        if (mBTSDKApi != null) {
                            LogUtils.info(TAG, "Start to set device time.");
                            mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.warn(TAG, e.getMessage());
                    reportConnectFail(deviceInfo);
                }
            }
        }
        //If other device protocol, do nothing.
    }

    /**
     * Shared time-reply step for all protocols. Protocol 2 continues to the service capability
     * request, and every other protocol finishes the handshake here.
     */
    private void handleSetDeviceTime(DeviceInfo deviceInfo, byte[] dataContent) {
        LogUtils.info(TAG, "Start to check GATT Response.");
        // This timeout check takes the whole DeviceInfo, unlike the other steps, which pass only
        // the protocol.
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo, dataContent)) {
            LogUtils.info(TAG, "GATT Command send timeout.");
            reportConnectFail(deviceInfo);
        } else {
            boolean success = false;
            // The reply is parsed with the resolver that matches the command sent: VB1 for
            // protocol 0 and GATT otherwise.
            if (deviceInfo.getDeviceProtocol() == 0) {
                success = BTHandshakeManager.resolveVB1BTDeviceTime(mContext, dataContent);
            } else {
                success = BTHandshakeManager.resolveBTDeviceGATTTime(mContext, dataContent);
            }
            if (success) {
                // Protocol 2 next asks which services the device supports; the reply is handled in
                // handleGetServiceIDListInfo.
                if (2 == deviceInfo.getDeviceProtocol()) {
                    BTDeviceCommand btDeviceCommand = BTHandshakeManager.requestBTDeviceServiceCapability(mContext);
                    btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                    if (mBTSDKApi != null) {
                        LogUtils.info(TAG, "Start to get device service id list info. Command = " + HEXUtils.intToHex(btDeviceCommand.getServiceID())
                                + HEXUtils.intToHex(btDeviceCommand.getCommandID()) + HEXUtils.byteToHex(btDeviceCommand.getDataContent()));
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }
                } else {
                    //If other device protocol, handshake success.
                    handleHandshakeSuccess(deviceInfo);
                }
            } else {
                LogUtils.warn(TAG, "GATT Time Set fail.");
                reportConnectFail(deviceInfo);
            }
        }
    }

    /**
     * Turns the service-ID reply into a list and asks for the command IDs of those services; the
     * reply is handled in handleGetCommandIDListInfo.
     */
    private void handleGetServiceIDListInfo(DeviceInfo deviceInfo, byte[] dataContent) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent)) {
            LogUtils.info(TAG, "Get device service id list info send timeout.");
            reportConnectFail(deviceInfo);
        } else {
            List<Integer> serviceIDList = BTHandshakeManager.resolveBTDeviceServiceCapability(mContext, dataContent);
            // A null service list is a failure. A null follow-up command is also a failure, and
            // nothing more is sent.
            if (serviceIDList != null) {
                BTDeviceCommand btDeviceCommand = BTHandshakeManager.requestBTDeviceCommandCapability(mContext, serviceIDList);
                if (btDeviceCommand != null) {
                    btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                    if (mBTSDKApi != null) {
                        LogUtils.info(TAG, "Start to get device command id list info." + "Command\uff1a"
                                + HEXUtils.intToHex(btDeviceCommand.getServiceID()) + HEXUtils.intToHex(btDeviceCommand.getCommandID())
                                + HEXUtils.byteToHex(btDeviceCommand.getDataContent()));
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }
                } else {
                    LogUtils.warn(TAG, "btDeviceCommand is null.");
                    reportConnectFail(deviceInfo);
                }
            } else {
                LogUtils.warn(TAG, "Get device command id list info fail.");
                reportConnectFail(deviceInfo);
            }
        }
    }

    /**
     * After the command list is parsed, the next request depends on what the reply lists: activity
     * types (1/18) first, otherwise notification types (2/5), otherwise the handshake completes at
     * once.
     */
    private void handleGetCommandIDListInfo(DeviceInfo deviceInfo, byte[] dataContent) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent)) {
            LogUtils.info(TAG, "Get device command id list info send timeout.");
            reportConnectFail(deviceInfo);
        } else {
            boolean success = BTHandshakeManager.resolveBTDeviceCommandCapability(mContext, dataContent);
            if (success) {
                LogUtils.info(TAG, "Start to handle V2 protocol other capability.");
                // Activity types take priority. When both are supported, the notification request
                // is sent later from handleGetSupportedActivityType.
                if (BTHandshakeManager.isSupportedCommand(DEVICE_MANAGER_SERVICE_ID, COMMAND_ID_SUPPORTED_ACTIVITY_TYPE, dataContent)) {
                    BTDeviceCommand btDeviceCommand = BTHandshakeManager.requestSupportedActivityType();
                    btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                    if (mBTSDKApi != null) {
                        LogUtils.info(TAG, "Start to get device activity type info.");
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }
                } else if (BTHandshakeManager.isSupportedCommand(NOTIFICATION_SERVICE_ID, COMMAND_ID_GET_MESSAGE_SUPPORT_INFO, dataContent)) {
                    BTDeviceCommand btDeviceCommand = BTHandshakeManager.requestSupportedNotificationType();
                    btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                    if (mBTSDKApi != null) {
                        LogUtils.info(TAG, "Start to get device notification type info.");
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }
                } else {
                    LogUtils.warn(TAG, "Not supported activity and notification type");
                    handleHandshakeSuccess(deviceInfo);
                }
            } else {
                LogUtils.info(TAG, "Get device command id list info fail.");
                reportConnectFail(deviceInfo);
            }
        }
    }

    /**
     * A failed parse ends the handshake. On success, notification types are requested if this
     * reply lists command 2/5, otherwise the handshake completes.
     */
    private void handleGetSupportedActivityType(DeviceInfo deviceInfo, byte[] dataContent) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent)) {
            LogUtils.info(TAG, "Get device activity type info send timeout.");
            reportConnectFail(deviceInfo);
        } else {
            //Resolve the activity type result of capability
            LogUtils.info(TAG, "Start to handle BT device supported activity type.");
            boolean success = BTHandshakeManager.resolveBTDeviceSupportedActivityType(dataContent);
            if (!success) {
                LogUtils.warn(TAG, "Get device activity type info fail.");
                reportConnectFail(deviceInfo);
            } else {
                // Support is checked against this step's reply bytes, not the earlier command-list
                // reply.
                if (BTHandshakeManager.isSupportedCommand(NOTIFICATION_SERVICE_ID, COMMAND_ID_GET_MESSAGE_SUPPORT_INFO, dataContent)) {
                    BTDeviceCommand btDeviceCommand = BTHandshakeManager.requestSupportedNotificationType();
                    btDeviceCommand.setIdentify(deviceInfo.getDeviceIdentify());
                    if (mBTSDKApi != null) {
                        LogUtils.info(TAG, "Start to get device notification type info.");
                        mBTSDKApi.sendBTDeviceData(btDeviceCommand);
                    }
                } else {
                    handleHandshakeSuccess(deviceInfo);
                }
            }
        }
    }

    /**
     * Final optional step: a parsed notification-type reply completes the handshake, and a timeout
     * or parse failure fails it.
     */
    private void handleGetNotificationType(DeviceInfo deviceInfo, byte[] dataContent) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent)) {
            LogUtils.info(TAG, "Get device notification type info send timeout.");
            reportConnectFail(deviceInfo);
        } else {
            LogUtils.info(TAG, "Start to handle BT device supported notification type.");
            boolean success = BTHandshakeManager.resolveBTDeviceSupportedNotificationType(dataContent);
            if (!success) {
                LogUtils.warn(TAG, "Get device notification type info fail.");
                reportConnectFail(deviceInfo);
            } else {
                handleHandshakeSuccess(deviceInfo);
            }
        }
    }


    private void handleHandshakeSuccess(DeviceInfo deviceInfo) {
        LogUtils.info(TAG, "Enter handleHandshakeSuccess().");
        // The flag is cleared first, so frames that arrive from now on go straight to
        // DispatchManager.
        mDuringHandshake = false;
        String identify = deviceInfo.getDeviceIdentify();

        if ("".equals(deviceInfo.getUUID())) {
            deviceInfo.setUUID(identify);
        }
        // An unknown device is added and becomes active. A known one is first made current, then
        // handled according to whether it is already the active entry.
        int index = getDeviceInfoByIdentify(identify);
        if (-1 == index) {
            LogUtils.info(TAG, "Device List do not has this device.");
            addDeviceInfoToList(deviceInfo);
        } else {
            LogUtils.info(TAG, "Device List has this device.");
            // The API's current device is set for every known device before the active check,
            // including when the later handlers return early.
            if (mBTSDKApi != null) {
                mBTSDKApi.setCurrentDevice(deviceInfo);
            }
            if (checkActiveDevice(identify)) {
                LogUtils.info(TAG, "current Mac Address equals active device Mac address.");
                handleDeviceEqualActiveDevice(deviceInfo, index);
            } else {
                LogUtils.info(TAG, "pre MacAddress do not equals current Mac address.");
                handleDeviceUnequalActiveDevice(deviceInfo, index);
            }
        }
    }

    /**
     * Returns copies made by createDeviceInfo under the list lock, so callers can keep or change
     * the result without affecting stored entries.
     */
    public List<DeviceInfo> getUsedDeviceList() {
        LogUtils.info(TAG, "Enter getUsedDeviceList() with mDeviceInfoList size = " + mDeviceInfoList.size());
        List<DeviceInfo> deviceInfoListBak = new ArrayList();
        deviceInfoListBak.clear();
        synchronized (getDeviceInfoListHandle()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                deviceInfoListBak.add(this.createDeviceInfo(deviceInfo));
            }
        }
        LogUtils.info(TAG, "return getUsedDeviceList() with deviceInfoListBak size = " + deviceInfoListBak.size());
        return deviceInfoListBak;
    }

    /**
     * Returns the raw stored code, such as 2 after a successful handshake and 4 after a failure.
     */
    public int getmDeviceConnectState() {
        return mDeviceConnectState;
    }

    /**
     * Writes the static huid through the instance; the value is used by the next protocol 2
     * handshake that sends the HUID command.
     */
    public void setUid(String huid) {
        this.huid = huid;
        LogUtils.info(TAG, " current uid = " + this.huid);
    }
}
