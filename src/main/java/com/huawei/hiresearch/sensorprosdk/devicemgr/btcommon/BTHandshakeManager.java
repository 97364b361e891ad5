/*
 * Builds the handshake commands and parses their replies. Requests go through command and tlv,
 * which hex-encode service byte, command byte and TLVs; replies go through isSuccess and payload,
 * which check the error code and parse the TLVs past the first two bytes. The service IDs returned
 * by resolveBTDeviceServiceCapability can feed requestBTDeviceCommandCapability, and resolving
 * that reply fills SUPPORTED_COMMANDS, the only shared state, which isSupportedCommand reads.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.ProductType;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handshake commands of the device-management service (1) and their replies, all in the
 * [service][command][TLV] form. Product info (command 7) asks for tags 02 model, 03 software
 * version, 07 UUID and 09 product type; time (command 5) sends 01 seconds since 1970 and 02 the
 * zone offset in minutes; the service list (command 2) comes back as tag 01, one byte per service
 * ID; the command list (command 3) as one 81 block per service holding 02 the service ID and 03
 * its command IDs.
 */
public class BTHandshakeManager {
    private static final String TAG = "BTHandshakeManager";

    /**
     * The error code that checkTimeOutInfo treats as a timeout.
     */
    private static final int ERROR_CODE_TIME_OUT = 100009;

    /**
     * Maps a service ID to its command IDs from the last command-list reply; every access holds
     * the map's own lock, so a query never sees a half-filled table.
     */
    private static final Map<Integer, Set<Integer>> SUPPORTED_COMMANDS = new HashMap<>();

    /**
     * Frame bytes are service, command, then the TLV hex, e.g. service 1, command 7 and "0200"
     * give 01 07 02 00 with dataLen 4; every command built here asks for an ack.
     */
    private static BTDeviceCommand command(int serviceId, int commandId, String tlvHex) {
        byte[] data = HEXUtils.hexToBytes(HEXUtils.intToHex(serviceId) + HEXUtils.intToHex(commandId) + tlvHex);
        BTDeviceCommand command = new BTDeviceCommand();
        command.setServiceID(serviceId);
        command.setCommandID(commandId);
        command.setDataContent(data);
        command.setDataLen(data.length);
        command.setNeedAck(true);
        return command;
    }

    /**
     * The length counts bytes as half the hex length, e.g. tag 1 with value "4142" gives 01, then
     * the length 2 as written by getTotalLengthHex, then 4142.
     */
    private static String tlv(int tag, String valueHex) {
        return HEXUtils.intToHex(tag) + HEXUtils.getTotalLengthHex(valueHex.length() / 2) + valueHex;
    }

    /** The TLVs after the service and command bytes; null when they do not parse. */
    private static TLVFather payload(byte[] data) {
        try {
            // substring(4) drops the service and command bytes; a reply shorter than that throws
            // IndexOutOfBoundsException, caught with TLVException so malformed data gives null
            // instead of an exception.
            return TLVUtils.builderTlvList(HEXUtils.byteToHex(data).substring(4));
        } catch (TLVException | IndexOutOfBoundsException e) {
            LogUtils.warn(TAG, "bad reply " + HEXUtils.byteToHex(data));
            return null;
        }
    }

    /**
     * Needs the two header bytes and the success code from getBTErrorCode; a null or one-byte
     * reply counts as failure instead of throwing.
     */
    private static boolean isSuccess(byte[] data) {
        return data != null && data.length >= 2 && UnPackageUtils.getBTErrorCode(data) == 100000;
    }

    /**
     * btType is not used; the four tags are sent with zero length, so the reply can fill each.
     */
    public static BTDeviceCommand getBTDeviceProductType(int btType) {
        return command(1, 7, "0200" + "0300" + "0700" + "0900");
    }

    /**
     * The huid is hex-encoded into the only TLV, tag 01, under command 0x2F.
     */
    public static BTDeviceCommand getHUIDCommand(String huid) {
        return command(1, 0x2F, tlv(1, HEXUtils.stringToHex(huid)));
    }

