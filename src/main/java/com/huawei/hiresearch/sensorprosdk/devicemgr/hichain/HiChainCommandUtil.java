/*
 * Static pairing helpers: the peer address from HiChain3Constants, per-device PINs from a
 * concurrent map, and the command that asks a device for its PIN.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.hichain;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HiChainCommandUtil {
    private static final Map<String, String> PINS = new ConcurrentHashMap<>();

    public static String getPeerConnDeviceId() {
        return HiChain3Constants.getPeerMac();
    }

    public static String getPin(String deviceIdentify) {
        String pin = PINS.get(deviceIdentify);
        // A device with no stored PIN gets an empty string, never null.
        return pin == null ? "" : pin;
    }

    /** Service 1 command 44: asks the device for its pairing PIN. */
    public static BTDeviceCommand toGetPinCodeFormDevice() {
        byte[] data = HEXUtils.hexToBytes("012C0100");
        BTDeviceCommand command = new BTDeviceCommand();
        command.setServiceID(1);
        command.setCommandID(44);
        command.setDataContent(data);
        // The length comes from the decoded bytes, and the command asks for an acknowledgement.
        command.setDataLen(data.length);
        command.setNeedAck(true);
        return command;
    }
}
