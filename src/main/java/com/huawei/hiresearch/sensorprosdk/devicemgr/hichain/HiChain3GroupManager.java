/*
 * Manages the phone side of a device-auth trust group for a Bluetooth-connected device, as a
 * singleton wrapped around DeviceGroupManager. initHiChain3 finds or creates the group under a
 * lock, waiting briefly on latches that GroupManagerCallBack releases, then registers a per-device
 * HiChain3Client and sends the device a pin-code request. addMemberToGroup and
 * transmitDataToClient drive the exchange: data the library hands to onTransmit is framed into TLV
 * commands and sent over Bluetooth, and incoming device data goes either to the library or to that
 * device's client. The static Bluetooth type and device must be set through their setters before
 * initHiChain3, because openHiChainAuth builds the sender from them.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BLEReconnectManager;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BTDeviceMgrUtil;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.BTDeviceSendCommandUtil;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btsdkapi.BTSDKApi;
import com.huawei.hiresearch.sensorprosdk.utils.CommonUtil;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.KeyStoreUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ohos.security.deviceauth.sdk.DeviceAuthCallback;
import ohos.security.deviceauth.sdk.DeviceGroupManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hichain 调用管理类
 */
public class HiChain3GroupManager {
    private static final String TAG = "HiChain3GroupManager";

    /**
     * Held while connectHiChainService queries, checks or recreates the group, so two callers
     * cannot create groups at the same time.
     */
    private static final Object LOCK = new Object();

    private static final String BTSDK_SHAREDPREFERENCES_PHONE_UDID_KEY = "btsdk_sharedpreferences_phone_udid_key";

    private static final String BTSDK_SHAREDPREFERENCES_PHONE_UDID = "btsdk_sharedpreferences_phone_udid";

    private static Map<String, BTDeviceSendCommandUtil> mDeviceMgrMap = new HashMap<>();

    public static final Object lockmReConnectDeviceInfo = new Object();

    private static ConcurrentHashMap<String, String> mPinMap = new ConcurrentHashMap<>();

    /**
     * Field initializers run before this body, so mGroupManagerCallBack already exists when
     * initService registers it with the group library.
     */
    private HiChain3GroupManager() {
        initService();
        mIsBind = false;
    }

    /**
     * Static state shared with the setters below; openHiChainAuth reads btType and btDevice to
     * obtain the command sender, so they must be set before initHiChain3 runs.
     */
    private static int btType;
    private static BluetoothDevice btDevice;
    private static IBTDeviceStateCallback btDeviceStateCallBack;
    private static Context mContext;
    private static DeviceInfo btDeviceInfo;
    private static HiChain3GroupManager mInstance;


// 业务类型
    private static final String BIZ_TYPE = "com.huawei.health";

    /**
     * 组ID
     */
    private String mGroupId = "";

    /**
     * True once a group containing this phone's udid is known or a create has finished; queryGroup
     * and createHiChainGroup reset it to false, and the latch waits reset it on timeout or
     * interrupt.
     */
    private boolean mIsConnectFlag = false;

    // key: deviceIdentify
    private ConcurrentHashMap<String, HiChain3Client> mHiChainClientMap = new ConcurrentHashMap<String, HiChain3Client>(1);


    /**
     * 发送命令
     */
    private static final int SEND_COMMAND = 1;

    /**
     * sendMessage 用来传输Message
     */
    private Handler mSendHandler = null;

    private String peerMac = "";

    /*
     *  HiChain3 消息类型
     */
    private byte mHiChain3Type;

    /**
     * Last request id passed to transmitData; it is written into the requestId TLV so replies can
     * be matched to the library session.
     */
    private long mHiChain3RequestId;

    /*
     * 发送给设备的 hiChain3 byte[] data
     */
    private ByteBuffer mTransmitData;

    private HiChain3Constants hiChain3Constants = new HiChain3Constants();

// 记录手机与手表断开重连接信息
    private DeviceInfo mReConnectDeviceInfo;

    /**
     * 等待连接认证信号量
     */
    private CountDownLatch mConnectLatch;

    /**
     * 等待认证信号量
     */
    private CountDownLatch mAsyncLatch;

    /**
     * 等待删除分组信号量
     */
    private CountDownLatch mDelGroupLatch;

    private List<BTDeviceCommand> mBTDeviceCommandList = new ArrayList<>();

    private IBTDeviceStateCallback mBTDeviceStateClientCallback = null;

    private BLEReconnectManager mBLEReconnectManager = new BLEReconnectManager();

    private BTSDKApi mBTSDKApi = null;

    private BTDeviceMgrUtil mBTDeviceMgrUtil = null;

    private BTDeviceCommand btDeviceCommand = null;

    private BTDeviceSendCommandUtil deviceSendCommandUtil;

    /**
     * Library handle shared by every group operation here; its results arrive asynchronously
     * through mGroupManagerCallBack.
     */
    private DeviceGroupManager mHiChain3GroupManager = DeviceGroupManager.getInstance();

