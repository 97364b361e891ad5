package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

/**
 * Device
 * <p>
 * <p>
 * used for the connected device information
 */

public class DeviceInfo implements Parcelable {
    private static final String TAG = "DeviceInfo";
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel writes: two strings, five ints, two
            // strings. Any change must be made to both methods together.
            String name = source.readString();
            String identify = source.readString();
            int protocol = source.readInt();
            int type = source.readInt();
            int state = source.readInt();
            int connectState = source.readInt();
            int btType = source.readInt();
            String uuid = source.readString();
            String deviceModel = source.readString();
            // Values go through the setters, so parceled data gets the same handling as direct
            // calls.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceName(name);
            deviceInfo.setDeviceIdentify(identify);
            deviceInfo.setDeviceProtocol(protocol);
            deviceInfo.setProductType(type);
            deviceInfo.setDeviceActiveState(state);
            deviceInfo.setDeviceConnectState(connectState);
            deviceInfo.setDeviceBTType(btType);
            deviceInfo.setUUID(uuid);
            deviceInfo.setDeviceModel(deviceModel);
            return deviceInfo;
        }
    };
    /**
     * name Specifies the device name
     */
    private String deviceName = "";

    /**
     * Device identification
     */
    private String deviceIdentify = "";

    /**
     * Device communication protocol
     */
    private int deviceProtocol = -1;

    /**
     * Device product type
     */
    private int productType = ProductType.HUAWEI_UNKNOWN;

    /**
     * Whether the device is activated
     */
    private int deviceActiveState = 0;

    /**
     * Device connection state
     */
    private int deviceConnectState = 0;

    /**
     * Bluetooth Type
     */
    private int deviceBTType = -1;

    /**
     * Device unique identification
     */
    private String UUID = "";

    /**
     * No default, so it is null until set, unlike the other string fields. Both toString and the
     * parcel then carry null.
     */
    private String deviceModel;

    /**
     * Device Version Number
     */
    private String deviceSoftVersion = "";

    /**
     * Gets the device software version.
     *
     * @return Device software version number
     */
    public String getDeviceSoftVersion() {
        return ResultUtils.commonFunc(this.deviceSoftVersion);
    }

    /**
     * Sets the device soft version.
     *
     * @param deviceSoftVersion  Device Version Number
     */
    public void setDeviceSoftVersion(String deviceSoftVersion) {
        // Stores the value directly without commonFunc, while the getter still passes it through
        // commonFunc.
        this.deviceSoftVersion = deviceSoftVersion;
    }

    /**
     * Gets the test mode device unique identification UUID.
     *
     * @return Test Mode device unique identifier UUID
     */
    public String getUUID() {
        return ResultUtils.commonFunc(this.UUID);
    }

    /**
     * Set the test mode device unique ID UUID params.
     *
     * @param uuid  Test Mode device unique identifier UUID
     */
    public void setUUID(String uuid) {
        this.UUID = ResultUtils.commonFunc(uuid);
    }

    /**
     * Defaults to 0 and is never written to a parcel.
     */
    private int returnCode;

    /**
     * Gets the return code.
     *
     * @return function call return code
     */
    public int getReturnCode() {
        return returnCode;
    }

    /**
     * Sets the return code.
     *
     * @param returnCode function call return code
     */
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with CREATOR.createFromParcel. deviceSoftVersion and
        // returnCode are not written, so an instance rebuilt from a parcel keeps their defaults.
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceIdentify);
        dest.writeInt(this.deviceProtocol);
        dest.writeInt(this.productType);
        dest.writeInt(this.deviceActiveState);
        dest.writeInt(deviceConnectState);
        dest.writeInt(deviceBTType);
        dest.writeString(this.UUID);
        dest.writeString(this.deviceModel);
    }

    /**
     * Sets the device name.
     *
     * @param deviceName specifies the device name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = ResultUtils.commonFunc(deviceName);
    }

    /**
     * Gets the device name.
     *
     * @return specifies the device name
     */
    public String getDeviceName() {
        return ResultUtils.commonFunc(this.deviceName);
    }

    /**
     * Sets the device identifier.
     *
     * @param deviceIdentify device identifier
     */
    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = ResultUtils.commonFunc(deviceIdentify);
    }

    /**
     * Gets the device identifier.
     *
     * @return device identifier
     */
    public String getDeviceIdentify() {
        return ResultUtils.commonFunc(this.deviceIdentify);
    }

    /**
     * Sets the device protocol.
     *
     * @param deviceProtocol device protocol
     */
    public void setDeviceProtocol(int deviceProtocol) {
        this.deviceProtocol = ResultUtils.commonFunc(deviceProtocol);
    }

    /**
     * Gets the device protocol.
     *
     * @return device protocol
     */
    public int getDeviceProtocol() {
        return ResultUtils.commonFunc(this.deviceProtocol);
    }

    /**
     * Sets the device type.
     *
     * @param productType the product type
     */
    public void setProductType(int productType) {
        this.productType = ResultUtils.commonFunc(productType);
    }

    /**
     * Gets the device type.
     *
     * @return the product type
     */
    public int getProductType() {
        return ResultUtils.commonFunc(this.productType);
    }

    /**
     * Get whether the device has been activated
     * <p>
     * Whether the device is activated
     *
     * @return Whether the device has been activated
     */
    public int getDeviceActiveState() {
        return ResultUtils.commonFunc(this.deviceActiveState);
    }

    /**
     * Sets the device active state.
     * <p>
     * Whether the device is activated
     *
     * @param deviceActiveState Whether the device is activated
     */
    public void setDeviceActiveState(int deviceActiveState) {
        this.deviceActiveState = ResultUtils.commonFunc(deviceActiveState);
    }

    public void setDeviceConnectState(int connectState) {
        deviceConnectState = ResultUtils.commonFunc(connectState);
    }

    public int getDeviceConnectState() {
        return ResultUtils.commonFunc(deviceConnectState);
    }

    /**
     * Gets the device bluetooth type.
     *
     * @return Device communication channel type
     */
    public int getDeviceBTType() {
        return ResultUtils.commonFunc(deviceBTType);
    }

    /**
     * Sets the device bluetooth type.
     *
     * @param deviceBTType Device communication channel type
     */
    public void setDeviceBTType(int deviceBTType) {
        this.deviceBTType = ResultUtils.commonFunc(deviceBTType);
    }

    public String getDeviceModel() {
        // Read and written directly, without commonFunc, unlike most fields in this class.
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints only some fields. Identifier, UUID and BT type are left out of the output.
        sb.append("[deviceName= ").append(deviceName).append(",deviceSoftVersion= ").append(deviceSoftVersion)
                .append(",productType= ").append(productType).append(",deviceModel= ").append(deviceModel)
                .append(",deviceConnectState= ").append(deviceConnectState).append("]");
        return sb.toString();
    }
}
