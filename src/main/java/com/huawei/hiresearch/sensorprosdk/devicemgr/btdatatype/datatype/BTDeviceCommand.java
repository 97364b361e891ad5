package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.Arrays;

/**
 * 管理设备连接命令
 * 
 */

public class BTDeviceCommand {
    /**
     * 设备标识
     */
    private String mIdentify;
    /**
     * 命令数据大小
     */
    private int mDataLen;
    /**
     * 命令内容
     */
    private byte[] mDataContent;
    /**
     * 命令执行优先级
     */
    private int mPriority;
    /**
     * 命令是否需要回调。
     */
    private boolean mNeedAck;
    /**
     * 命令对应蓝牙类型
     */
    private int mBTType = -1;

    /**
     * 命令是否加密的区分
     */
    private boolean mNeedEncrypt;

    /**
     * 命令类型
     */
    private int mCommandType = 1;

    /**
     * 业务ID
     */
    private int mServiceID = 0;

    /**
     * 命令标识
     */
    private int mCommandID = 0;

    /**
     * Defaults: BT type -1, command type 1, service and command ID 0, no ack and no encryption.
     * Identify and content stay null until set.
     */
    public BTDeviceCommand() {
    }

    /**
     * Sets the device unique identification.
     *
     * @param identify the unique identification of the device
     */
    public void setIdentify(String identify) {
        this.mIdentify = ResultUtils.commonFunc(identify);
    }

    /**
     * Gets the unique identifier of the device.
     *
     * @return the unique identification of the device
     */
    public String getIdentify() {
        return ResultUtils.commonFunc(mIdentify);
    }

    /**
     * Sets the data length.
     *
     * @param dataLen the data length
     */
    public void setDataLen(int dataLen) {
        // Stored as given and never checked against the content array, so the caller keeps length
        // and content in step.
        this.mDataLen = ResultUtils.commonFunc(dataLen);
    }

    /**
     * Gets the data length.
     *
     * @return the data length
     */
    public int getDataLen() {
        return ResultUtils.commonFunc(mDataLen);
    }

    /**
     * Sets the data content. A null value is ignored.
     *
     * @param dataContent the data content
     */
    public void setDataContent(byte[] dataContent) {
        // A null argument leaves any earlier content in place, so this setter can't clear the
        // content.
        if (dataContent == null) {
            return;
        }

        // Copies the array so later writes to the caller's buffer don't alter the command.
        this.mDataContent = ResultUtils.commonFunc(Arrays.copyOf(dataContent, dataContent.length));
    }

    /**
     * Gets the data content.
     *
     * @return a copy of the data content, or null if none is set
     */
    public byte[] getDataContent() {
        if (mDataContent != null) {
            // Hands out a copy, so changing the returned array never changes the stored content.
            return ResultUtils.commonFunc(Arrays.copyOf(mDataContent, mDataContent.length));
        }
        // Null only while no non-null array has been set.
        return null;
    }

    /**
     * Sets the command priority.
     * <p>
     * Optional
     * <p>
     * It is used to set command execution priorities.
     *
     * @param priority the priority
     */
    public void setPriority(int priority) {
        this.mPriority = ResultUtils.commonFunc(priority);
    }

    /**
     * Gets the command priority.
     *
     * @return the command priority.It is used to set command execution priorities
     */
    public int getPriority() {
        return ResultUtils.commonFunc(mPriority);
    }

    /**
     * Sets the device command.
     * <p>
     * Optional. Indicates whether the command needs to call back. The default
     * value is false.
     *
     * @param ack ACK verify reply
     */
    public void setNeedAck(boolean ack) {
        this.mNeedAck = ResultUtils.commonFunc(ack);
    }

    /**
     * Gets the command returns the command content.
     *
     * @return ACK verification
     */
    public boolean getNeedAck() {
        return ResultUtils.commonFunc(mNeedAck);
    }

    /**
     * Sets the Bluetooth type
     * <p>
     * Optional.Device Bluetooth connection type
     *
     * @param BTType Device Bluetooth connection type
     */
    public void setBTType(int BTType) {
        // Stays -1 until a type is set.
        this.mBTType = ResultUtils.commonFunc(BTType);
    }

    /**
     * Gets the link type.
     *
     * @return Link type
     */
    public int getBTType() {
        return ResultUtils.commonFunc(mBTType);
    }

    /**
     * Sets the encryption flag.
     * <p>
     * Optional.
     *
     * @param encrypt the encryption flag
     */
    public void setNeedEncrypt(boolean encrypt) {
        this.mNeedEncrypt = ResultUtils.commonFunc(encrypt);
    }

    /**
     * Gets the encryption identifier.
     *
     * @return Encrypted content
     */
    public boolean getNeedEncrypt() {
        return ResultUtils.commonFunc(mNeedEncrypt);
    }

    /**
     * Sets the command type
     *
     * @param CommandType command type
     */
    public void setCommandType(int CommandType) {
        this.mCommandType = ResultUtils.commonFunc(CommandType);
    }

    /**
     * Gets the command type.
     *
     * @return Command type
     */
    public int getCommandType() {
        return ResultUtils.commonFunc(mCommandType);
    }

    /**
     * Sets the service ID.
     *
     * @param serviceID service ID
     */
    public void setServiceID(int serviceID) {
        this.mServiceID = ResultUtils.commonFunc(serviceID);
    }

    /**
     * Gets the service ID.
     *
     * @return Service ID
     */
    public int getServiceID() {
        return ResultUtils.commonFunc(mServiceID);
    }

    /**
     * Sets the command ID.
     *
     * @param commandID command ID
     */
    public void setCommandID(int commandID) {
        this.mCommandID = ResultUtils.commonFunc(commandID);
    }

    /**
     * Gets the command ID.
     *
     * @return command ID
     */
    public int getCommandID() {
        return ResultUtils.commonFunc(mCommandID);
    }
}