    private GroupManagerCallBack mGroupManagerCallBack = new GroupManagerCallBack();

    // 添加成员完成后置为true
    private boolean mIsBind;

    // Android WEAR的设备标识
    private static final String ANDROID_WEAR_IDENTIFY = "AndroidWear";

    /**
     * Receives the library's asynchronous results and turns them into Bluetooth sends, group-id
     * updates and latch releases that unblock the waiting methods.
     */
    private class GroupManagerCallBack implements DeviceAuthCallback {
        /**
         * onTransmit: 将认证数据发送给设备
         */
        @Override
        public boolean onTransmit(long requestId, byte[] data) {
            LogUtils.info(TAG, "HiChain3GroupManager_data:" + new String(data));
            LogUtils.info(TAG, "onDataTransmit requestId start,requestId: " + requestId + "data" + data);
            // A copy is handed on so the wrapped ByteBuffer does not share the library's array.
            transmitDataToService(requestId, data.clone());
            return true;
        }

        /**
         * onSessionKeyReturned: 认证完成后返回会话密钥，仅记录长度
         */
        @Override
        public void onSessionKeyReturned(long requestId, byte[] sessionKey) {
            LogUtils.info(TAG,
                "onSessionKeyReturned: (requestId: " + requestId + ", key length: " + sessionKey.length + ")");
        }

        @Override
        public void onFinish(long requestId, int operationCode, String returnData) {
            LogUtils.info(TAG, "onFinish: (requestId: " + requestId + ", operationCode: " + operationCode
                + ", returnData: " + returnData + ")");
            // Only operation codes 0 and 2 change state here; any other finished operation is just
            // logged.
            switch (operationCode) {
                case 0: {
                    // 创建群组完成
                    try {
                        JSONObject object = new JSONObject(returnData);
                        // Stores the new id on the singleton, which connectHiChainService reads
                        // after waitConnect returns.
                        mGroupId = object.getString("groupId");
                        getInstance().setIsConnectFlag(true);
                        // Wakes waitConnect; if the callback fires before waitConnect starts,
                        // releaseLock nulls the latch and waitConnect returns at once.
                        getInstance().releaseLock();
                    } catch (JSONException e) {
                        LogUtils.error(TAG, "parse groupId failed JSONException");
                    }
                    break;
                }
                // addMemberToGroup clears mIsBind first, and transmitDataToClient only forwards
                // the auth-finish message to the client after this sets it.
                case 2: {
                    // 当前添加权限
                    mIsBind = true;
                    break;
                }
                default:
                    LogUtils.warn(TAG, "onFinish default");
            }
        }

        @Override
        public void onError(long requestId, int operationCode, int errorCode, String errorReturn) {
            LogUtils.info(TAG, "onError: (requestId: " + requestId + ", operationCode: " + operationCode
                + ", errorCode: " + errorCode + ", errorReturn:" + errorReturn + ")");
            // Any failed operation releases the connect latch, which leaves the connect flag
            // false, so connectHiChainService reports failure instead of waiting the full timeout.
            getInstance().releaseLock();
        }

        @Override
        public String onRequest(long requestId, int operationCode, String reqParams) {
            // An empty string is returned for every request, whatever the operation code.
            return "";
        }
    }

    /**
     * 对外提供HiChain3GroupManager实例化方法
     *
     * @return HiChain3GroupManager
     */
    public static HiChain3GroupManager getInstance() {
        // The holder class is initialized by the JVM on first access, so the instance, and its
        // service registration, is created lazily and only once.
        return InstanceHolder.instance;
    }

    /**
     * holder 实例化
     */
    private static class InstanceHolder {
        private static HiChain3GroupManager instance = new HiChain3GroupManager();
    }

    private boolean isConnectFlag() {
        return mIsConnectFlag;
    }

    private void setIsConnectFlag(boolean isConnectFlag) {
        mIsConnectFlag = isConnectFlag;
    }

    /**
     * Static setters; the values are shared by all callers of the singleton and are overwritten by
     * the next call.
     */
    public static void setMContext(Context context) {
        mContext = context;
    }

    public static void setBtType(int btType) {
        HiChain3GroupManager.btType = btType;
    }

    public static void setBtDevice(BluetoothDevice btDevice) {
        HiChain3GroupManager.btDevice = btDevice;
    }

    public static void setBtDeviceInfo(DeviceInfo btDeviceInfo) {
        HiChain3GroupManager.btDeviceInfo = btDeviceInfo;
    }

    public static void setBtDeviceStateCallBack(IBTDeviceStateCallback btDeviceStateCallBack) {
        HiChain3GroupManager.btDeviceStateCallBack = btDeviceStateCallBack;
    }

    public static DeviceInfo getBtDeviceInfo() {
        return btDeviceInfo;
    }