    /**
     * Treated as timed out when there is no reply, fewer than the two header bytes, or the timeout
     * code; context and protocol are not used.
     */
    public static boolean checkTimeOutInfo(Context context, int protocol, byte[] data) {
        return data == null || data.length < 2 || UnPackageUtils.getBTErrorCode(data) == ERROR_CODE_TIME_OUT;
    }

    /**
     * deviceInfo must not be null, since its protocol is read before delegating to the overload
     * that ignores it.
     */
    public static boolean checkTimeOutInfo(Context context, DeviceInfo deviceInfo, byte[] data) {
        return checkTimeOutInfo(context, deviceInfo.getDeviceProtocol(), data);
    }

    /** Reply to product info as JSON: type (-1 when missing or on error), device_model, soft_version, UUID. */
    public static JSONObject resolveDeviceProductType(Context context, byte[] data) throws JSONException {
        JSONObject json = new JSONObject();
        // Written first so the type key is present even when the reply fails or lacks tag 09.
        json.put(ProductType.TYPE, ProductType.HUAWEI_UNKNOWN);
        TLVFather father = isSuccess(data) ? payload(data) : null;
        if (father != null) {
            for (TLV tlv : father.tlvs) {
                // Tags are read as hex, so "09" gives 9; a non-hex tag throws
                // NumberFormatException out of this method, and a repeated tag overwrites the
                // earlier value because put replaces the key.
                int tag = Integer.parseInt(tlv.getTag(), 16);
                if (tag == 2) {
                    json.put(ProductType.DEVICE_MODEL, HEXUtils.hexToString(tlv.getValue()));
                } else if (tag == 3) {
                    json.put(ProductType.DEVICE_SOFT_VERSION, HEXUtils.hexToString(tlv.getValue()));
                } else if (tag == 7) {
                    json.put(ProductType.UUID, HEXUtils.hexToString(tlv.getValue()));
                } else if (tag == 9 && !tlv.getValue().isEmpty()) {
                    json.put(ProductType.TYPE, Integer.parseInt(tlv.getValue(), 16));
                }
            }
        }
        return json;
    }

    public static BTDeviceCommand setBTDeviceGATTTime() {
        long now = System.currentTimeMillis();
        // getOffset(now) includes daylight saving at this instant; +5:30 gives 330, and -5:00
        // gives -300, which & 0xFFFF turns into 65236 so the unsigned 16-bit field holds it as
        // two's complement.
        int zoneMinutes = TimeZone.getDefault().getOffset(now) / 60000;
        // now / 1000 turns milliseconds into whole seconds for tag 01.
        return command(1, 5, tlv(1, HEXUtils.int2Uint32Hex(now / 1000)) + tlv(2, HEXUtils.int2Uint16Hex(zoneMinutes & 0xFFFF)));
    }

