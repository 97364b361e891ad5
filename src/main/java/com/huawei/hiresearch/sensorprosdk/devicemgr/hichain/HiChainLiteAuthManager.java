/*
 * Holds one process-wide authentication state for a connected wearable and finishes the key step
 * of the handshake. Callers create it with getInstance and must attach a BTDeviceSendCommandUtil
 * through setSendCommandUtil before the device calls do anything. dealWithSer1Com45 checks the
 * device's reply code. On success it saves the keys to shared preferences in encrypted form and
 * reports the device as connected. On failure it rewrites one stored entry and reports a
 * connection failure. Key and flag fields are plain setters and getters with no locking.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.CommandPackage;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.BTDeviceSendCommandUtil;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.KeyStoreUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

/**
 * 链路相关参数传递管理类
 *
 */
public class HiChainLiteAuthManager {
    /**
     * Guards only creation of the singleton in getInstance; getCurrentInstance and
     * destoryHiChainLiteInstance read and clear sInstance without it.
     */
    private static final Object HICHAINLATE_LOCK = new Object();
    private static final String TAG = "HiChainLiteAuthManager";
    private static HiChainLiteAuthManager sInstance;
    private int mAuthenticateErrorCode;
    private BTDeviceSendCommandUtil mSendCommandUtil;
    private String mDeviceIdentify;
    private String mNextAuthenticateKey;
    private String mFirstAuthenticateKey;
    private boolean isReconnectionFlag = false;
    private String mReconnectionKey;
    private int mEncryptAlgorithmType;
    private String mCurrentEncryptionKey; //secret key

    private HiChainLiteAuthManager(String deviceIdentify) {
        mDeviceIdentify = deviceIdentify;
    }

    public String getDeviceIdentify() {
        return mDeviceIdentify;
    }

    public void setDeviceIdentify(String mDeviceIdentify) {
        this.mDeviceIdentify = mDeviceIdentify;
    }

    public void setSendCommandUtil(BTDeviceSendCommandUtil mSendCommandUtil) {
        this.mSendCommandUtil = mSendCommandUtil;
    }

    public String getNextAuthenticateKey() {
        return mNextAuthenticateKey;
    }

    public void setNextAuthenticateKey(String nextAuthenticateKey) {
        this.mNextAuthenticateKey = nextAuthenticateKey;
    }

    public String getFirstAuthenticateKey() {
        return mFirstAuthenticateKey;
    }

    public void setFirstAuthenticateKey(String secrectKeyChiperText) {
        this.mFirstAuthenticateKey = secrectKeyChiperText;
    }

    public boolean isReconnectionFlag() {
        return isReconnectionFlag;
    }

    public void setReconnectionFlag(boolean flag) {
        this.isReconnectionFlag = flag;
    }

    public String getReconnectionKey() {
        return mReconnectionKey;
    }

    public void setReconnectionKey(String secrectKey) {
        this.mReconnectionKey = secrectKey;
    }

    public int getEncryptAlgorithmType() {
        return mEncryptAlgorithmType;
    }

    public void setEncryptAlgorithmType(int encryptAlgorithmType) {
        this.mEncryptAlgorithmType = encryptAlgorithmType;
    }

    public String getCurrentEncryptionKey() {
        return mCurrentEncryptionKey;
    }

    public void setCurrentEncryptionKey(String currentEncryptionKey) {
        this.mCurrentEncryptionKey = currentEncryptionKey;
    }

    /**
     * Get the error code of the authentication request
     *
     * @return The authentication request error code
     */
    public int getmAuthenticateErrorCode() {
        return mAuthenticateErrorCode;
    }

    /**
     * Set the error code of the authentication request
     *
     * @param errorCode The authentication request error code
     */
    public void setmAuthenticateErrorCode(int errorCode) {
        mAuthenticateErrorCode = errorCode;
    }