    /**
     * setIsHiChain3On 设置Hichain3是否在打开状态
     *
     * @param beforeDeleteIdentify beforeDeleteIdentify
     * @param isHiChain3On isHiChain3On
     */
    public void setIsHiChain3On(String beforeDeleteIdentify, boolean isHiChain3On) {
        // Does nothing when no client has been registered for this identify by openHiChainAuth.
        if (mHiChainClientMap == null) {
            LogUtils
                .warn(TAG, "deviceIdentify " + CommonUtil.fuzzyData(beforeDeleteIdentify) + "mHiChainClientMap is null");
            return;
        }
        if (!mHiChainClientMap.containsKey(beforeDeleteIdentify)) {
            LogUtils.warn(TAG,
                "deviceIdentify " + CommonUtil.fuzzyData(beforeDeleteIdentify) + "not have HiChainClient");
            return;
        } else {
            HiChain3Client hiChain3Client = mHiChainClientMap.get(beforeDeleteIdentify);
            if (hiChain3Client == null) {
                return;
            }
            hiChain3Client.setIsHiChain3On(isHiChain3On);
        }
    }

    /**
     * 查询设备对应的HiChainClient是否处于Hichain3打开状态
     *
     * @param deviceIdentity 用于获取HiChainClient
     * @return Hichain3是否打开
     */
    public boolean isHiChain3On(String deviceIdentity) {
        // Returns false both when no client exists for the identify and when the client reports
        // the flag off, so callers cannot tell these apart.
        if (mHiChainClientMap == null) {
            LogUtils.info(TAG, "deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "mHiChainClientMap is null");
            return false;
        }
        if (!mHiChainClientMap.containsKey(deviceIdentity)) {
            LogUtils.info(TAG, "deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "not have HiChainClient");
            return false;
        } else {
            HiChain3Client hiChain3Client = mHiChainClientMap.get(deviceIdentity);
            if (hiChain3Client == null) {
                return false;
            }
            return hiChain3Client.isHiChain3On();
        }
    }

    /**
     * isHaveHiChainClient: 判断当前有没有存储hiChainClient的
     *
     * @param deviceIdentity deviceIdentity
     * @return boolean
     */
    public boolean isHaveHiChainClient(String deviceIdentity) {
        if (mHiChainClientMap == null) {
            LogUtils.info(TAG, "deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "mHiChainClientMap is null");
            return false;
        }
        return mHiChainClientMap.containsKey(deviceIdentity);
    }

    /**
     * getCurrentSessionKey 获取当前认证完成之后会话密钥
     *
     * @param deviceIdentity deviceIdentity
     * @return String
     */
    public String getCurrentSessionKey(String deviceIdentity) {
        // Returns an empty string when no client is registered for the identify; otherwise the key
        // comes from the HiChain3Client created in openHiChainAuth.
        if (mHiChainClientMap == null) {
            LogUtils.warn(TAG, "deviceIdentify ", CommonUtil.fuzzyData(deviceIdentity), "mHiChainClientMap is null");
            return "";
        }
        if (!mHiChainClientMap.containsKey(deviceIdentity)) {
            LogUtils.warn(TAG, "deviceIdentify ", CommonUtil.fuzzyData(deviceIdentity), "not have HiChainClient");
            return "";
        } else {
            HiChain3Client hiChain3Client = mHiChainClientMap.get(deviceIdentity);
            return hiChain3Client.getCurrentSessionKey();
        }
    }

    /**
     * clearHiChain3Client 清除HiChain3Client
     *
     * @param beforeDeleteIdentify beforeDeleteIdentify
     */
    public void clearHiChain3Client(String beforeDeleteIdentify) {
        // Removing an absent key is skipped, but the group member is deleted in both cases.
        if (mHiChainClientMap != null && mHiChainClientMap.containsKey(beforeDeleteIdentify)) {
            mHiChainClientMap.remove(beforeDeleteIdentify);
        }
        // Deletes this phone's udid from the current mGroupId, not the device that was just
        // removed from the map.
        deleteMember();
    }

    /**
     * initHiChain 连接hiChain服务，创建或查询信任组，并发送5.1.44信令向设备获取pinCode
     *
     * @param deviceInfo  deviceInfo
     * @param isFirstPair isFirstPair
     */
    public static void initHiChain3(DeviceInfo deviceInfo, boolean isFirstPair) {
        // Entry point for pairing: first obtain a usable group, then register the device client
        // and request its pin code.
        LogUtils.info(TAG, "initHiChain3 start ");
        if (TextUtils.isEmpty(deviceInfo.getDeviceIdentify())) {
            LogUtils.info(TAG, "initHiChain3: deviceIdentify is null");
        }
        HiChain3GroupManager hiChain3GroupManager = getInstance();
        // A failed connect is only logged; openHiChainAuth still runs with whatever mGroupId
        // currently holds.
        if (!hiChain3GroupManager.connectHiChainService()) {
            LogUtils.info(TAG, "initHiChain3: connect hiChain failed");
        }
        hiChain3GroupManager.openHiChainAuth(deviceInfo, isFirstPair);
    }

    /**
     * 查询或创建信任组，返回连接状态
     */
    private boolean connectHiChainService() {
        // Clears the bind flag so a later auth-finish message is not forwarded until a new
        // add-member finishes.
        mIsBind = false;
        // The latch is created before any library call so a create-group callback that arrives
        // early still has a latch to count down.
        initLock();
        synchronized (LOCK) {
            // 检查当前组中是否存在本手机Udid，不存在的话解散本组并重建
            String groupId = queryGroup();
            if (!TextUtils.isEmpty(groupId)) {
                mGroupId = groupId;
            }
            // Only an empty id needs to wait: the create callback fills mGroupId and sets the
            // connect flag within the 2 second limit, or onError releases the wait with the flag
            // left false.
            if (TextUtils.isEmpty(mGroupId)) {
                waitConnect();
            }
            LogUtils.info(TAG, "HiChainService is connected");
            return isConnectFlag();
        }
    }

    /**
     * transmitDataToService
     *
     * @param requestId requestId
     * @param data      data
     */
    private void transmitDataToService(long requestId, byte[] data) {
        // Called from onTransmit; deviceSendCommandUtil is assigned in openHiChainAuth, so that
        // method must have run before the library starts sending.
        LogUtils.info(TAG, "transmit data， phone to device");
        // type的取值
        mHiChain3Type = 1;
        // Outgoing library data is always framed as type 1, the request type in transmitData's
        // documented values.
        btDeviceCommand = transmitData(data, mHiChain3Type, requestId);
        LogUtils.info(TAG, "mContext:" + mContext + "btType:" + btType + "btDevice" + btDevice + "btDeviceStateCallBack:"
            + btDeviceStateCallBack);
        deviceSendCommandUtil.sendBTDeviceData(btDeviceCommand);
        // Releases the latch that addMemberToGroup or transmitDataToClient waits on, so those
        // calls return once the library's reply has been handed to Bluetooth.
        releaseTransmitLock();
    }

    /**
     * transmitData
     *
     * @param data            data
     * @param HiChain3Type    type 0：结束认证。1：请求数据。2：响应数据
     * @param HiChain3Request requestId
     * @return BTDeviceCommand
     */
    public BTDeviceCommand transmitData(byte[] data, byte HiChain3Type, long HiChain3Request) {
        // Builds a frame of service id 1 and command 0x28 (40), followed by three TLVs: tag 1
        // carries the data, tag 2 the one-byte type, tag 3 the request id.
        mTransmitData = ByteBuffer.wrap(data);
        mHiChain3Type = HiChain3Type;
        mHiChain3RequestId = HiChain3Request;

        // The data TLV length is derived by HEXUtils from the data size and converted to bytes, so
        // its width comes from that helper.
        byte[] dataContentLength = HEXUtils.hexToBytes(HEXUtils.getTotalLengthHex(mTransmitData.capacity()));

        // The request id is turned into a hex string and then into bytes; the tag 3 length is that
        // hex length divided by two, one byte per two hex digits.
        String mHiChain3RequestIdHex = HEXUtils.int2Uint64Hex(mHiChain3RequestId);

        byte[] requestID = HEXUtils.hexToBytes(mHiChain3RequestIdHex);

        // The capacity is fixed up front; the puts below must not exceed it or ByteBuffer throws
        // BufferOverflowException.
        ByteBuffer commandHex = ByteBuffer
            .allocate(1 + 2 + dataContentLength.length + mTransmitData.capacity() + 1 + 2 + 1 + 1 + requestID.length);

        String mHiChain3RequestLength = HEXUtils.getTotalLengthHex(mHiChain3RequestIdHex.length() / 2);
        commandHex.put((byte) 1) // service id
            .put(((byte) 0x28)); // command id
        // Putting the wrapped buffer copies its remaining bytes and advances its position, so
        // mTransmitData is consumed after this line.
        commandHex.put((byte) 1) // tlv tag: data
            .put(dataContentLength) // tlv data len
            .put(mTransmitData); // tlv data
        // The type TLV always has length 1; for type 1 the bytes are 02 01 01.
        commandHex.put((byte) 2) // tlv tag: type
            .put((byte) 1)
            .put(mHiChain3Type);

        byte[] mHiChain3Length = HEXUtils.hexToBytes(mHiChain3RequestLength);
        commandHex.put((byte) 3) // tlv tag: requestId
            .put(mHiChain3Length)
            .put(requestID);
        LogUtils.info(TAG, "commandHex is " + commandHex);
        BTDeviceCommand btDeviceCommand = new BTDeviceCommand();
        // array() returns the whole backing array, so the length and content set here cover the
        // full allocated capacity.
        btDeviceCommand.setDataLen(commandHex.array().length);
        btDeviceCommand.setDataContent(commandHex.array());
        btDeviceCommand.setServiceID(1);
        btDeviceCommand.setCommandID(40);
        return btDeviceCommand;
    }

    /**
     * initLock
     */
    private void initLock() {
        LogUtils.info(TAG, "initLock()");
        // A fresh latch for each connect; the count of one is released by a single create-group
        // callback or error.
        mConnectLatch = new CountDownLatch(1);
        LogUtils.info(TAG, "initLock success");
    }

    /**
     * 释放锁
     */
    private void releaseLock() {
        LogUtils.info(TAG, "releaseLock()");
        if (mConnectLatch == null) {
            LogUtils.info(TAG, "mConnectLatch is null, releaseLock fail.");
            return;
        }
        LogUtils.info(TAG, "releaseLock: start");
        mConnectLatch.countDown();
        // Nulling the field makes further releaseLock calls no-ops until initLock creates a new
        // latch.
        mConnectLatch = null;
        LogUtils.info(TAG, "releaseLock: end");
    }

    /**
     * openHiChainAuth
     *
     * @param deviceInfo  deviceInfo
     * @param isFirstPair isFirstPair
     */
    private void openHiChainAuth(DeviceInfo deviceInfo, boolean isFirstPair) {
        // Sets the static device info first, so getBtDeviceInfo returns this device from here on.
        setBtDeviceInfo(deviceInfo);
        String deviceIdentify = deviceInfo.getDeviceIdentify();
        LogUtils.info(TAG, "deviceIdentify:" + deviceIdentify);
        hiChain3Constants.setPeerMac(deviceIdentify);
        LogUtils.info(TAG, "openHiChainAuth mGroupId" + mGroupId + ", peerConnDeviceId:"
            + HiChainCommandUtil.getPeerConnDeviceId());

        // The membership result is only logged; the pin-code request below is sent either way.
        boolean isAdd = mHiChain3GroupManager.isDeviceInGroup(BIZ_TYPE, mGroupId, HiChainCommandUtil.getPeerConnDeviceId());
        LogUtils.info(TAG, "openHiChainAuth isFirstPair:" + isFirstPair + ", isAdd:" + isAdd);
        // An existing client for this identify is kept, so it keeps the group id it was created
        // with even if mGroupId has since changed.
        if (!mHiChainClientMap.containsKey(deviceIdentify)) {
            LogUtils.info(TAG, "no exist");
            HiChain3Client hiChain3Client = new HiChain3Client(deviceIdentify, mGroupId);
            // 将对象加入到mHiChainClientMap中，获取的时候通过判断这个是否存在。key为deviceIdentify
            mHiChainClientMap.put(deviceIdentify, hiChain3Client);
        }

        // 当前直接使用5.1.44获取pinCode
        LogUtils.info(TAG, "first pair get pinCode from 5.1.44");
        btDeviceCommand = HiChainCommandUtil.toGetPinCodeFormDevice();

        // The sender is obtained from the static btType and btDevice and kept in a field for later
        // sends from transmitDataToService.
        deviceSendCommandUtil = BTSDKApi.getBTSDKAPiInstance().getBTDeviceInstance(btType, btDevice);
        deviceSendCommandUtil.sendBTDeviceData(btDeviceCommand);
    }

    /**
     * addMemberToGroup
     *
     * @param deviceIdentify deviceIdentify
     */
    public void addMemberToGroup(String deviceIdentify) {
        LogUtils.info(TAG, "addMemberToGroup()");
        // Resetting the flag means only an operation-code-2 finish after this call allows
        // transmitDataToClient to complete authentication.
        mIsBind = false;
        // The latch must exist before addMember starts the library request, since the library may
        // call onTransmit, and so release it, right away.
        initTransmitLock();
        addMember(deviceIdentify);
        // Blocks for up to 10 seconds until the library's first outgoing frame is sent; a timeout
        // is only logged.
        waitHiChain();
    }

    private void waitConnect() {
        LogUtils.info(TAG, "waitConnect: start");
        // A local copy is taken because releaseLock can null the field from the callback thread
        // between the null check and await.
        CountDownLatch connectLatch = mConnectLatch;
        if (connectLatch == null) {
            LogUtils.info(TAG, "mConnectLatch is invalid.");
            return;
        }
        try {
            // After 2 seconds the connect is treated as failed; a callback arriving later can
            // still set mGroupId and the flag.
            if (!connectLatch.await(2L, TimeUnit.SECONDS)) {
                LogUtils.info(TAG, "connect deviceAuthService timeout");
                setIsConnectFlag(false);
            }
        } catch (InterruptedException e) {
            LogUtils.info(TAG, "waitConnect: InterruptedException");
            setIsConnectFlag(false);
        }
        LogUtils.info(TAG, "waitConnect: end");
    }

    private void waitHiChain() {
        LogUtils.info(TAG, "waitHiChain: start");
        // Copied locally for the same reason as in waitConnect, since releaseTransmitLock nulls
        // the field.
        CountDownLatch asyncLatch = mAsyncLatch;
        if (asyncLatch == null) {
            LogUtils.info(TAG, "mAsyncLatch is invalid.");
            return;
        }
        try {
            // The wait ends early when transmitDataToService sends the library's data; the outcome
            // of the exchange is not checked here.
            if (!asyncLatch.await(10L, TimeUnit.SECONDS)) {
                LogUtils.info(TAG, "await timeout, hiChain failed");
            }
        } catch (InterruptedException e) {
            LogUtils.info(TAG, "waitHiChain: InterruptedException");
        }
        LogUtils.info(TAG, "waitHiChain: end");
    }

    private void initTransmitLock() {
        LogUtils.info(TAG, "initTransmitLock()");
        // An outstanding latch from a timed-out wait is reused instead of replaced, so one
        // countdown releases it for whichever caller waits next.
        if (mAsyncLatch == null) {
            mAsyncLatch = new CountDownLatch(1);
        }
    }

    private void releaseTransmitLock() {
        LogUtils.info(TAG, "releaseLock: start");
        if (mAsyncLatch == null) {
            LogUtils.info(TAG, "releaseLock: mAsyLatch is null");
        } else {
            LogUtils.info(TAG, "releaseLock: countdown");
            mAsyncLatch.countDown();
            mAsyncLatch = null;
        }
        LogUtils.info(TAG, "releaseLock: end");
    }

    public void transmitDataToClient(String deviceIdentify, HiChainInfo info) {
        // Dispatches on the auth-finish flag first, then on the type: flag 1 completes auth, flag
        // 2 goes to the client, and flag 0 with type 1 or 2 goes to the library or the client.
        if (TextUtils.isEmpty(deviceIdentify)) {
            LogUtils.info(TAG, "transmitDataToClient: deviceIdentify is null");
        }
        // 根据deviceIdentify获取对应的HiChainClient对象
        HiChain3Client hiChainClient = mHiChainClientMap.get(deviceIdentify);
        if (hiChainClient == null) {
            LogUtils.info(TAG, "transmitDataToClient: hiChainClient is null");
        }
        LogUtils.info(TAG, "transmitDataToClient device to hiChain3 type:" + info.getHiChain3Type() + ",AuthFinishFlag:"
            + info.getAuthFinishFlag());
        int hiChain3Type = info.getHiChain3Type();

        // With flag 1 and no finished bind, none of the later branches match, so the message is
        // dropped.
        if (info.getAuthFinishFlag() == 1) {
            LogUtils.info(TAG, "transmitDataToClient mIsBind:" + mIsBind);
            if (mIsBind && hiChainClient != null) {
                hiChainClient.authDeviceToClient();
                return;
            }
        }

        // Flag 2 messages go to the device's client unchanged; without a client they match no
        // later branch and are ignored.
        if (info.getAuthFinishFlag() == 2 && hiChainClient != null) {
            hiChainClient.transmitDataToClient(info);
            return;
        }

        if (hiChain3Type == 1 && info.getAuthFinishFlag() == 0) {
            // Set up before processData so that a synchronous onTransmit from the library still
            // finds a latch to release.
            initTransmitLock();
            long requestId = info.getRequestId();
            LogUtils.info(TAG, "transmitDataToClient requestId:" + requestId);
            // Hands the device's data to the library under its request id; any reply comes back
            // through onTransmit and is sent to the device.
            mHiChain3GroupManager.processData(requestId, info.getHiChainData());
            waitHiChain();
        }

        // Type 2 data with flag 0 is for the client session, not the group library.
        if (hiChain3Type == 2 && info.getAuthFinishFlag() == 0 && hiChainClient != null) {
            hiChainClient.transmitDataToClient(info);
        }
    }

    /**
     * 创建信任组，组ID在创建完成的回调中更新
     *
     * @return 当前组ID
     */
    private String createHiChainGroup() {
        // Clears the connect flag and group id, then asks the library to create the group; the id
        // is filled in only by onFinish with operation code 0.
        String phoneUdid = HiChain3Constants.getPhoneUdid();

        getInstance().setIsConnectFlag(false);

        JSONObject object = new JSONObject();
        try {
            // 群组名称 用于显示
            object.put("groupName", "hichain_group_name");
            // 群组类型 Peer To Peer对等
            object.put("groupType", 256);
            // 本机设备标识
            object.put("deviceId", phoneUdid);
            // 群组管理者角色标识
            object.put("userType", 0);
            // 群组可见性标识
            object.put("groupVisibility", -1);
            // 群组的可信关系生效时常
            object.put("expireTime", -1);
        } catch (JSONException e) {
            LogUtils.info(TAG, "createGroup failed: " + e.getMessage());
        }
        // Cleared before the request so an id seen afterwards can only come from this create's
        // callback.
        mGroupId = "";
        long requestId = System.currentTimeMillis();
        // The current time in milliseconds is used as the request id; the callback reports this id
        // back.
        boolean createResult = mHiChain3GroupManager.createGroup(requestId, BIZ_TYPE, object.toString());
        LogUtils.info(TAG, "createGroup result: " + createResult + ",json:" + object.toString());
        // Usually empty here because creation finishes asynchronously; connectHiChainService then
        // waits on the connect latch for the id.
        return mGroupId;
    }

    /**
     * 设置groupInfo
     *
     * @return 信任组的json字符串
     */
    private String getJsonInfo() {
        // Builds the same group description as createHiChainGroup, used as the query filter in
        // queryGroup.
        String phoneUdid = HiChain3Constants.getPhoneUdid();

        JSONObject object = new JSONObject();
        try {
            // 群组名称 用于显示
            object.put("groupName", "hichain_group_name");
            // 群组类型 Peer To Peer对等
            object.put("groupType", 256);
            // 本机设备标识
            object.put("deviceId", phoneUdid);
            // 群组管理者角色标识
            object.put("userType", 0);
            // 群组可见性标识
            object.put("groupVisibility", -1);
            // 群组的可信关系生效时常
            object.put("expireTime", -1);
        } catch (JSONException e) {
            LogUtils.error(TAG, "createGroup failed JSONException");
        }
        return object.toString();
    }

    private String queryGroup() {
        // Resets the connect flag so it is set again only by checkPhoneUdid or the create
        // callback.
        getInstance().setIsConnectFlag(false);
        String jsonInfo = getJsonInfo();
        initService();
        List<String> groupList = mHiChain3GroupManager.getGroupInfo(BIZ_TYPE, jsonInfo);
        // Only the first group returned is used; with no groups a new one is created.
        if (!groupList.isEmpty()) {
            try {
                JSONObject json = new JSONObject(groupList.get(0));
                String groupId = json.getString("groupId");
                LogUtils.info(TAG, "The group name already exists! groupId: ", groupId);
                return checkPhoneUdid(groupId);
            } catch (JSONException e) {
                LogUtils.warn(TAG, "getGroupInfo JSONException");
                // On a parse failure the previously known id is returned and no group is created.
                return mGroupId;
            }
        }
        return createHiChainGroup();
    }

    private String checkPhoneUdid(String groupId) {
        // A group is kept only if this phone's udid is a member; otherwise it is deleted and
        // recreated so the phone belongs to the group it uses.
        String phoneUdid = HiChain3Constants.getPhoneUdid();
        boolean isIn = mHiChain3GroupManager.isDeviceInGroup(BIZ_TYPE, groupId, phoneUdid);
        if (isIn) {
            LogUtils.info(TAG, "checkPhoneUdid,The udid already in group");
            getInstance().setIsConnectFlag(true);
            return groupId;
        } else {
            // 不在，就删除本组重建
            initDelLock();
            // The delete is asynchronous; waitDelGroup below waits up to 2 seconds before the new
            // group is created.
            deleteGroup(groupId);
            waitDelGroup();
            return createHiChainGroup();
        }
    }

    private void initDelLock() {
        // A new latch for each delete, so a count from an earlier delete does not carry over.
        mDelGroupLatch = new CountDownLatch(1);
        LogUtils.info(TAG, "initDelLock success");
    }

    private void waitDelGroup() {
        LogUtils.info(TAG, "waitDelGroup: start");
        if (mDelGroupLatch == null) {
            LogUtils.warn(TAG, "waitDelGroup is invalid.");
            return;
        }
        try {
            // On timeout or interrupt the connect flag is cleared; creation still proceeds
            // afterwards.
            if (!mDelGroupLatch.await(2L, TimeUnit.SECONDS)) {
                LogUtils.warn(TAG, "waitDelGroup deviceAuthService timeout");
                setIsConnectFlag(false);
            }
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "waitDelGroup: InterruptedException");
            setIsConnectFlag(false);
        }
        LogUtils.info(TAG, "waitDelGroup: end");
    }

    // 删除信任组
    private void deleteGroup(String groupId) {
        // The library request needs only the group id; the business type is passed separately.
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupId);
        } catch (JSONException e) {
            LogUtils.error(TAG, "deleteGroup failed JSONException ");
        }

        long requestId = System.currentTimeMillis();
        // The result only reports whether the request was accepted; completion is not reported
        // back to waitDelGroup here.
        boolean deleteResult = mHiChain3GroupManager.deleteGroup(requestId, BIZ_TYPE, object.toString());

        LogUtils.info(TAG, "deleteGroup result: ", deleteResult, ",json:", object.toString());
    }

