package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

/**
 * Connection parameter equipment
 * <p>
 * <p>
 * Connection parameters
 *
 */
public class BTDeviceLinkParameter {
    /**
     * Link layer version
     */
    private int mBTLinkLayerVersion = -1;

    /**
     * Maximum Frame Size
     */
    private int mMaxFrameSize = -1;

    /**
     * Maximum Transmission unit
     */
    private int mMaxTransmissionUnit = -1;

    /**
     * interval Connection interval
     */
    private int mInterval = -1;

    /**
     * Authentication version
     */
    private int mAuthenticVersion = 0;

    /**
     * RandA Key randA
     */
    private String mRandA = null;

    /**
     * PathExtendNum Number of path
     */
    private int mPathExtendNum = 0;

    /**
     * SupportAuthType Whether authenticated is supported
     */
    private int mSupportAuthType = 0;

    /**
     * AuthAlgorithm Supports encryption algorithms
     */
    private int mAuthAlgorithm = 0;

    /**
     * Link fields start at -1, meaning not set. For the version this matches
     * LinkLayerVersion.LINK_LAYER_UNKNOWN. Authentication fields start at 0 and randA at null
     * until set.
     */
    public BTDeviceLinkParameter() {
        super();
    }

    public int getSupportAuthType() {
        // Unlike BTDeviceCommand and DeviceInfo, this class stores and returns every value as
        // given, with no commonFunc and no range check.
        return this.mSupportAuthType;
    }

    public void setSupportAuthType(int supportAuthType) {
        this.mSupportAuthType = supportAuthType;
    }

    public int getAuthAlgorithm() {
        return this.mAuthAlgorithm;
    }

    public void setAuthAlgorithm(int authAlgorithm) {
        this.mAuthAlgorithm = authAlgorithm;
    }

    /**
     * Gets the link layer version.
     *
     * @return Link layer version number
     */
    public int getBTLinkLayerVersion() {
        // -1 until set. Compare against the LinkLayerVersion constants, where V0 is 0, not the
        // unset value.
        return this.mBTLinkLayerVersion;
    }

    /**
     * Sets the link layer version.
     *
     * @param version Link layer version number
     */
    public void setBTLinkLayerVersion(int version) {
        this.mBTLinkLayerVersion = version;
    }

    /**
     * Gets the maximum frame length.
     *
     * @return Maximum frame length.
     */
    public int getMaxFrameSize() {
        // -1 until set. Check it before using it as a size, since -1 used as an array length
        // throws NegativeArraySizeException.
        return this.mMaxFrameSize;
    }

    /**
     * Sets the maximum frame length.
     *
     * @param frameSize Maximum frame length.
     */
    public void setMaxFrameSize(int frameSize) {
        this.mMaxFrameSize = frameSize;
    }

    /**
     * Gets the maximum transmission unit.
     *
     * @return  Maximum transmission unit
     */
    public int getMaxTransmissionUnit() {
        // Same -1 default as the frame size, so guard it the same way before sizing packets from
        // it.
        return this.mMaxTransmissionUnit;
    }

    /**
     * Sets the maximum transmission unit.
     *
     * @param transmissionUnit the maximum transmission unit
     */
    public void setMaxTransmissionUnit(int transmissionUnit) {
        this.mMaxTransmissionUnit = transmissionUnit;
    }

    /**
     * Gets the connection interval.
     *
     * @return Connection interval
     */
    public int getInterval() {
        return this.mInterval;
    }

    /**
     * Sets the connection interval.
     *
     * @param interval connection interval
     */
    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    /**
     * Gets the authentication version.
     *
     * @return Authentication Version
     */
    public int getAuthenticVersion() {
        return this.mAuthenticVersion;
    }

    /**
     * Sets the authentication version.
     *
     * @param authenticVersion  Authentication Version
     */
    public void setAuthenticVersion(int authenticVersion) {
        this.mAuthenticVersion = authenticVersion;
    }

    /**
     * Gets the random a encryption key.
     *
     * @return Random a encryption key
     */
    public String getRandA() {
        // Null until setRandA is called, so callers must handle a missing value.
        return this.mRandA;
    }

    /**
     * Sets the random a encryption key.
     *
     * @param randA Random a encryption key
     */
    public void setRandA(String randA) {
        this.mRandA = randA;
    }

    /**
     * Gets the number of paths
     *
     * @return Number of paths
     */
    public int getPathExtendNum() {
        return this.mPathExtendNum;
    }

    /**
     * Sets the number of paths
     *
     * @param pathExtendNum Number of paths
     */
    public void setPathExtendNum(int pathExtendNum) {
        this.mPathExtendNum = pathExtendNum;
    }
}