    /** The older time format: 01 holds year (2 bytes), month, day, hour, minute and second. */
    public static BTDeviceCommand setVB1BTDeviceTime(Context context) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1 so March, read as 2, is sent as 03; every field
        // uses the default zone and takes one byte except the two-byte year, so hour 14 goes out
        // as 0E.
        String time = HEXUtils.int2Uint16Hex(c.get(Calendar.YEAR)) + HEXUtils.intToHex(c.get(Calendar.MONTH) + 1)
            + HEXUtils.intToHex(c.get(Calendar.DAY_OF_MONTH)) + HEXUtils.intToHex(c.get(Calendar.HOUR_OF_DAY))
            + HEXUtils.intToHex(c.get(Calendar.MINUTE)) + HEXUtils.intToHex(c.get(Calendar.SECOND));
        return command(1, 5, tlv(1, time));
    }

    /**
     * Success means only the header and error code passed; the reply's TLVs are not read.
     */
    public static boolean resolveBTDeviceGATTTime(Context context, byte[] data) {
        return isSuccess(data);
    }

    /**
     * Same check as resolveBTDeviceGATTTime, for replies to the older time format.
     */
    public static boolean resolveVB1BTDeviceTime(Context context, byte[] data) {
        return isSuccess(data);
    }

    public static BTDeviceCommand requestBTDeviceServiceCapability(Context context) {
        // The request is tag 01 with an empty value.
        return command(1, 2, "0100");
    }

    /** The service IDs the device offers, or null. */
    public static List<Integer> resolveBTDeviceServiceCapability(Context context, byte[] data) {
        TLVFather father = isSuccess(data) ? payload(data) : null;
        if (father == null) {
            return null;
        }
        // Only the first tag 01 is used; each of its bytes is one unsigned service ID, e.g.
        // "0102FF" gives [1, 2, 255]; null means failure, an unparsable payload or no tag 01.
        for (TLV tlv : father.tlvs) {
            if (Integer.parseInt(tlv.getTag(), 16) == 1) {
                List<Integer> services = new ArrayList<>();
                for (byte b : HEXUtils.hexToBytes(tlv.getValue())) {
                    services.add(b & 0xFF);
                }
                return services;
            }
        }
        return null;
    }

    public static BTDeviceCommand requestBTDeviceCommandCapability(Context context, List<Integer> serviceIds) {
        // An empty list returns null so no empty request goes out, and a null list throws; each ID
        // is masked to one byte, so 257 becomes 01, and [1, 2] gives the single value 0102.
        if (serviceIds.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        for (int id : serviceIds) {
            ids.append(HEXUtils.intToHex(id & 0xFF));
        }
        return command(1, 3, tlv(1, ids.toString()));
    }

    /** Keeps the command IDs of each service for isSupportedCommand. */
    public static boolean resolveBTDeviceCommandCapability(Context context, byte[] data) {
        TLVFather father = isSuccess(data) ? payload(data) : null;
        if (father == null) {
            return false;
        }
        synchronized (SUPPORTED_COMMANDS) {
            // Cleared before filling, so each good reply replaces the whole table; a reply failing
            // isSuccess or payload has already returned false and left the old table.
            SUPPORTED_COMMANDS.clear();
            // Only nested blocks are read, one per service; top-level TLVs of the reply are
            // ignored.
            for (TLVFather service : father.tlvfathers) {
                int serviceId = -1;
                Set<Integer> commands = new HashSet<>();
                for (TLV tlv : service.tlvs) {
                    int tag = Integer.parseInt(tlv.getTag(), 16);
                    // The ID is hex, so "0A" gives 10; if tag 02 repeats the last one wins, while
                    // several tag 03 values add to one set.
                    if (tag == 2 && !tlv.getValue().isEmpty()) {
                        serviceId = Integer.parseInt(tlv.getValue(), 16);
                    } else if (tag == 3) {
                        for (byte b : HEXUtils.hexToBytes(tlv.getValue())) {
                            commands.add(b & 0xFF);
                        }
                    }
                }
                // A block without a usable tag 02 is dropped, and when two blocks share an ID the
                // later set replaces the earlier.
                if (serviceId != -1) {
                    SUPPORTED_COMMANDS.put(serviceId, commands);
                }
            }
        }
        return true;
    }

    /** Whether the last command capability reply listed this command. */
    public static boolean isSupportedCommand(int serviceId, int commandId, byte[] data) {
        // data is not used; before any good command-list reply, or for an unlisted service or
        // command, this returns false.
        synchronized (SUPPORTED_COMMANDS) {
            Set<Integer> commands = SUPPORTED_COMMANDS.get(serviceId);
            return commands != null && commands.contains(commandId);
        }
    }

    public static BTDeviceCommand requestSupportedActivityType() {
        // Service 1, command 18, empty tag 01; its resolver checks only success, so any listed
        // activity types are not read.
        return command(1, 18, "0100");
    }

    public static boolean resolveBTDeviceSupportedActivityType(byte[] data) {
        return isSuccess(data);
    }

    public static BTDeviceCommand requestSupportedNotificationType() {
        // Unlike the other requests this goes to service 2; its resolver also checks only the
        // header and error code.
        return command(2, 5, "0100");
    }

    public static boolean resolveBTDeviceSupportedNotificationType(byte[] data) {
        return isSuccess(data);
    }
}