    /**
     * 获取解密后的手机唯一标识数据
     *
     * @return String
     */
    private String getPhoneUdidFromSharedPreference() {
        // Reads the stored string from the preferences file named by the second constant, under
        // the key named by the first.
        String dateFromSharedPreference = getDateFromSharedPreference(BTSDK_SHAREDPREFERENCES_PHONE_UDID_KEY,
            BTSDK_SHAREDPREFERENCES_PHONE_UDID);
        // Falls back to the stored value unchanged when decryption returns null.
        byte[] decodBytes = KeyStoreUtils.decrypt(dateFromSharedPreference);
        if (decodBytes != null) {
            dateFromSharedPreference = new String(decodBytes, StandardCharsets.UTF_8);
        }
        LogUtils.info(TAG, "phoneUdid: " + dateFromSharedPreference);
        return dateFromSharedPreference;
    }

    /**
     * 获取手机唯一标识数据
     *
     * @param preferenceKey preferenceKey
     * @param preferences   preferences
     * @return String 手机唯一标识数据
     */
    private String getDateFromSharedPreference(String preferenceKey, String preferences) {
        // Returns an empty string on an empty key or file name, on a missing preferences object,
        // and when the key is absent.
        if (TextUtils.isEmpty(preferenceKey) || TextUtils.isEmpty(preferences)) {
            LogUtils.error(TAG, "getDataFromSharedPreferences failed with invalid parameter");
            return "";
        }
        SharedPreferences sharedPreferences = SensorApplication.getContext()
            .getSharedPreferences(preferences, Context.MODE_PRIVATE);
        LogUtils.info(TAG, "preferences: " + sharedPreferences);
        if (sharedPreferences == null) {
            LogUtils.error(TAG, "getDataFromSharedPreferences failed with preferences error");
            return "";
        }
        // Absent keys yield the empty default, not null.
        String boidId = sharedPreferences.getString(preferenceKey, "");
        LogUtils.info(TAG, "getBindIdFromSharedpreferences ok, boidId = " + HEXUtils.hexToString(boidId));

        return boidId;
    }

