/*
 * Holds one managed device's identity, connection state and type codes, and carries it across
 * Android process boundaries as a Parcelable. An instance is built either empty or from a
 * BluetoothDevice, which fills only the name and address; callers fill the rest through setters.
 * writeToParcel and CREATOR.createFromParcel form a pair: each must handle exactly the sequence of
 * values the other uses.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.device;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device information class is used to describe the managed device information.
 */
public class SensorProDeviceInfo implements Parcelable {
    private static final String TAG = "DeviceInfo";

    /**
     * String fields start as empty text rather than null. An object built with the no-argument
     * constructor therefore prints and parcels empty values until a setter changes them.
     */
    private String deviceName = "";
    private String deviceIdentify = "";
    private String version = "";
    private String UUID = "";
    private int deviceConnectState = 0;
    private int deviceItemType;
    private int wearType;
    private int productType;
    private String deviceModel = "";
    private int returnCode;

    public SensorProDeviceInfo() {
    }

    /**
     * Copies only the Bluetooth name and hardware address; version, UUID, model and all int fields
     * keep their defaults. A null device throws NullPointerException.
     */
    public SensorProDeviceInfo(BluetoothDevice device) {
        this.deviceName = device.getName();
        this.deviceIdentify = device.getAddress();
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIdentify() {
        return this.deviceIdentify;
    }

    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }

    public int getDeviceConnectState() {
        return this.deviceConnectState;
    }

    public void setDeviceConnectState(int state) {
        this.deviceConnectState = state;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDeviceItemType() {
        return this.deviceItemType;
    }

    public void setDeviceItemType(int deviceItemType) {
        this.deviceItemType = deviceItemType;
    }

    public int getWearType() {
        return wearType;
    }

    public void setWearType(int wearType) {
        this.wearType = wearType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Only name, identifier and connection state appear; type codes, version, model, UUID and
     * return code are left out of the text.
     */
    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("SensorProDeviceInfo{");

        info.append("deviceName=\'").append(deviceName).append('\'');
        info.append(", deviceIdentify=\'").append(deviceIdentify).append('\'');
        info.append(", deviceConnectState=").append(deviceConnectState);
        info.append('}');
        return info.toString();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceIdentify);
        dest.writeString(version);
        dest.writeInt(deviceConnectState);
        dest.writeInt(deviceItemType);
        dest.writeInt(wearType);
        dest.writeInt(productType);
        dest.writeString(deviceModel);
        dest.writeString(UUID);
        dest.writeInt(returnCode);
    }

    public static final Creator<SensorProDeviceInfo> CREATOR = new Creator<SensorProDeviceInfo>() {
        @Override
        public SensorProDeviceInfo createFromParcel(Parcel in) {
            // Reads into locals in the same order writeToParcel wrote them. The setter calls after
            // that may run in any order, since each only assigns one field.
            String deviceName = in.readString();
            String deviceIdentify = in.readString();
            String version = in.readString();
            int deviceConnectState = in.readInt();
            int deviceItemType = in.readInt();
            int wearType = in.readInt();
            int productType = in.readInt();
            String deviceModel = in.readString();
            String UUID = in.readString();
            int returnCode = in.readInt();

            SensorProDeviceInfo info = new SensorProDeviceInfo();
            info.setDeviceName(deviceName);
            info.setDeviceIdentify(deviceIdentify);
            info.setDeviceConnectState(deviceConnectState);
            info.setDeviceItemType(deviceItemType);
            info.setVersion(version);
            info.setWearType(wearType);
            info.setProductType(productType);
            info.setDeviceModel(deviceModel);
            info.setUUID(UUID);
            info.setReturnCode(returnCode);
            return info;
        }

        @Override
        public SensorProDeviceInfo[] newArray(int size) {
            return new SensorProDeviceInfo[size];
        }
    };
}
