/*
 * Mutable holder for one HiChain exchange step: a type code, the raw authentication payload, a
 * request id and a completion flag, each set and read through its own accessor pair without
 * checks.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

public class HiChainInfo {
    private int mHiChain3Type;
    private byte[] mHiChainData; // 认证数据
    private long mRequestId; // 请求的id
    private int mAuthFinishFlag; // 认证是否完成的标志

    public int getHiChain3Type() {
        return mHiChain3Type;
    }

    public void setHiChain3Type(int hiChain3Type) {
        mHiChain3Type = hiChain3Type;
    }

    public byte[] getHiChainData() {
        return mHiChainData;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits to it show through
     * getHiChainData.
     */
    public void setHiChainData(byte[] hiChainData) {
        mHiChainData = hiChainData;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public int getAuthFinishFlag() {
        return mAuthFinishFlag;
    }

    public void setAuthFinishFlag(int authFinishFlag) {
        mAuthFinishFlag = authFinishFlag;
    }
}