    /**
     * Builds the add-member request with the device's pin code from HiChainCommandUtil and the
     * current mGroupId, so connectHiChainService must have produced a group id first.
     */
    private void addMember(String deviceIdentify) {
        LogUtils.info(TAG, "addMember()");
        JSONObject addMemberInfo = new JSONObject();
        try {
            // groupID
            addMemberInfo.put("groupId", mGroupId);

            // 群组类型 Peer To Peer对等
            addMemberInfo.put("groupType", 256);

            // 群组名称 用于显示
            addMemberInfo.put("groupName", "hichain_group_name");

            // 身份验证校验值 从设备获取的pinCode
            addMemberInfo.put("pinCode", HiChainCommandUtil.getPin(deviceIdentify));

            // 管理员,true管理员 固定
            addMemberInfo.put("isAdmin", true);

            // 加入对端对等群组类型 固定
            addMemberInfo.put("isClient", true);
        } catch (JSONException e) {
            LogUtils.info(TAG, "addMember failed JSONException");
        }
        // The library reports the result of this request through onFinish with operation code 2,
        // or through onError.
        long requestId = System.currentTimeMillis();
        initService();
        // initService is called again before the request so the callback is registered with the
        // library.
        boolean addMemberResult = mHiChain3GroupManager.addMemberToGroup(requestId, BIZ_TYPE, addMemberInfo.toString());

        // 参数中含pinCode，不打印
        LogUtils.info(TAG, "addMemberToGroup result: " + addMemberResult);
    }

