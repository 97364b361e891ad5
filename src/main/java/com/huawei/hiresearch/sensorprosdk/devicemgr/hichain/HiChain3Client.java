package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

/** The HiChain 3 authentication state of one device in one trust group. */
public class HiChain3Client {
    private static final String TAG = "HiChain3Client";

    private static IBTDeviceStateCallback sStateCallback;

    private final String mDeviceIdentify;

    private final String mGroupId;

    private boolean mIsHiChain3On = false;

    private String mSessionKey = "";

    public HiChain3Client(String deviceIdentify, String groupId) {
        mDeviceIdentify = deviceIdentify;
        mGroupId = groupId;
    }

    public static void setBtDeviceStateCallBack(IBTDeviceStateCallback callback) {
        sStateCallback = callback;
    }

    public boolean isHiChain3On() {
        return mIsHiChain3On;
    }

    public void setIsHiChain3On(boolean isOn) {
        mIsHiChain3On = isOn;
    }

    public String getCurrentSessionKey() {
        return mSessionKey;
    }

    /** The device finished authentication: HiChain 3 is on for it. */
    public void authDeviceToClient() {
        LogUtils.info(TAG, "auth finished in group " + mGroupId);
        mIsHiChain3On = true;
    }

    /** A reply of the device; the final one (flag 2) carries the session key. */
    public void transmitDataToClient(HiChainInfo info) {
        if (info.getAuthFinishFlag() == 2 && info.getHiChainData() != null) {
            mSessionKey = HEXUtils.byteToHex(info.getHiChainData());
            authDeviceToClient();
        }
    }
}