    /**
     * The first call fixes the device identify. Later calls return the same object and ignore the
     * argument until destoryHiChainLiteInstance clears it, so a different device needs
     * setDeviceIdentify or a destroy first.
     */
    public static HiChainLiteAuthManager getInstance(String deviceIdentify) {
        synchronized (HICHAINLATE_LOCK) {
            if (sInstance == null) {
                sInstance = new HiChainLiteAuthManager(deviceIdentify);
            }
            return sInstance;
        }
    }

    /**
     * Returns null before the first getInstance or after a destroy, so callers must check the
     * result.
     */
    public static HiChainLiteAuthManager getCurrentInstance() {
        return sInstance;
    }

    /**
     * If no send util has been attached, the key-loss event is only logged and then dropped.
     */
    public void secretKeyDevicesLost(DeviceInfo deviceInfo) {
        if (deviceInfo == null || mSendCommandUtil == null) {
            LogUtils.info(TAG, "secretKeyDevicesLost util");
            return;
        }
        mSendCommandUtil.dealKeyLost(deviceInfo);
    }

    /**
     * Intermediate process: judging if the authorization is successful; failure - Unauthenticated, success - authenticated
     *
     * @param mContext   Context
     * @param deviceInfo DeviceInfo information
     * @param packageVo  Command package
     */
    public void dealWithSer1Com45(Context mContext, DeviceInfo deviceInfo, byte[] packageVo) {
        // Until setSendCommandUtil runs, a device reply here is logged and ignored: nothing is
        // persisted and no connect callback fires.
        if (mSendCommandUtil == null) {
            LogUtils.info(TAG, "mSendCommandUtil is util");
            return;
        }

        // resolveWearDeviceKey parses the device reply, and only the result 100000 takes the
        // success branch.
        int resultCode = HiChainLiteCommandUtil.resolveWearDeviceKey(packageVo);
        if (resultCode == 100000) {
            // Reads the stored key for this device and passes it through getThisKey. The encrypt
            // result is hex-decoded to bytes and stored under the name5 preference key.
            String secretKey = CommandPackage.getInstance(mContext)
                    .getTwoSecretkeyFromSharedpreferences(deviceInfo.getDeviceIdentify(), mContext);
            secretKey = HiChainLiteCommandUtil.getThisKey(secretKey);
            // encryption
            CommandPackage.getInstance(mContext)
                    .putInfoToSharedpreferences(deviceInfo.getDeviceIdentify(),
                            HEXUtils.hexToBytes(KeyStoreUtils.encrypt(secretKey)),
                            "btsdk_sharedpreferences_name5", mContext);
            // Only a non-empty next key replaces the current encryption key and is saved under
            // name6. Otherwise the current key and the stored entry keep their earlier values.
            if (!(TextUtils.isEmpty(getNextAuthenticateKey()))) {
                setCurrentEncryptionKey(getNextAuthenticateKey());
                CommandPackage.getInstance(mContext)
                    .putInfoToSharedpreferences(deviceInfo.getDeviceIdentify(),
                        HEXUtils.hexToBytes(KeyStoreUtils.encrypt(getNextAuthenticateKey())),
                        "btsdk_sharedpreferences_name6", mContext);
            }
            // Success is reported only after both preference writes, so listeners see the keys
            // already stored.
            mSendCommandUtil.deviceConnectedSuccess(deviceInfo);
        } else {
            // Any code other than 100000 rewrites the name6 entry for this device before the
            // failure callback with 2010009.
            CommandPackage.getInstance(mContext).putInfoToSharedpreferences(deviceInfo.getDeviceIdentify(), HEXUtils.hexToBytes(""),
                "btsdk_sharedpreferences_name6", mContext);
            mSendCommandUtil.deviceConnectFail(deviceInfo, 2010009);
        }
    }

    /**
     * Releases the singleton instance.
     */
    public static void destoryHiChainLiteInstance() {
        if (sInstance == null) {
            return;
        }
        // The next getInstance builds a fresh object, so every key, flag and the attached send
        // util return to their defaults.
        sInstance = null;
        LogUtils.info(TAG, "destoryHiChainLiteInstance");
    }
}