    /**
     * Removes this phone's own udid from the current group, forcing the deletion.
     */
    private void deleteMember() {
        if (mHiChain3GroupManager == null) {
            return;
        }
        JSONObject deleteInfo = new JSONObject();
        try {
            deleteInfo.put("isClient", true);
            deleteInfo.put("groupId", mGroupId);
            deleteInfo.put("deleteId", HiChain3Constants.getPhoneUdid());
            deleteInfo.put("isForceDelete", true);
        } catch (JSONException e) {
            LogUtils.error(TAG, "deleteMember failed JSONException");
        }

        long requestId = System.currentTimeMillis();
        initService();
        // Only acceptance of the request is logged; completion is not waited for.
        boolean deleteMemberResult = mHiChain3GroupManager
            .deleteMemberFromGroup(requestId, BIZ_TYPE, deleteInfo.toString());

        LogUtils.info(TAG, "deleteMemberFromGroup result: ", deleteMemberResult, ",json:", deleteInfo.toString());
    }

    /**
     * initService
     */
    private void initService() {
        // Initializes the library with the application context and registers the callback for the
        // business type; the constructor, queryGroup, addMember and deleteMember all call this
        // before using the library.
        mHiChain3GroupManager.initService(SensorApplication.getContext());
        mHiChain3GroupManager.registerCallback(BIZ_TYPE, mGroupManagerCallBack);
    }
}
